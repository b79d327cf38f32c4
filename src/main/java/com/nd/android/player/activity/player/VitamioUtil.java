/*
 * Picks the Vitamio codec package for the device once, when the class loads, and uses it to drive
 * installation. The static block tests bits of a.a(), maps the chosen variant to a package name
 * and keeps it in shared static state. isNeedVitamio asks VitamioInstaller whether the library is
 * present. Only when it is missing does it show the dialog from buildInstallerDialog, whose
 * confirm button downloads an APK named after that package.
 */
package com.nd.android.player.activity.player;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.nd.android.player.R;
import com.nd.android.player.SystemConst;
import com.nd.android.player.activity.dialog.SoftUpdateDialog;
import com.nd.android.player.util.LogUtil;
import com.nd.android.player.util.TheUtility;

import io.vov.a.a;
import io.vov.vitamio.VitamioInstaller;

import java.util.LinkedHashMap;
import java.util.Map;

public class VitamioUtil {

	/**
	 * Base download folder; the installer appends the package name and ".apk" to it.
	 */
	public final static String URL_VITAMIO = SystemConst.OUTTER_HEAD_DOWNLOADS + "video/tv/1/";

    private static int vitamioVariant;

    private static final Map<Integer, String> vitamioPackages = new LinkedHashMap<Integer, String>();
    private static String pkgName = "";

    static {
	    // The tests run in order and the first match wins: a value of 0x1A has 0x20 clear but 0x10
	    // and 8 set, giving variant 70 and "io.vov.vitamio.v7vfpv3".
	    int variantFlag = a.a();

        // Pick the Vitamio package variant from the CPU feature flags;
        // a variant of -1 has no package, so pkgName stays null.
        if ((variantFlag & 0x20) > 0) {
            vitamioVariant = 71;
        } else if ((variantFlag & 0x10) > 0 && (variantFlag & 8) > 0) {
            vitamioVariant = 70;
        } else if ((variantFlag & 4) > 0 && (variantFlag & 2) > 0) {
            vitamioVariant = 61;
        } else if ((variantFlag & 2) > 0) {
            vitamioVariant = 60;
        } else {
            vitamioVariant = -1;
        }
        vitamioPackages.put(71, "io.vov.vitamio");
        vitamioPackages.put(70, "io.vov.vitamio.v7vfpv3");
        vitamioPackages.put(61, "io.vov.vitamio.v6vfp");
        vitamioPackages.put(60, "io.vov.vitamio.v6");
		pkgName = vitamioPackages.get(vitamioVariant);
    }
    
	public static String getPkgName() {
		return pkgName;
	}

	/**
	 * Replaces the package chosen at class load, so later installer downloads use the new name.
	 */
	public static void setPkgName(String pkgName) {
		VitamioUtil.pkgName = pkgName;
	}

	/**
	 * Returns true only when Vitamio is not found, after showing the install dialog, so mContext
	 * must be able to host a dialog. An incompatible install is only logged and gives false.
	 */
	public static boolean isNeedVitamio(final Context mContext) {
		VitamioInstaller.getCompatiblePackage();
		try {
			VitamioInstaller.checkVitamioInstallation(mContext);
		} catch (VitamioInstaller.VitamioNotCompatibleException e) {
			LogUtil.d("isNeedVitamio","VitamioNotCompatibleException" + e.getMessage());
		} catch (VitamioInstaller.VitamioNotFoundException e) {
			LogUtil.d("isNeedVitamio", "VitamioNotFoundException" + e.getMessage());
			buildInstallerDialog(mContext).show();
			return true;
		}
		return false;
	}

	/**
	 * Builds the dialog but does not show it. It cannot be dismissed with back, only through its
	 * two buttons.
	 */
	public static Dialog buildInstallerDialog(final Context mContext) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage(mContext.getString(R.string.local_uninstall_vitamio))
				.setCancelable(false)
				.setPositiveButton(R.string.common_button_confirm,
						new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog,
									final int id) {
								try {
									SoftUpdateDialog.downApkFromUrl(mContext,
											URL_VITAMIO + getPkgName() + ".apk",
											true);
								} catch (Exception e) {
									// Any exception from starting the download is caught and shown
									// to the user as an install error tip.
									TheUtility
											.showDownloadTip(mContext,
													R.string.local_installerror_vitamio);
								}
							}
						})
				.setNeutralButton(R.string.common_button_cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog,
									final int which) {
								dialog.cancel();
							}
						});
		AlertDialog alert = builder.create();
		return alert;
	}
}
