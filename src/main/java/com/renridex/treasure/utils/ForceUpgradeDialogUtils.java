/*
 * Shows a non-cancelable upgrade dialog with the version, the downloaded size, a percent bar and a
 * tip line. Callers get the shared object from getInstance, call showDialog, feed showProgress as
 * bytes arrive, set tips with showMessage, and close it with dismissDialog. The static instance
 * keeps the activity it was built on and is rebuilt only when that activity is gone, finishing or
 * destroyed.
 */
package com.renridex.treasure.utils;

import android.app.Activity;
import android.app.Dialog;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renridex.treasure.R;

public class ForceUpgradeDialogUtils {

    /**
     * Read and written by getInstance; it keeps a reference to its activity for as long as it is
     * held.
     */
    public static ForceUpgradeDialogUtils instance;

    private Activity activity;
    private Dialog dialog;
    private ProgressBar progressBar;
    private TextView sizeText;
    private TextView progressText;
    private TextView versionText;
    private TextView tipsText;

    private ForceUpgradeDialogUtils(Activity activity) {
        // With a null activity every field stays null, so showProgress and dismissDialog do
        // nothing on that object.
        if (activity == null) {
            return;
        }
        this.activity = activity;
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_upgrade_force, null);
        progressBar = view.findViewById(R.id.dialog_upgrade_progress);
        sizeText = view.findViewById(R.id.dialog_upgrade_size);
        progressText = view.findViewById(R.id.dialog_upgrade_progress_text);
        versionText = view.findViewById(R.id.dialog_upgrade_version);
        tipsText = view.findViewById(R.id.dialog_upgrade_progress_tips);

        dialog = new Dialog(activity, R.style.Theme_Dialog);
        dialog.setContentView(view);
        dialog.setOwnerActivity(activity);
        // Back key and outside taps can't close it; only dismissDialog does.
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = activity.getResources().getDimensionPixelSize(R.dimen.x853);
        params.height = activity.getResources().getDimensionPixelSize(R.dimen.x661);
        window.setAttributes(params);
        window.setWindowAnimations(R.style.dialog_animation);
    }

    public void showDialog(String version) {
        dialog.show();
        // e.g. a version of "2.1.0" shows as "V2.1.0".
        versionText.setText("V" + version);
    }

    public void showProgress(long progress, long total) {
        // Updates stop once the activity is finishing, and a total of zero or less is skipped,
        // which also keeps the division below away from zero.
        if (activity != null && !activity.isFinishing()) {
            if (total > 0) {
                // Strips the B from the unit so a size such as "1.5 MB" shows as "1.5 M".
                String p = Formatter.formatShortFileSize(activity, progress).toUpperCase().replace("B", "");
                String t = Formatter.formatShortFileSize(activity, total).toUpperCase().replace("B", "");
                sizeText.setText(p + "/" + t);
                // progress * 100 is computed as a long before the cast, e.g. 512 of 2048 bytes
                // gives 25.
                progressBar.setProgress((int) (progress * 100 / total));
                progressText.setText((int) (progress * 100 / total) + "%");
            }
        }
    }

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }


    /**
     * The first call builds the dialog; later calls get the same one whatever activity they pass,
     * until the activity it was built on is missing, finishing or destroyed. Then it is built
     * again on the activity passed.
     */
    public static ForceUpgradeDialogUtils getInstance(Activity activity) {
        // The check is repeated inside the lock so two threads that both saw a stale instance
        // build only one dialog.
        if (isStale(activity)) {
            synchronized (ForceUpgradeDialogUtils.class) {
                if (isStale(activity)) {
                    instance = new ForceUpgradeDialogUtils(activity);
                }
            }
        }
        return instance;
    }

    private static boolean isStale(Activity activity) {
        // && binds tighter than ||: stale if none exists, or if a different activity is passed and
        // the stored one is null, finishing or destroyed. Passing the same activity is never
        // stale, even when it is finishing.
        return instance == null || instance.activity != activity && (instance.activity == null
                || instance.activity.isFinishing() || instance.activity.isDestroyed());
    }

    public void showMessage(String message) {

        tipsText.setText(message);

    }
}
