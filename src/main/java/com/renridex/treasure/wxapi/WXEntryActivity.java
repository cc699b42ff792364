/*
 * Hosts a QQ or WeChat social component while showing a loading animation. onCreate reads the
 * static SocialComponent.sData and picks a component by platform when there is no content, or by
 * share target when there is. If no component is chosen, the activity finishes at once. Otherwise
 * it forwards resume, activity results, new intents and destroy to the component, reports a back
 * press as ERROR_ABORTED, and supplies progress dialogs through SocialDialogListener.
 */
package com.renridex.treasure.wxapi;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.renridex.social.SocialContext;
import com.renridex.social.SocialDialogListener;
import com.renridex.social.model.QQComponent;
import com.renridex.social.model.SocialComponent;
import com.renridex.social.model.WXComponent;
import com.renridex.treasure.R;

public class WXEntryActivity extends AppCompatActivity implements SocialDialogListener {

    /**
     * Component chosen in onCreate; it stays null when nothing matched, which is why every
     * forwarding method checks it first.
     */
    protected SocialComponent mComponent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx_entry);
        ImageView imageView = findViewById(R.id.activity_wx_entry_progress);
        // The RESOURCE strategy caches the decoded resource on disk, so the loading image does not
        // have to be decoded again on later loads.
        RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        Glide.with(this).load(R.mipmap.network_loading).apply(requestOptions).into(imageView);

        // Static data shared with the social module, read once at creation; a null value leaves
        // mComponent null.
        SocialComponent.SocialData data = SocialComponent.sData;
        if (data != null) {
            if (data.content == null) {
                // No share content: pick the component by login platform
                switch (data.platform) {
                    case SocialContext.PLATFORM_QQ:
                        mComponent = new QQComponent(this);
                        break;
                    case SocialContext.PLATFORM_WX:
                        mComponent = new WXComponent(this);
                        break;
                }
            } else {
                // Share content present: pick the component by share target
                switch (data.shareTo) {
                    case SocialContext.SHARE_TO_QQ:
                    case SocialContext.SHARE_TO_QZONE:
                        mComponent = new QQComponent(this);
                        break;
                    case SocialContext.SHARE_TO_WEIXIN:
                    case SocialContext.SHARE_TO_WXLINE:
                        mComponent = new WXComponent(this);
                        break;
                }
            }
        }
        // Finishes the activity when sData is absent or no case matched, for example a platform
        // other than QQ or WX, or a share target outside the four listed.
        if (mComponent == null) {
            finish();
        }
    }

    protected void init() {

    }

    @Override
    public void onBackPressed() {
        // Tells the component the flow was aborted before the activity closes, so the component
        // can report the abort.
        if (mComponent != null)
            mComponent.onNotification(null, SocialContext.ERROR_ABORTED);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mComponent != null)
            mComponent.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands the result to the chosen component.
        if (mComponent != null)
            mComponent.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // An intent delivered to this existing instance goes to the component's handleIntent.
        if (mComponent != null)
            mComponent.handleIntent(intent);
    }

    @Override
    public void onDestroy() {
        // Resets the component before the superclass tears the activity down.
        if (mComponent != null)
            mComponent.reset();
        super.onDestroy();
    }

    @Override
    public Dialog showWaitingDialog(CharSequence message, DialogInterface.OnCancelListener cancelListener) {
        // Each call shows a new progress dialog owned by this activity; the caller gets it back to
        // dismiss, and the cancel listener runs if the user cancels it.
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setOwnerActivity(this);
        dialog.setMessage(message);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }
}
