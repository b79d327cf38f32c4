/*
 * Callbacks for reporting a task's progress: start, a text message, a percent value, success,
 * failure with a message, dismissal and a directory to open.
 */
package com.nd.android.player.wifishare.listener;

public interface ProgressListener {

   void onStart();

   void setMessage(String message);

   void setPercent(double percent);

   void onSuccess();

   void fail(String msg);

   void dismiss();

   void openDir(String dir);
}
