package com.renridex.social;

import android.app.Dialog;
import android.content.DialogInterface;

/**
 * An activity that shows its own waiting dialog during a login or share.
 */
public interface SocialDialogListener {
    Dialog showWaitingDialog(CharSequence message, DialogInterface.OnCancelListener cancelListener);
}
