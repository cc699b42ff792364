/*
 * Runs an optional update with a notification. onStartCommand builds a notification with a custom
 * progress layout, through a notification channel on Android 8.0+, posts it and starts
 * DownloadTask with itself as the listener. Progress rewrites the notification's progress bar as a
 * percentage at most once a second. Completion removes the notification, checks the file, opens
 * the installer and stops; failure removes the notification and stops. manager and notification
 * are set only in onStartCommand and every callback uses them, so the callbacks depend on an
 * earlier start with a non-null intent.
 */
package com.renridex.treasure.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.content.FileProvider;
import android.widget.RemoteViews;

import com.renridex.treasure.R;

import java.io.File;
import java.util.List;

/**
 * Downloads an optional upgrade with a progress notification, then starts the installer.
 */
public class UpgradeService extends Service implements DownloadTask.OnDownloadListener {
    /**
     * One fixed id, so each notify replaces the same notification and cancel removes it.
     */
    private static final int NOTIFICATION_ID = 1;
    /**
     * Time of the last progress refresh; it starts at 0, so the first update always goes through.
     */
    private long mLastUpdateTime;
    private NotificationManager manager;
    private Notification notification;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // A null intent skips all setup, so no download runs and manager and notification stay
            // unset.
            manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // The same id names the channel and is set on the builder, so the notification is
            // posted to this channel.
            String id = "linlang_notification_channel_01";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Creating a channel with an id that already exists does not make a second one, so
                // repeated starts are harmless here.
                NotificationChannel channel = new NotificationChannel(id, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
                channel.setDescription("琳琅慧版本升级下载中……");
                manager.createNotificationChannel(channel);
                // The custom layout holds the progress bar that onProgressChanged later updates
                // through notification.contentView.
                Notification.Builder builder = new Notification.Builder(this)
                        .setCustomContentView(new RemoteViews(getPackageName(), R.layout.notification_download))
                        .setDefaults(Notification.DEFAULT_SOUND)
                        .setSmallIcon(R.mipmap.ic_launcher) //设置状态栏里面的图标（小图标）
                        .setTicker("版本更新下载中……") //设置显示的提示文字
                        .setChannelId(id);
                notification = builder.build();
            } else {
                // Before Android 8.0 the notification fields are set directly, including the same
                // layout and a sound on first posting.
                notification = new Notification();
                notification.icon = R.mipmap.ic_launcher;
                notification.tickerText = "版本更新下载中……";
                notification.contentView = new RemoteViews(getPackageName(), R.layout.notification_download);
                notification.contentView.setTextViewText(R.id.load_text, "版本更新下载中……");
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                notification.defaults |= Notification.DEFAULT_SOUND;
            }
            String appDownloadUrl = intent.getStringExtra("appDownloadUrl");
            String appVersion = intent.getStringExtra("appVersion");
            // The notification is posted before the download starts, so it shows even if the
            // download fails at once.
            manager.notify(NOTIFICATION_ID, notification);
            DownloadTask task = new DownloadTask(appDownloadUrl, this, appVersion);
            task.execute();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onProgressChanged(long current, long total) {
        // Calls closer than 1000 ms to the last refresh are dropped, which limits how often notify
        // is called.
        if ((System.currentTimeMillis() - mLastUpdateTime) >= 1000) {
            // total is 0 when the server sent no Content-Length
            int percent = total > 0 ? (int) (current * 100 / total) : 0;
            // The bar runs from 0 to 100: 3,000,000 of 12,000,000 bytes gives 3,000,000 * 100 /
            // 12,000,000 = 25.
            notification.contentView.setProgressBar(R.id.progress_load, 100, percent, false);
            // Clearing the defaults stops each re-post from playing the sound again.
            notification.defaults = 0;
            manager.notify(NOTIFICATION_ID, notification);
            mLastUpdateTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onCompleted(String path, boolean appUpdate) {
        // The progress notification is removed before the installer opens and also when the file
        // turns out to be empty.
        manager.cancel(NOTIFICATION_ID);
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
            List<ResolveInfo> resInfoList =
                    getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            // Each activity that can handle the install intent is granted access to the content
            // URI.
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
        // This runs on the download worker thread; the notification is removed and the service
        // stops without telling the user.
        manager.cancel(NOTIFICATION_ID);
        stopSelf();
    }
}
