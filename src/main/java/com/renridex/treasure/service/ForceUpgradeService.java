/*
 * Runs a mandatory update. On start it shows a blocking dialog over the current top activity and
 * launches DownloadTask with itself as the listener. Progress refreshes the dialog at most once a
 * second and records the last total, so completion can fill the bar. On completion it checks that
 * the file is not empty, builds an install intent (a FileProvider content URI on Android 7.0+, a
 * file URI before that), starts it and stops. On failure it shows a message in the dialog and
 * stops.
 */
package com.renridex.treasure.service;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.renridex.treasure.MainApplication;
import com.renridex.treasure.utils.ForceUpgradeDialogUtils;
import com.renridex.utils.ViewUtils;

import java.io.File;
import java.util.List;

/**
 * Downloads a mandatory upgrade while showing a blocking dialog, then starts the installer.
 */
public class ForceUpgradeService extends Service implements
        DownloadTask.OnDownloadListener {
    /**
     * Time of the last dialog refresh; it starts at 0, so the first progress call always
     * refreshes.
     */
    private long mLastUpdateTime;
    /**
     * Last total seen in a refresh; onCompleted passes it as both current and total to show a full
     * bar.
     */
    private long size;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restarted service can receive a null intent; then no dialog or download is started.
        if (intent != null) {
            String appDownloadUrl = intent.getStringExtra("appDownloadUrl");
            String appVersion = intent.getStringExtra("appVersion");
            ForceUpgradeDialogUtils.getInstance(MainApplication.topActivity).showDialog(appVersion);
            DownloadTask task = new DownloadTask(appDownloadUrl, this, appVersion);
            task.execute();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onProgressChanged(long current, long total) {
        // Updates closer than 1000 ms to the last refresh are dropped: with chunks every 300 ms,
        // about every fourth one reaches the dialog.
        if ((System.currentTimeMillis() - mLastUpdateTime) >= 1000) {
            ForceUpgradeDialogUtils.getInstance(MainApplication.topActivity).showProgress(current, total);
            mLastUpdateTime = System.currentTimeMillis();
            size = total;
        }
    }

    @Override
    public void onCompleted(String path, boolean appUpdate) {
        // The bar is filled before the file is checked, so it also reads full when no installer is
        // launched.
        ForceUpgradeDialogUtils.getInstance(MainApplication.topActivity).showProgress(size, size);
        File apkFile = new File(path);
        // A missing or zero-length file ends the service without opening an installer.
        if (!apkFile.exists() || apkFile.length() <= 0) {
            stopSelf();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { ////判读版本是否在7.0以上
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri apkUri =
                    FileProvider.getUriForFile(this, "com.renridex.treasure.fileProvider", apkFile); //与manifest中的authorities的值相同
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // Every activity that can handle the install intent is granted access to the content
            // URI.
            List<ResolveInfo> resInfoList =
                    getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                this.grantUriPermission(packageName, apkUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        } else {
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        }
        // Starting an activity from a service context requires FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        stopSelf();
    }

    @Override
    public void onException(Exception ex, long progress, long total) {
        // This runs on the download worker thread, so the dialog and toast go through
        // runOnUiThread; with no top activity the user sees nothing.
        if (MainApplication.topActivity != null) {
            MainApplication.topActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ViewUtils.showToast(getApplicationContext(), "下载失败，请重启应用重新下载", Toast.LENGTH_SHORT);
                    ForceUpgradeDialogUtils.getInstance(MainApplication.topActivity).showMessage("下载失败，请重启应用重新下载");
                }
            });
        }
        // The service stops even when no message could be shown.
        stopSelf();
    }
}
