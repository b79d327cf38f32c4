/*
 * Shows a centered animated GIF wait indicator in its own window above the app. showProgress
 * builds a Window around a GIFView and adds its decor view to the window manager, and
 * cancelProgress removes it. Either the back key or a delayed Handler message can trigger that
 * removal. The view, window manager and window live in static fields, so one indicator is tracked
 * at a time and each show replaces the last. The window is not touchable, so touches reach what
 * lies beneath it.
 */
package com.nd.android.player.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import com.android.internal.policy.PolicyManager;

public class WaitingView {
    public static View showView = null;
    public static WindowManager mWindowManager = null;
    public static Window mWindow = null;
    
    /**
     * Uses the no-argument Handler constructor, so it binds to the Looper of the thread that first
     * initializes this class, and that thread must have one.
     */
    public static Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            View view = (View) msg.obj;
            // Dismisses only if the view this timer was scheduled for is still the one showing, so
            // an older timeout cannot close a newer indicator.
            if(view == showView){
                cancelProgress();
            }
        }
    };
    
    public static void showProgress(Context ctx) {
        mWindowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);

        // Fails when nothing is shown yet; the exception is swallowed so the new indicator is
        // still built.
        try {
            mWindowManager.removeView(showView);
        } catch (Exception e) {

        }
        GIFView gifView = new GIFView(ctx);
        Window w = PolicyManager.makeNewWindow(ctx);
        mWindow = w;
        // This callback is the only path by which the back key reaches cancelProgress.
        mWindow.setCallback(new WaitingViewCallBack());
        w.setWindowManager(mWindowManager, null, null);
        w.setGravity(Gravity.CENTER);
        w.setBackgroundDrawableResource(android.R.color.transparent);
        w.setContentView(gifView);
        w.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        w.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        w.addFlags(WindowManager.LayoutParams.FLAG_TOUCHABLE_WHEN_WAKING);
        w.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The decor view is what gets added to the window manager, and it also identifies the
        // current indicator for the handler's check.
        showView = mWindow.getDecorView();

        WindowManager.LayoutParams l = w.getAttributes();
        // Adds the forward-navigation flag on a copy, leaving the Window's own attribute object
        // unchanged. If the flag is already set, the original parameters are used as they are.
        if ((l.softInputMode & WindowManager.LayoutParams.SOFT_INPUT_IS_FORWARD_NAVIGATION) == 0) {
            WindowManager.LayoutParams nl = new WindowManager.LayoutParams();
            nl.copyFrom(l);
            nl.softInputMode |= WindowManager.LayoutParams.SOFT_INPUT_IS_FORWARD_NAVIGATION;
            l = nl;
        }
        l.format = PixelFormat.TRANSPARENT;
        l.gravity = Gravity.CENTER;
        try {
            // A failure to add the window is only printed, and showView keeps pointing at the view
            // that was never attached.
            mWindowManager.addView(showView, l);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * time is in milliseconds. The message carries the decor view just shown so the handler can
     * compare it later.
     */
    public static void showProgress(Context ctx, long time) {
        showProgress(ctx);
        Message msg = mHandler.obtainMessage(0,showView);
        mHandler.sendMessageDelayed(msg, time);
    }

    /**
     * If removeView throws, closeAllPanels is skipped. showView is cleared in every case, so
     * pending timed messages stop matching.
     */
    public static void cancelProgress() {
        try {
            mWindowManager.removeView(showView);
            mWindow.closeAllPanels();
        } catch (Exception e) {

        }
        showView = null;
    }

    /**
     * Callback for the wait window. It consumes only the back key, which dismisses the indicator.
     * Every other dispatch returns false or null, and the lifecycle hooks do nothing.
     */
    public static class WaitingViewCallBack implements Window.Callback {

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                cancelProgress();
                return true;
            } else {
                return false;
            }
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            return false;
        }

        @Override
        public boolean dispatchTrackballEvent(MotionEvent event) {
            return false;
        }

        @Override
        public void onContentChanged() {

        }

        @Override
        public boolean onCreatePanelMenu(int featureId, Menu menu) {

            return false;
        }

        @Override
        public View onCreatePanelView(int featureId) {

            return null;
        }

        @Override
        public boolean onMenuItemSelected(int featureId, MenuItem item) {

            return false;
        }

        @Override
        public boolean onMenuOpened(int featureId, Menu menu) {

            return false;
        }

        @Override
        public void onPanelClosed(int featureId, Menu menu) {

        }

        @Override
        public boolean onPreparePanel(int featureId, View view, Menu menu) {
            return false;
        }

        @Override
        public boolean onSearchRequested() {

            return false;
        }

        @Override
        public void onWindowAttributesChanged(
                android.view.WindowManager.LayoutParams attrs) {

        }

        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
        }

        @Override
        public void onAttachedToWindow() {

        }

        @Override
        public void onDetachedFromWindow() {

        }

        @Override
        public boolean dispatchPopulateAccessibilityEvent(
                AccessibilityEvent event) {
            return false;
        }

        // Members that later Android versions added to Window.Callback; none is handled here.
        @Override
        public boolean dispatchKeyShortcutEvent(KeyEvent event) {
            return false;
        }

        @Override
        public boolean dispatchGenericMotionEvent(MotionEvent event) {
            return false;
        }

        @Override
        public boolean onSearchRequested(android.view.SearchEvent searchEvent) {
            return false;
        }

        @Override
        public android.view.ActionMode onWindowStartingActionMode(android.view.ActionMode.Callback callback) {
            return null;
        }

        @Override
        public android.view.ActionMode onWindowStartingActionMode(android.view.ActionMode.Callback callback, int type) {
            return null;
        }

        @Override
        public void onActionModeStarted(android.view.ActionMode mode) {
        }

        @Override
        public void onActionModeFinished(android.view.ActionMode mode) {
        }

    }
}
