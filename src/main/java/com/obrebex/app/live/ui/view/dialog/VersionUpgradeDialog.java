/*
 * Builds the prompt that offers an application update and handles what happens when the user
 * accepts. The constructor stores the context, version info and a caller-supplied ProgressDialog,
 * then init prepares the accept listener. create builds the AlertDialog from the current title and
 * message. show displays a dialog from that same builder, so it does nothing unless create ran
 * first. On accept, an APK already saved for the version name is installed directly; otherwise the
 * progress dialog is shown and TaskManager starts a download. The context is cast to
 * DownloadResponse for the download and for the decline button, so it has to implement that
 * interface.
 */
package com.obrebex.app.live.ui.view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.obrebex.app.framework.bussiness.task.TaskManager;
import com.obrebex.app.framework.bussiness.task.request.DownloadRequest;
import com.obrebex.app.framework.bussiness.task.response.DownloadResponse;
import com.obrebex.app.framework.utils.ApkUtil;
import com.obrebex.app.live.config.Constants;
import com.obrebex.app.live.model.VersionInfo;

import java.io.File;

public class VersionUpgradeDialog {
    /**
     * Assigned only in create; show checks it for null.
     */
    AlertDialog.Builder builder;
    /**
     * Fixed texts for the prompt, the progress dialog and the cancel confirmation, used as titles,
     * messages and button labels below.
     */
    private String title = "发现示例奥运新版";
    private String okButtonText = "立即更新";
    private String msgProcess = "正在更新";
    private String msgTitleHint = "提示";
    private String msgContent = "确定取消更新吗？";
    private String msgOK = "确定";
    private String msgNo = "取消";
    private String msgLater = "以后再说";
    private String msgUpdateToWhere = "更新到";

    /**
     * Body of the prompt; it stays empty unless setMessage is called before create.
     */
    private String message = "";
    Context context;
    VersionInfo version;

    /**
     * Built once in init and used by create as the positive button's handler.
     */
    DialogInterface.OnClickListener onClickLsn;

    /**
     * Supplied by the caller; it is set up for progress only when a download actually starts.
     */
    ProgressDialog upgradeDialog;

    public VersionUpgradeDialog(Context context, VersionInfo v,
            ProgressDialog pd) {
        this.context = context;
        this.version = v;
        this.upgradeDialog = pd;
        init();

    }

    public void init() {
        onClickLsn = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The path joins APK_PATH, an underscore, the version name and ".apk". For version
                // name "2.1" it is APK_PATH + "_2.1.apk". The same path is checked here and given
                // to the download, so a later accept finds the saved file.
                final String filePath = Constants.APK_PATH + "_"
                        + version.getName() + ".apk";

                File file = new File(filePath);

                // If a file for this version name exists, it is installed, and no progress dialog
                // or download is started.
                if (file.exists()) {
                    ApkUtil.installApk(context, filePath);
                } else {

                    // Horizontal style gives the progress dialog a bar; its title is
                    // msgUpdateToWhere followed by the version name.
                    upgradeDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    upgradeDialog.setTitle(msgUpdateToWhere.concat(version.getName()));
                    upgradeDialog.setMessage(msgProcess);
                    upgradeDialog
                            .setOnKeyListener(new DialogInterface.OnKeyListener() {

                                @Override
                                public boolean onKey(DialogInterface dialog,
                                        int keyCode, KeyEvent event) {
                                    boolean ret = false;
                                    // Back key asks for confirmation before cancelling the download
                                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                                context);
                                        builder.setTitle(msgTitleHint)
                                                .setMessage(msgContent)
                                                .setPositiveButton(msgOK,
                                                        new DialogInterface.OnClickListener() {

                                                            @Override
                                                            public void onClick(
                                                                    DialogInterface dialog,
                                                                    int which) {
                                                                // Confirming resets the bar, cancels the progress
                                                                // dialog, stops the download thread and deletes the
                                                                // temporary file at APK_TEMP_PATH if it exists.
                                                                upgradeDialog
                                                                        .setProgress(0);
                                                                upgradeDialog
                                                                        .cancel();

                                                                TaskManager
                                                                        .cancelApkDownloadThread();

                                                                File f = new File(
                                                                        Constants.APK_TEMP_PATH);
                                                                if (f.exists()) {
                                                                    f.delete();
                                                                }
                                                            }
                                                        })
                                                .setNegativeButton(msgNo,
                                                        new DialogInterface.OnClickListener() {

                                                            // Declining does nothing, so the download and
                                                            // progress dialog keep running.
                                                            @Override
                                                            public void onClick(
                                                                    DialogInterface dialog,
                                                                    int which) {
                                                            }
                                                        });
                                        // Only the key release opens the confirmation, so one back
                                        // press shows it once rather than for both down and up.
                                        if (event.getAction() == KeyEvent.ACTION_UP) {
                                            builder.show();
                                        }
                                        // Every back key event is consumed, so the back key never
                                        // dismisses the progress dialog on its own.
                                        ret = true;
                                    }

                                    return ret;
                                }
                            });

                    upgradeDialog.show();

                    final String apkUrl = version.getUrl();

                    DownloadRequest request = new DownloadRequest();
                    request.setDownloadUrl(apkUrl);
                    request.setFilePath(filePath);

                    // The context also receives the download's results as the DownloadResponse.
                    TaskManager.startApkDownloadRequset(request,
                            ((DownloadResponse) context));

                }

            }
        };
    }

    public Dialog create() {
        builder = new AlertDialog.Builder(context);
        builder.setTitle(title).setMessage(message)
                .setPositiveButton(okButtonText, onClickLsn)
                .setNegativeButton(msgLater, new DialogInterface.OnClickListener() {
                    // Choosing later only marks the response object as canceled; no download
                    // starts.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((DownloadResponse) context).setCanceled(true);
                    }
                });
        // AlertDialog.Builder.show() builds a new dialog, so show() displays another dialog rather
        // than the one returned here.
        return builder.create();
    }

    public void show() {

        if (builder != null) {
            builder.show();
        }
    }

    public String getTitle() {
        return title;
    }

    /**
     * Title, button text and message setters only affect dialogs built by a later create call.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public String getOkButtonText() {
        return okButtonText;
    }

    public void setOkButtonText(String okButtonText) {
        this.okButtonText = okButtonText;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}
