/*
 * Loads play and search history into the application's shared lists, then unpacks skin packages
 * and default configuration files from the assets into local storage. The history reader's code
 * decides the path. Any value other than 10 ends the task early without touching assets, while a
 * completed run or any exception yields 10. onPostExecute then sends a message with what set to
 * src and true as its object. Codes other than 10 are also passed to the loading follow-up helper.
 */
package com.nd.android.player.task;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.nd.android.player.PlayerApplication;
import com.nd.android.player.SystemConst;
import com.nd.android.player.util.AppUtil;
import com.nd.android.player.util.FileUtil;
import com.nd.android.player.util.LogUtil;
import com.nd.android.player.util.TheUtility;
import com.nd.android.player.util.ZipManager;
import com.nd.android.player.xmlutil.XMLParse;

import java.io.File;
import java.io.InputStream;
import java.util.Date;

/**
 * 初始化play的的Task
 */
public class InitPlayerDataTask extends AsyncTask<Object, Integer, Integer> {
    public static final String TAG = "InitPlayerDataTask";

    private Handler mHandler = null;
    private int mSrc = 0;
    private Context mContext = null;

    public InitPlayerDataTask(Context context, Handler handler, int src) {
        super();
        mHandler = handler;
        mSrc = src;
        mContext = context;
    }

    @Override
    protected Integer doInBackground(Object... params) {

        try {
            LogUtil.d(TAG, "Enter InitPlayerDataTask : " + new Date(System.currentTimeMillis()).toLocaleString());

            int retInt = XMLParse.getHistoryListByDir(SystemConst.HISTORYFILE, PlayerApplication.historyList);
            PlayerApplication.hasReadHistory = true;// 表示已经读取过历史记录文件，无论是否存在
            LogUtil.d(TAG, "InitPlayerDataTask history number : " + PlayerApplication.historyList.size());
            File historyFile = new File(GetHotSearchKeyTask.SEARCH_HISTORY_FILE);
            if (historyFile.exists() && historyFile.isFile()) {
                // The search history file is optional; when it is absent the shared search history
                // list keeps what it had.
                GetHotSearchKeyTask.getHotSearchKeysFromDoc(PlayerApplication.searchHistoryList, historyFile, "item");
            }

            if (retInt != 10)
                return retInt;

            // 从assets中释放皮肤包和默认配置文件
            AssetManager am = mContext.getAssets();
            String[] filenames = am.list("");
            for (int i = 0; i < filenames.length; ++i) {
                String name = filenames[i];
                if (name.endsWith(".ndps")) {
                    // The skin name is the asset name without its .ndps extension, e.g. blue.ndps
                    // gives blue, then passed through msgToChinese.
                    String filename = AppUtil.msgToChinese(name.substring(0, name.length()
                            - "ndps".length() - 1));
                    File fileStd = new File(SystemConst.SKIN_PATH + filename);
                    // An existing skin folder means the package was already unpacked, so it is
                    // skipped.
                    if (null != fileStd && fileStd.exists() && fileStd.isDirectory()) {
                        continue;
                    }

                    File fileZip = new File(SystemConst.SKIN_PATH + filename + "." + "ndps");
                    // A package file left on disk is unpacked directly; otherwise it is copied
                    // from assets first. Either way the zip is deleted after unpacking, so only
                    // the folder remains.
                    if (fileZip.exists() && fileZip.isFile()) {
                        ZipManager.releaseZipToFile(fileZip.getAbsolutePath(), SystemConst.SKIN_PATH + filename);
                        fileZip.delete();
                    } else {
                        if (!fileZip.exists())
                            FileUtil.createFile(fileZip);

                        InputStream is = am.open(name);
                        FileUtil.copyFile(is, fileZip);
                        ZipManager.releaseZipToFile(fileZip.getAbsolutePath(), SystemConst.SKIN_PATH + filename);
                        fileZip.delete();
                    }

                } else if (name.equals("FirstPageConfig.xml")) {
                    final String filename = SystemConst.LOCALCACHE_PATH + "FirstPageConfig.xml";
                    File file = new File(filename);
                    // Default configs are copied only when no local file exists, so versions
                    // downloaded later are not overwritten here.
                    if (!file.exists()) {
                        FileUtil.createFile(file);
                        InputStream is = am.open(name);
                        FileUtil.copyFile(is, file);
                    }
                } else if (name.equals("MainConfig.xml")) {
                    final String filename = SystemConst.LOCALCACHE_PATH + "MainConfig.xml";
                    File file = new File(filename);
                    if (!file.exists()) {
                        FileUtil.createFile(file);
                        InputStream is = am.open(name);
                        FileUtil.copyFile(is, file);
                    }
                }
            }

            return 10;
        } catch (Exception ex) {
            LogUtil.d(TAG, "InitPlayerDataTask Exception :" + ex.toString());
            // Errors still return 10, so a failed asset copy is reported the same way as success.
            return 10;
        }

    }

    @Override
    protected void onPostExecute(Integer result) {
        try {

            Message msg;
            // Codes other than 10 also go to doAfterWhenLoading; the message sent is the same
            // either way.
            if (result != null && result == 10) {
                msg = mHandler.obtainMessage(mSrc, true);
            } else {
                msg = mHandler.obtainMessage(mSrc, true);
                TheUtility.doAfterWhenLoading(mContext, result);
            }
            mHandler.sendMessage(msg);

            LogUtil.d(TAG, "Exit InitPlayerDataTask");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
}
