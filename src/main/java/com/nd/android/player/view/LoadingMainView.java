/*
 * Puts a full-screen loading image over other windows. showLoadingProgress adds an ImageView to
 * the window manager as a TYPE_PHONE window, and cancelLoadingProgress or the back key removes it.
 * The view sits in one static field, so only one overlay is tracked, and each show first removes
 * the previous one.
 */
package com.nd.android.player.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.nd.android.player.R;

public class LoadingMainView {
    public static ImageView showView = null;

    public static void showLoadingProgress(final Context ctx) {
        WindowManager mWM = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        // Removing the previous overlay fails when there is none, because showView is null or not
        // attached. The exception is swallowed so the new show still goes ahead.
        try {
            mWM.removeView(showView);
        } catch (Exception e) {

        }
        showView = new ImageView(ctx);
        showView.setScaleType(ImageView.ScaleType.FIT_XY);
        showView.setImageResource(R.drawable.bg_loading);
        showView.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    cancelLoadingProgress();
                    return true;
                } else {
                    return false;
                }
            }
        });
        WindowManager.LayoutParams mParams = new WindowManager.LayoutParams();
        // -1 is MATCH_PARENT, so with FIT_XY scaling the image stretches to fill the screen in
        // both directions.
        mParams.height = -1;
        mParams.width = -1;
        mParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        mParams.format = PixelFormat.TRANSLUCENT;
        mParams.type = WindowManager.LayoutParams.TYPE_PHONE;

        mParams.setTitle("Toast");
        mParams.gravity = Gravity.CENTER_HORIZONTAL;
        mParams.x = 0;
        mParams.y = 0;
        mParams.verticalMargin = 0;
        mParams.horizontalMargin = 0;

        mWM.addView(showView, mParams);
    }

    public static void cancelLoadingProgress() {
        // With nothing shown, showView is null and the exception is ignored. showView is cleared
        // in every case.
        try {
            WindowManager mWM = (WindowManager) showView.getContext().getSystemService(Context.WINDOW_SERVICE);
            mWM.removeView(showView);
        } catch (Exception e) {

        }
        showView = null;
    }

}
