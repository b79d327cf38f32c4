/*
 * Decides what happens when the user asks to download an item. If the file is already on storage,
 * or a task for the item's id is already registered in CommonDownloadService, a dialog offers to
 * play or show it, re-download it or cancel; otherwise a new download is requested. New tasks are
 * created only in createDownloadFileFlag, which checks the SD card, then the stored file, then the
 * service's task list, and returns a status code. A result of 999 means a dialog was shown or the
 * finish callback was fired. The static isFromUpdate flag is shared by all callers.
 */
package com.nd.android.player.download;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nd.android.player.R;
import com.nd.android.player.activity.MainFrameActivity;
import com.nd.android.player.bean.ItemType;
import com.nd.android.player.bean.URLItem;
import com.nd.android.player.service.CommonDownloadService;
import com.nd.android.player.util.TheUtility;
import com.nd.android.player.util.VideoUtil;

import java.io.File;
import java.io.IOException;

public class FileFetchUtil {

    private static final String TAG = "FileFetchUtil";

    public static final int PAY_SUCCESS = 99;

    /** item 没有 action 时为 true，否则为 false */
    private static boolean isFromUpdate = true;

    /**
     * 网页点击下载
     * 
     * @param ctx
     * @param item
     */
    public static int downloadFileWeb(Context ctx, URLItem item, CommonDownloadService.DownloadCallback callBack) {
        // Checks two things in order: a finished file on storage, then a task already known to the
        // service. A new task is requested only when neither exists, with startDownload true so
        // the callback reaches createDownloadFileFlag.
        int result = -1;
        File file = FileFetchBean.getFileExists(item.getId(), item.getName(), item.getItemtype(), item.getCname());
        if (file != null) {
            doWithExistFile(ctx, item, file, callBack);
            // 999 tells the caller that a dialog was shown instead of a task being created.
            result = 999;
        } else {
            // The lookup uses only the resource id, so a queued task matches even if its name or
            // type differ from this item's.
            FileFetch fetch = CommonDownloadService.getFileFetchBeanByResId(item.getId());
            if (fetch != null) {
                doWithDownloadingFile(ctx, item, callBack);
                result = 999;
            } else {
                result = createDownloadPayResourseByNdComPlatform(ctx, item, true, callBack);
            }
        }
        return result;
    }

    // 网页点击下载
    public static int downloadFileWeb(Context ctx, URLItem item) {
        // Same flow as the callback overload but passes no callback, so a new task ends up in
        // createDownloadFileFlagImmediately.
        int result = -1;
        File file = FileFetchBean.getFileExists(item.getId(), item.getName(), item.getItemtype(), item.getCname());
        if (file != null) {
            doWithExistFile(ctx, item, file, null);
            result = 999;
        } else {
            FileFetch fetch = CommonDownloadService.getFileFetchBeanByResId(item.getId());
            if (fetch != null) {
                doWithDownloadingFile(ctx, item, null);
                result = 999;
            } else {
                result = createDownloadPayResourseByNdComPlatform(ctx, item, true, null);
            }
        }
        return result;
    }

    /**
     * 网页点击下载 带条件的下载
     * 
     * @param ctx
     * @param item
     */
    public static int downloadFileWeb(Context ctx, URLItem item, boolean selectivity) {
        int result = -1;
        File file = FileFetchBean.getFileExists(item.getId(), item.getName(), item.getItemtype(), item.getCname());
        if (file != null) {
            doWithExistFile(ctx, item, file, null);
            result = 999;
        } else {
            FileFetch fetch = CommonDownloadService.getFileFetchBeanByResId(item.getId());
            if (fetch != null) {
                doWithDownloadingFile(ctx, item, null);
                result = 999;
            } else {
                // No callback is passed, so both true and false for selectivity reach
                // createDownloadFileFlagImmediately.
                result = createDownloadPayResourseByNdComPlatform(ctx, item, selectivity, null);
            }
        }
        return result;
    }

    /**
     * @param ctx
     * @param item
     * @param file
     * @return
     */
    public static int doWithExistFile(final Context ctx, final URLItem item, final File file,
            final CommonDownloadService.DownloadCallback callBack) {

        // The dialog is created before the listeners are attached so each listener can capture it
        // and dismiss it. The method returns 999 right after show(), before the user has picked a
        // button.
        View mainFrame = View.inflate(ctx, R.layout.dialog_file_exist, null);
        // 创建对话框
        final AlertDialog dialog = new AlertDialog.Builder(ctx)
                .setIcon(R.drawable.alert_dialog_icon)// 设置图标
                .setView(mainFrame).create();
        // 文件已存在，通知用户。
        TextView notify_me_tip = (TextView) mainFrame.findViewById(R.id.notify_me_tip);
        notify_me_tip.setText(R.string.download_exist);
        // 按钮布局
        Button detailButton = (Button) mainFrame.findViewById(R.id.detail);
        detailButton.setSingleLine();
        detailButton.setText(R.string.common_play);
        detailButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // The media id is looked up from the absolute path on each click, so the player
                // receives both the path and the id.
                long videoId = VideoUtil.getVideoIdByPath(ctx, file.getAbsolutePath());
                TheUtility.playVideo(ctx, file.getAbsolutePath(), videoId);// 播放已存在的文件。
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        Button reButton = (Button) mainFrame.findViewById(R.id.redownload);
        reButton.setSingleLine();
        reButton.setText(R.string.download_redownload);
        reButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Looks the file up again by id, name, type and cname instead of reusing the
                // captured one. It must be deleted before re-queuing, because
                // createDownloadFileFlag checks storage first and, finding the file, would fire
                // the callback or return 0 without downloading anything.
                File file = FileFetchBean.getFileExists(item.getId(), item.getName(), item.getItemtype(), item.getCname());
                if (file != null) {
                    file.delete();// 目前只删除该文件。
                }
                int status = 0;
                // Re-queued with startDownload true, so a supplied callback is forwarded. The
                // resulting status code is handed to TheUtility.doAfterWhenLoading.
                status = createDownloadPayResourseByNdComPlatform(ctx, item, true, callBack);
                TheUtility.doAfterWhenLoading(ctx, status);
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        Button cancelButton = (Button) mainFrame.findViewById(R.id.cancel);
        cancelButton.setSingleLine();
        cancelButton.setText(R.string.common_button_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
        return 999;
    }

    /**
     * @param ctx
     * @param item
     */
    public static int doWithDownloadingFile(final Context ctx, final URLItem item,
            final CommonDownloadService.DownloadCallback callBack) {

        // Uses the same dialog_file_exist layout as doWithExistFile, but with a downloading
        // message; the first button opens MainFrameActivity instead of playing a file.
        View mainFrame = View.inflate(ctx, R.layout.dialog_file_exist, null);
        // 创建对话框
        final AlertDialog dialog = new AlertDialog.Builder(ctx)
                .setIcon(R.drawable.alert_dialog_icon)// 设置图标
                .setView(mainFrame).create();
        // 文件正在下载，通知用户。
        TextView notify_me_tip = (TextView) mainFrame.findViewById(R.id.notify_me_tip);
        notify_me_tip.setText(R.string.download_downloading);
        // 按钮布局
        Button detailButton = (Button) mainFrame.findViewById(R.id.detail);
        detailButton.setText(R.string.common_show);
        detailButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // 进入主界面
                Intent intent = new Intent(ctx, MainFrameActivity.class);
                ctx.startActivity(intent);
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        Button reButton = (Button) mainFrame.findViewById(R.id.redownload);
        reButton.setText(R.string.download_redownload);
        reButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Removes the existing task from the service before creating a new one. Otherwise
                // createDownloadFileFlag would find it by resource id and only restart it.
                FileFetch fetch = CommonDownloadService.getFileFetchBeanByResId(item.getId());
                if (fetch != null) {
                    CommonDownloadService.removeDownloadingFileFetch(fetch);
                }
                int status = 0;
                // startDownload false routes to createDownloadFileFlagImmediately, so the callback
                // given to this method is not passed on to the new task.
                status = createDownloadPayResourseByNdComPlatform(ctx, item, false,callBack);
                TheUtility.doAfterWhenLoading(ctx, status);
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        Button cancelButton = (Button) mainFrame.findViewById(R.id.cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();

        return 999;
    }

    /**
     * @param ctx
     * @param item
     * @param startDownload
     * @param callBack
     * @return
     */
    public static int createDownloadPayResourse(Context ctx, URLItem item, boolean startDownload, CommonDownloadService.DownloadCallback callBack) {
        // Sets isFromUpdate, then either goes through downloadFileSelectivity, which honours the
        // callback, or queues at once with no callback. Long.parseLong throws
        // NumberFormatException if the item's size is null or not a decimal number.
        int result = -1;
        String ndAction = item.getNdaction();

        // A null action and an empty action are treated alike. The flag is static, so each call
        // sets it for the whole class.
        if (item.getAction() == null || ("").equals(item.getAction())) {
            isFromUpdate = true;
        } else {
            isFromUpdate = false;
        }

        if (ndAction != null) {
            ndAction = ndAction.toLowerCase();
        }

        if (startDownload) {
            result = downloadFileSelectivity(ctx, item, callBack);
        } else {
            result = createDownloadFileFlagImmediately(ctx, item.getUrl(), item.getItemtype(), item.getId(), item.getName(),
                    item.getCname(), Long.parseLong(item.getSize()),item.getTopicid());
        }
        return result;
    }

    /**
     * @param ctx
     * @param item
     * @param startDownload
     * @param callBack
     * @return
     */
    public static int createDownloadPayResourseByNdComPlatform(Context ctx, URLItem item, boolean startDownload,
            CommonDownloadService.DownloadCallback callBack) {
        // Behaves the same as createDownloadPayResourse; this is the variant that the other
        // methods in this class call.
        int result = -1;
        String ndAction = item.getNdaction();
        if (item.getAction() == null || ("").equals(item.getAction())) {
            isFromUpdate = true;
        } else {
            isFromUpdate = false;
        }
        if (ndAction != null) {
            ndAction = ndAction.toLowerCase();
        }
        if (startDownload) {
            result = downloadFileSelectivity(ctx, item, callBack);
        } else {
            result = createDownloadFileFlagImmediately(ctx, item.getUrl(), item.getItemtype(), item.getId(), item.getName(),
                    item.getCname(), Long.parseLong(item.getSize()),item.getTopicid());
        }
        return result;
    }

    /**
     * 条件下载
     * 
     * @param ctx
     * @param item
     * @param callBack
     * @return
     */

    public static int downloadFileSelectivity(Context ctx, URLItem item, CommonDownloadService.DownloadCallback callBack) {
        // A non-null callback sends the call straight to createDownloadFileFlag so it can be
        // notified. Without one the immediate variant is used. Both pass startDownload true, so
        // the callback is the only difference.
        int status;
        if (callBack == null) {
            status = createDownloadFileFlagImmediately(ctx, item.getUrl(), item.getItemtype(), item.getId(), item.getName(),
                    item.getCname(), Long.parseLong(item.getSize()),item.getTopicid());
        } else {
            status = createDownloadFileFlag(ctx, item.getUrl(), item.getItemtype(), item.getId(), item.getName(), item.getCname(),
                    true, callBack, Long.parseLong(item.getSize()),item.getTopicid());
        }
        return status;
    }

    /**
     * 立即下载
     * 
     * @return
     */
    public static int createDownloadFileFlagImmediately(Context ctx, String downloadURL, ItemType type, String id, String fileName,
            String cname, long fileSize,String topicId) {

        // Passes startDownload true and no callback.
        return createDownloadFileFlag(ctx, downloadURL, type, id, fileName, cname, true, null, fileSize,topicId);
    }

    /**
     * 手动下载
     * 
     * @param ctx
     * @param downloadURL
     * @param type
     * @param id
     * @param fileName
     * @param category
     * @param fileSize
     * @return
     */
    public static int createDownloadFileFlagManual(Context ctx, String downloadURL, ItemType type, String id, String fileName,
            String category, long fileSize,String topicId) {

        // Differs from the immediate variant only in passing startDownload false, which goes on to
        // CommonDownloadService.addDownloadTask.
        return createDownloadFileFlag(ctx, downloadURL, type, id, fileName, category, false, null, fileSize,topicId);
    }

    /**
     * 创建下载任务
     * 
     * @return SD卡不存在返回4；文件已存在时有回调返回999，否则返回0；已在下载列表返回0；新建任务返回-1；创建失败返回7
     */
    public static int createDownloadFileFlag(Context ctx, String downloadURL, ItemType type, String id, String fileName,
            String cname, boolean startDownload, CommonDownloadService.DownloadCallback callBack, long fileSize,String topicId) {
        // resCount starts at 0, and that is also the result for a stored file with no callback and
        // for a task that is already queued. Example: card present, no file, no task, so a
        // FileFetchBean is built and added and -1 is returned. If the bean constructor throws
        // IOException, 7 is returned and nothing is queued.
        int resCount = 0;
        if (!TheUtility.isSdcardExist()) {
            resCount = 4;
        } else {
            File f = FileFetchBean.getFileExists(id, fileName, type, cname);
            if (f != null) {
                // Without a callback an existing file is left untouched and the method falls
                // through to return 0.
                if (callBack != null) {
                    callBack.onDownloadFinish(0L, f);
                    return 999;
                }
            } else {
                FileFetch fetch = CommonDownloadService.getFileFetchBeanByResId(id);
                if (fetch != null) {
                    // An existing task is restarted only when it is not running. The callback and
                    // startDownload passed here are not applied to it.
                    if (!fetch.isRun()) {
                        CommonDownloadService.startDownload(fetch);
                    }
                } else {
                    FileFetchBean fileFetchBean = null;
                    try {
                        fileFetchBean = new FileFetchBean(id, fileName, downloadURL, type, cname,topicId);
                    } catch (IOException e) {
						e.printStackTrace();
						return 7;
					}
                    FileFetchBean fetchBean = fileFetchBean;
                    CommonDownloadService.addDownloadTask(ctx, fetchBean, callBack, startDownload);
                    resCount = -1;
                }
            }
        }
        return resCount;
    }

    public static final String[] tsArray = { "0F224B212E3A404098EBDB61CAA79804", // 1
            "1B49D2C733BA49D195F21BF69B0F354F", // 2
            "1C2D85268E8A4EAD8D45C7014EF62F75", // 3
            "2FACACD15F224A36B140C263E62C1A31", // 4
            "3C19D53124714CD3BEA580580909CC0B", // 5
            "8B2EF1ACA7244D8E8FD93606808E1898", // 6
            "9AEB4E5D3B36400EB0CD1A52EA5D1812", // 7
            "23F9ED791394425BA316D6B35072ECA7", // 8
            "34ED6DF271934286BB689DE8F94DEDB6"  // 9
    };

}
