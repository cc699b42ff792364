/*
 * Shows toasts through one shared Toast. It is created on first use, and after that only its text
 * and duration are replaced, so a new message replaces the visible one instead of queueing. The
 * postToast overloads move the call onto the UI thread and skip finishing activities. The
 * resource-id overloads resolve the text before they delegate.
 */
package com.renridex.utils;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

public class ViewUtils {

    private ViewUtils() {
    }

    /**
     * Shared by all calls and built with the application context, so it does not hold an activity.
     */
    static Toast sToast = null;

    public static void showToast(Context context, CharSequence info,
                                 int duration) {
        if (context == null)
            return;

        if (sToast == null) {
            sToast = Toast.makeText(context.getApplicationContext(), info,
                    duration);
            // The text is enlarged to 16 sp and the toast centered only once, at creation; later
            // calls keep these settings.
            TextView textView = sToast.getView().findViewById(
                    android.R.id.message);
            textView.setTextSize(16);
            sToast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            sToast.setText(info);
            sToast.setDuration(duration);
        }

        sToast.show();
    }

    public static void postToast(final Activity activity,
                                 final CharSequence info, final int duration) {
        if (activity != null && !activity.isFinishing()) {
            final Context context = activity.getApplicationContext();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToast(context, info, duration);
                }
            });
        }

    }

    public static void postToast(final Activity activity, final int infoRsc,
                                 final int duration) {
        if (activity != null && !activity.isFinishing()) {
            CharSequence info = activity.getText(infoRsc);
            postToast(activity, info, duration);
        }
    }

    public static void showToast(Context context, int info, int duration) {
        if (context == null)
            return;

        showToast(context, context.getText(info), duration);
    }

    /**
     * Matches the tag FragmentPagerAdapter gives each page fragment, so a page can be found with
     * findFragmentByTag.
     */
    public static String makeFragmentTag(int viewId, long index) {
        return "android:switcher:" + viewId + ":" + index;
    }
}
