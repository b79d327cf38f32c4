/*
 * Shows the progress of one download task, found by the resource id passed in the starting intent,
 * lets the user stop it, and opens the system package installer when it finishes. onCreate looks
 * up the task, records its fetch id, registers a completion callback, builds the views and then
 * registers mHandler as a download listener. Each handler message re-reads the task by fetchId and
 * refreshes the status, tip, bar and size text. onDestroy unregisters the listener and drops the
 * callback.
 */
package com.nd.android.player.activity.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nd.android.player.R;
import com.nd.android.player.download.FileFetch;
import com.nd.android.player.download.FileFetchBean;
import com.nd.android.player.service.CommonDownloadService;
import com.nd.android.player.util.StringUtil;

import java.io.File;

@Deprecated
public class WaitForDownloadDialog extends Activity {
    private String url = null;

    private String name = null;

    private String resid = null;

    /**
     * Zero means no task is known yet, and the handler skips all updates. It is set in onCreate or
     * later by onDownloadStart.
     */
    private long fetchId = 0; // 下载任务服务中对应下载任务id

    private TextView nameView = null; // 下载名称

    private TextView statusView = null; // 下载状态

    private ProgressBar bar = null; // 进度条

    private TextView progressTextView = null; // 进度文字信息

    private TextView tipView = null; // 状态信息tip

    private TextView stopView = null; // 停止下载按钮

    /**
     * Any message triggers a full refresh, because the message content is never read.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (fetchId != 0) {
                FileFetch fetch = CommonDownloadService
                        .getFileFetchBeanById(fetchId);

                if (fetch != null) {
                    FileFetchBean fetchinfo = fetch.getFetchInfo();

                    int status = fetch.getFinalState();

                    // An error status shows the pause label as the status and puts the specific
                    // reason in the tip. Otherwise the tip is cleared.
                    if (FileFetch.isErrorStatus(status)) {
                        statusView.setText(getString(R.string.download_status_pause));
                        tipView.setText(getString(FileFetch.getStatusTip(status)));
                    } else {
                        statusView.setText(getString(FileFetch.getStatusTip(status)));
                        tipView.setText("");
                    }

                    // The size is 0 before the total is known, so this branch avoids a division by
                    // zero.
                    if (fetchinfo.getFileSize() == 0) {
                        bar.setProgress(0);
                    } else {
                        // The percentage is computed by multiplying before dividing. For example,
                        // 2,500,000 loaded of 10,000,000 gives 250,000,000 / 10,000,000 = 25.
                        // Dividing first would truncate to 0.
                        bar.setProgress((int) (fetchinfo.getLoadingSize() * 100 / fetchinfo
                                .getFileSize()));
                    }

                    progressTextView.setText(StringUtil.formatSize(fetchinfo
                            .getLoadingSize())
                            + " / "
                            + StringUtil.formatSize(fetchinfo.getFileSize()));
                }
            }
        }
    };

    private void initStopView() {
        stopView = (TextView) findViewById(R.id.stop_download);
        stopView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The lookup uses the resource id, so stopping works even while fetchId is still
                // 0. Removing the callback keeps a later finish or fail event from reaching this
                // closed dialog.
                FileFetch fetch = CommonDownloadService
                        .getFileFetchBeanByResId(resid);
                if (fetch != null) {
                    fetch.stopDownload();
                    CommonDownloadService.removeCallbackMap(fetch.getFetchInfo()
                            .getFetchId());
                }
                // The dialog closes even when no matching task is found.
                finish();
            }
        });
    }

    private void initTopView() {
        nameView = (TextView) findViewById(R.id.download_name);
        nameView.setSingleLine();
        nameView.setText(name);

        statusView = (TextView) findViewById(R.id.download_status);
        statusView.setTextColor(Color.RED);
    }

    private void initProgressView() {
        bar = (ProgressBar) findViewById(R.id.download_progress_bar);
        bar.setProgress(0);
    }

    private void initBottomView() {
        tipView = (TextView) findViewById(R.id.download_tip);
        tipView.setTextColor(Color.BLUE);
        progressTextView = (TextView) findViewById(R.id.download_progress_text);
        progressTextView.setText(StringUtil.formatSize(0) + " / "
                + StringUtil.formatSize(0));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_waitfor_download);

        Intent it = getIntent();
        url = it.getStringExtra("URL");
        name = it.getStringExtra("NAME");
        resid = it.getStringExtra("RES_ID");
        FileFetch fetch = CommonDownloadService.getFileFetchBeanByResId(resid); // 显示这个任务，并接收它的开始/完成/失败
        if (fetch != null) {
            fetchId = fetch.getFetchInfo().getFetchId();
            // The callback is keyed by fetch id, and onDestroy removes it with the same key.
            CommonDownloadService.putCallbackMap(fetchId, new WaitForDownloadCallback());
        }

        // The views must exist before the listener is registered below, because the handler writes
        // into them.
        initTopView();
        initProgressView();
        initBottomView();
        initStopView();

        CommonDownloadService.registeDownloadListener(mHandler);
    }

    @Override
    protected void onDestroy() {
        CommonDownloadService.unregisteDownloadListener(mHandler);
        // A callback was only stored when an id was known, so there is nothing to remove
        // otherwise.
        if (fetchId != 0) {
            CommonDownloadService.removeCallbackMap(fetchId);
        }
        super.onDestroy();
    }

    private class WaitForDownloadCallback implements CommonDownloadService.DownloadCallback {
        public void onDownloadFinish(long fetchId,File file) {
            // 下载完成后安装
            // 开启一个新的Activity, 调用系统的安装功能
            Uri uri = Uri.fromFile(file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // This MIME type makes the system hand the file to the package installer.
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            startActivity(intent);
            // The dialog closes once the install screen has been requested.
            finish();
        }

        public void onDownloadStart(long fetchId) {
            // The parameter shadows the field, so the outer instance is named explicitly. Setting
            // the field lets the handler start refreshing.
            WaitForDownloadDialog.this.fetchId = fetchId;
        }

        public void onDownloadFail(long fetchId) {
            // A failure simply closes the dialog without showing a message.
            finish();
        }
    }
}
