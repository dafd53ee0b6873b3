/*
 * Runs the in-app update flow: a prompt dialog, a connection-type check, then either a store
 * notice or an APK download on a worker thread followed by the system installer. The forceUpdate
 * flag is set by whichever prompt was shown last. It decides whether cancelling or failing leads
 * back to the forced prompt, whose other button exits the app. The worker thread reports through
 * mHandler with message codes, and the handler updates the progress views and starts installation
 * on its own thread. showDownloadDialog must create the progress views before the download starts,
 * since handler messages write to them. Global must already hold the update details, with fileSize
 * as an integer string of kilobytes.
 */
package com.galvalia.c2v.common.core;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galvalia.c2v.common.constants.COMMConstants;
import com.galvalia.c2v.common.util.ApplicationEx;
import com.galvalia.c2v.common.util.Installation;
import com.galvalia.c2v.common.util.PhoneInfoUtil;
import com.galvalia.c2v.common.util.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import jp.co.talnolor.c2v.CID19020NACN.R;

public class UpdateManager {

    // Download progress changed
    private static final int DOWN_UPDATE = 1;

    // Download finished
    private static final int DOWN_OVER = 2;

    // Context
    private Context mContext;
    private ProgressBar mProgress;
    private TextView progessValue;

    private TextView progessFileSizeValue;

    // Download progress
    private int progress;

    // Download path
    private String savePath;

    /**
     * Set by the cancel button or a failed download and polled before each read in download(),
     * which then stops; showDownloadDialog clears it before each new download.
     */
    private boolean interceptFlag = false;

    /**
     * True after showforceNoticeDialog and false after showNoticeDialog; when true, cancel and
     * failure paths reopen the forced prompt instead of just closing.
     */
    private boolean forceUpdate = false;

    /**
     * Chooses Global.downloadDir2 over downloadDir1; the worker clears it at the start of each
     * run, and download() sets it for its single retry.
     */
    private boolean secondUrl = false;

    private Dialog downloadDialog;
    /**
     * Shared by the optional, forced and store dialogs, so it refers only to the one created last.
     */
    private Dialog noticeDialog;
    private Dialog noticeNetDialog;
    private String imeiCode;

    public UpdateManager(Context context,String code) {
        this.mContext = context;
        this.imeiCode = Installation.id(context);
    }

    /**
     * Bound to the looper of the thread that constructs this object; download() sends DOWN_UPDATE,
     * DOWN_OVER, -1 when both URLs failed, or -2 when the loop stopped on interceptFlag.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWN_UPDATE:
                    mProgress.setProgress(progress);
                    progessValue.setText(mContext.getString(R.string.version_downLoad_finish_file_size)
                            + StringUtil.parseInt(progress) + "%");
                    // Derives kilobytes done from the percentage: a fileSize of "2048" at 50%
                    // gives 1024 KB done out of 2048.
                    int finishSize = Integer.parseInt(Global.fileSize) * progress / 100;
                    progessFileSizeValue.setText(StringUtil.stringFormat("%,d", finishSize) + "KB" + "/"
                            + StringUtil.stringFormat("%,d", Integer.parseInt(Global.fileSize)) + "KB");
                    break;
                case DOWN_OVER:
                    progessValue.setText(mContext.getString(R.string.version_downLoad_finish_file_size) + "100%");
                    progessFileSizeValue.setText(StringUtil.stringFormat("%,d", Integer.parseInt(Global.fileSize))
                            + "KB" + "/"
                            + StringUtil.stringFormat("%,d", Integer.parseInt(Global.fileSize)) + "KB");
                    // Installation starts only after the final text is set; installApk ends the
                    // process once the installer is launched.
                    installApk();
                    break;
                // Both URLs failed: the progress dialog closes and, for a forced update, the
                // forced prompt reopens so the user can retry or exit.
                case -1:
                    Toast.makeText(mContext, R.string.DOWNLOAD_ERROR, Toast.LENGTH_LONG)
                            .show();
                    downloadDialog.dismiss();
                    interceptFlag = true;
                    if (forceUpdate) {
                        showforceNoticeDialog();
                    }
                    break;
                // The download loop stopped on interceptFlag; the dialog is dismissed and, for a
                // forced update, the forced prompt is shown.
                case -2:
                    downloadDialog.dismiss();
                    interceptFlag = true;
                    if (forceUpdate) {
                        showforceNoticeDialog();
                    }
                default:
                    break;
            }
        }
    };

    /**
     * Optional-update prompt: the immediate button goes on to checkNetType, and the later button
     * only closes it; the back key cannot dismiss it.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void showNoticeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(mContext.getString(R.string.version_has_update));
        builder.setCancelable(false);
        StringBuffer updateMsg = new StringBuffer();
        updateMsg.append(mContext.getString(R.string.version_update_version_no))
                .append(Global.serverVersionName)
                .append("\n")
                .append(mContext.getString(R.string.version_update_version_size))
                .append(StringUtil.stringFormat("%,d", Integer.parseInt(Global.fileSize)) + "KB")
                .append("\n").append("\n")
                .append(mContext.getString(R.string.version_update_message));
        builder.setMessage(updateMsg.toString());
        builder.setNegativeButton(mContext.getString(R.string.version_update_immediate),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        checkNetType();
                    }
                });
        builder.setPositiveButton(mContext.getString(R.string.version_update_later),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        noticeDialog = builder.create();
        // Marks the flow as optional so later cancel and failure paths just close instead of
        // returning to the forced prompt.
        forceUpdate = false;
        noticeDialog.show();
    }

    /**
     * Tells the user to update through the store; for a forced update its OK button exits the app,
     * otherwise it only closes.
     */
    public void showUpdateTypeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(mContext.getString(R.string.version_has_update));
        builder.setCancelable(false);
        StringBuffer updateMsg = new StringBuffer();
        updateMsg.append(mContext.getString(R.string.download_by_store));
        builder.setMessage(updateMsg.toString());
        builder.setNegativeButton(mContext.getString(R.string.button_ok),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (forceUpdate) {
                            ApplicationEx.getInstance().exit();
                        }
                    }
                });
        noticeDialog = builder.create();
        noticeDialog.show();
    }

    /**
     * Routes by connection type: Wi-Fi proceeds at once; no connection shows a toast and, for a
     * forced update, still opens the download dialog; any other type asks for confirmation first.
     */
    private void checkNetType() {
        PhoneInfoUtil ph = new PhoneInfoUtil();
        String connectType = ph.checkConnected(mContext);
        if (StringUtil.isEqual(COMMConstants.NET_WIFI, connectType)) {
            checkDownlondType();
        } else if (StringUtil.isEqual(COMMConstants.NET_NOT_OPEN, connectType)) {
            Toast.makeText(mContext, R.string.COMM_NET_NOT_OPEN, Toast.LENGTH_LONG)
                    .show();
            if (forceUpdate) {
                showDownloadDialog();
            }
        } else {
            noticeNet();
        }
    }

    /**
     * Asks before downloading over a non-Wi-Fi connection; declining returns to the forced prompt
     * when the update is forced.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void noticeNet() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(mContext.getString(R.string.version_has_update));
        builder.setMessage(mContext.getString(R.string.version_wifi_notice));
        builder.setNegativeButton(mContext.getString(R.string.version_btn_wifi_notice_confirm),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        checkDownlondType();
                    }
                });
        builder.setPositiveButton(mContext.getString(R.string.version_btn_wifi_notice_cancle),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (forceUpdate) {
                            showforceNoticeDialog();
                        }
                    }
                });

        noticeNetDialog = builder.create();
        noticeNetDialog.show();
    }

    /**
     * Forced-update prompt that only its buttons can close: update now runs checkNetType, and the
     * other button exits the app.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void showforceNoticeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(mContext.getString(R.string.version_has_update));
        StringBuffer updateMsg = new StringBuffer();
        updateMsg.append(mContext.getString(R.string.version_update_version_no))
                .append(Global.serverVersionName)
                .append("\n")
                .append(mContext.getString(R.string.version_update_version_size))
                .append(StringUtil.stringFormat("%,d",
                        Integer.parseInt(Global.fileSize)) + "KB")
                .append("\n").append("\n").append(mContext.getString(R.string.version_update_force_message));
        builder.setMessage(updateMsg.toString());
        builder.setCancelable(false);
        builder.setNegativeButton(mContext.getString(R.string.version_update_immediate),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        checkNetType();
                    }
                });

        builder.setPositiveButton(mContext.getString(R.string.version_update_not),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ApplicationEx.getInstance().exit();
                    }
                });
        noticeDialog = builder.create();
        noticeDialog.setCancelable(false);
        noticeDialog.setCanceledOnTouchOutside(false);
        // Set before showing so each later cancel or failure path in this flow comes back to this
        // prompt.
        forceUpdate = true;
        noticeDialog.show();
    }

    /**
     * A storeFlg of 1 sends the user to the store with only a notice; any other value downloads
     * the APK directly.
     */
    private void checkDownlondType() {
        if (Global.storeFlg == 1) {
            showUpdateTypeDialog();
        } else {
            showDownloadDialog();
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void showDownloadDialog() {

        // Cleared before the worker starts so a cancel from an earlier attempt does not stop this
        // one at its first loop check.
        interceptFlag = false;
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(mContext.getString(R.string.version_has_update));
        final LayoutInflater inflater = LayoutInflater.from(mContext);
        View v = inflater.inflate(R.layout.update_progress, null);
        // mHandler writes to these views, so they must be assigned before downloadApk starts the
        // worker.
        mProgress = (ProgressBar) v.findViewById(R.id.progress);
        progessValue = (TextView) v.findViewById(R.id.progessValue);
        progessFileSizeValue = (TextView) v.findViewById(R.id.progessFileSizeValue);
        builder.setView(v);
        builder.setCancelable(false);
        builder.setView(v);
        builder.setNegativeButton(mContext.getString(R.string.version_update_cancle),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Setting the flag stops the worker only at its next loop check; the
                        // handler then receives -2.
                        interceptFlag = true;
                        if (forceUpdate) {
                            showforceNoticeDialog();
                        }
                    }
                });
        downloadDialog = builder.create();
        downloadDialog.show();
        downloadApk();
    }

    /**
     * Worker-thread body: resets to the first URL, resets the progress text on the UI thread, then
     * runs download() to completion, including its one retry, before closing the dialog.
     */
    private Runnable mdownApkRunnable = new Runnable() {
        @Override
        public void run() {
            secondUrl = false;
            // The dialog's views belong to the UI thread, so they are set there.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    progessValue.setText(mContext.getString(R.string.version_downLoad_finish_file_size)
                            + "0%");
                    progessFileSizeValue.setText("0KB" + "/" + StringUtil.stringFormat("%,d", Integer
                            .parseInt(Global.fileSize)) + "KB");
                }
            });
            download();
            downloadDialog.dismiss();
        }
    };

    private void downloadApk() {
        new Thread(mdownApkRunnable).start();
    }

    /**
     * Streams the APK from the current URL into the download folder in 1 KB chunks, reporting
     * progress to mHandler; on a malformed URL or I/O error it retries once with the second URL,
     * and only a failure there sends -1.
     */
    private void download() {
        try {
            // Uses external storage when it is mounted, otherwise the fixed path /app/download.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                String sdPath = Environment.getExternalStorageDirectory() + "/";
                savePath = sdPath + "download";
            } else {
                String sdPath = "/app" + "/";
                savePath = sdPath + "download";
            }

            String downloadDir = "";
            if (!secondUrl) {
                downloadDir = Global.downloadDir1;
            } else {
                downloadDir = Global.downloadDir2;
            }
            URL url = new URL(downloadDir);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestProperty("Accept-Encoding", "identity");
            conn.setConnectTimeout(5 * 1000);
            conn.connect();
            int length = conn.getContentLength();
            // A server that sends no length reports -1, so the size falls back to Global.fileSize
            // times 1024, read as kilobytes; if formatInt yields 2048, length becomes 2,097,152
            // bytes.
            if (length <= 0) {
                length = StringUtil.formatInt(Global.fileSize) * 1024;
            }
            InputStream is = conn.getInputStream();
            File file = new File(savePath);
            file.listFiles();
            if (!file.exists()) {
                // mkdir creates only the last folder level, so its parent must already exist.
                file.mkdir();
            }
            // Throws for a file name that would land outside the download folder, which sends
            // control to the retry handling below.
            File ApkFile = resolveApkFile();
            FileOutputStream fos = new FileOutputStream(ApkFile);
            int count = 0;
            byte buf[] = new byte[1024];
            do {
                // Cancellation is checked before each read, so a blocked read delays it until data
                // or an error arrives.
                if (interceptFlag) {
                    mHandler.sendEmptyMessage(-2);
                    break;
                }
                int numread = is.read(buf);
                count += numread;
                // Integer percentage of bytes so far: 524,288 of 2,097,152 bytes gives 25.
                progress = (int) (((float) count / length) * 100);
                mHandler.sendEmptyMessage(DOWN_UPDATE);
                // read returns -1 at end of stream; that ends the loop and triggers installation
                // through DOWN_OVER.
                if (numread <= 0) {
                    mHandler.sendEmptyMessage(DOWN_OVER);
                    break;
                }
                fos.write(buf, 0, numread);
            } while (true);
            fos.close();
            is.close();
        } catch (MalformedURLException e) {
            // On the first failure, progress restarts from zero on downloadDir2 by calling
            // download() again; with secondUrl now true, a second failure reports -1 instead of
            // recursing.
            if (!secondUrl) {
                progress = 0;
                secondUrl = true;
                download();
            } else {
                mHandler.sendEmptyMessage(-1);
            }
            e.printStackTrace();
        } catch (IOException e) {
            // Same single retry for I/O errors, such as a timeout on the 5-second connect.
            if (!secondUrl) {
                progress = 0;
                secondUrl = true;
                download();
            } else {
                mHandler.sendEmptyMessage(-1);
            }
            e.printStackTrace();
        }
    }

    /**
     * Canonicalizes the folder and Global.fileName joined to it, and throws unless the result lies
     * inside the folder. With folder /sdcard/download, app.apk resolves to
     * /sdcard/download/app.apk, while ../x.apk resolves to /sdcard/x.apk and is rejected.
     * download() and installApk() both use it, so they agree on the path.
     */
    private File resolveApkFile() throws IOException {
        File dir = new File(savePath).getCanonicalFile();
        File apk = new File(dir, Global.fileName).getCanonicalFile();
        if (!apk.getPath().startsWith(dir.getPath() + File.separator)) {
            throw new IOException("File name outside download folder: " + Global.fileName);
        }
        return apk;
    }

    /**
     * Opens the system package installer on the downloaded file; returns without doing anything if
     * the name is rejected or the file is missing.
     */
    private void installApk() {
        File apkfile;
        try {
            apkfile = resolveApkFile();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        if (!apkfile.exists()) {
            return;
        }
        // execute install
        Intent i = new Intent(Intent.ACTION_VIEW);
        Uri data = null;
        String filePath = apkfile.getAbsolutePath();
        // From Android N on, file URIs may not be passed to other apps, so a content URI from the
        // app's FileProvider is used with a read grant for the installer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            data = FileProvider.getUriForFile(mContext, "jp.co.talnolor.c2v.CID19020NACN.fileprovider", new File(filePath));
            i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else { // < N
            data = Uri.fromFile(apkfile);
        }
        i.setDataAndType(data, "application/vnd.android.package-archive");
        // Needed because mContext may not be an Activity.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        mContext.startActivity(i);
        // Ends this app's process right after the installer is launched.
        android.os.Process.killProcess(android.os.Process.myPid());
        if (forceUpdate) {
            showforceNoticeDialog();
        }
    }
}
