/*
 * Shows a centered custom toast with a warning or a success icon and a message, both drawn from
 * the same layout. Both methods share the one Toast in sToast, so each call replaces the view and
 * duration of the previous toast and shows it again instead of stacking a second one.
 */
package com.renridex.treasure.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renridex.treasure.R;

public class ToastUtils {

    private ToastUtils() {
    }

    /**
     * Package-private and shared by both methods; created lazily on the first call.
     */
    static Toast sToast = null;

    public static void showWarnToast(Context context, String messageString, int duration) {
        // The view is inflated fresh on every call from the caller's context, while the Toast
        // itself is reused.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_toast_warn, null, false);
        ImageView image = view.findViewById(R.id.layout_toast_warn_icon);
        TextView message = view.findViewById(R.id.layout_toast_warn_message);
        message.setText(messageString);
        image.setImageResource(R.mipmap.ic_toast_warn);

        if (sToast == null) {
            // The application context keeps the long-lived shared toast from holding on to an
            // activity.
            sToast = new Toast(context.getApplicationContext());
        }
        sToast.setGravity(Gravity.CENTER, 0, 0);
        // duration is passed through unchanged, so callers give Toast.LENGTH_SHORT or
        // Toast.LENGTH_LONG.
        sToast.setDuration(duration);
        sToast.setView(view);
        sToast.show();
    }

    public static void showSuccessToast(Context context, String messageString, int duration) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_toast_warn, null, false);
        ImageView image = view.findViewById(R.id.layout_toast_warn_icon);
        TextView message = view.findViewById(R.id.layout_toast_warn_message);
        message.setText(messageString);
        // Only this icon differs from showWarnToast.
        image.setImageResource(R.mipmap.ic_toast_success);

        if (sToast == null) {
            sToast = new Toast(context.getApplicationContext());
        }
        sToast.setGravity(Gravity.CENTER, 0, 0);
        sToast.setDuration(duration);
        sToast.setView(view);
        sToast.show();
    }
}
