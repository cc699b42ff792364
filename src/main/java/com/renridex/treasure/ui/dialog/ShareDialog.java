/*
 * Holds the share fields from construction until a tap; the click handler maps the tapped view to
 * a SocialContext target, builds the content and closes.
 */
package com.renridex.treasure.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.view.View;

import com.renridex.social.ShareContent;
import com.renridex.social.SocialContext;
import com.renridex.treasure.R;

/**
 * Offers QQ, Qzone, WeChat and Moments. A tap shares the page through SocialContext and closes the
 * dialog. The image is imageUrl when given, else the bitmap of the local file at path.
 */
public class ShareDialog extends Dialog implements View.OnClickListener {
    private Activity activity;
    private String url, title, summary, imageUrl, path;

    public ShareDialog(Activity activity, String url, String title, String summary, String imageUrl, String path) {
        super(activity, R.style.Theme_Dialog);
        this.activity = activity;
        this.url = url;
        this.title = title;
        this.summary = summary;
        this.imageUrl = imageUrl;
        this.path = path;
        setContentView(R.layout.dialog_share);
        // All four buttons share one handler; the view id alone picks the target.
        findViewById(R.id.dialog_share_qq).setOnClickListener(this);
        findViewById(R.id.dialog_share_qzone).setOnClickListener(this);
        findViewById(R.id.dialog_share_weixin).setOnClickListener(this);
        findViewById(R.id.dialog_share_wxline).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int type;
        switch (v.getId()) {
            case R.id.dialog_share_qq:
                type = SocialContext.SHARE_TO_QQ;
                break;
            case R.id.dialog_share_qzone:
                type = SocialContext.SHARE_TO_QZONE;
                break;
            case R.id.dialog_share_weixin:
                type = SocialContext.SHARE_TO_WEIXIN;
                break;
            // dialog_share_wxline lands here, as would any other view that sends its clicks to
            // this listener.
            default:
                type = SocialContext.SHARE_TO_WXLINE;
                break;
        }
        // When imageUrl is set, path is ignored and no file is read; otherwise the file at path is
        // decoded on the main thread at tap time.
        ShareContent content = imageUrl != null
                ? new ShareContent(url, title, summary, imageUrl)
                : new ShareContent(url, title, summary, BitmapFactory.decodeFile(path));
        // The callback is null, so the outcome of the share is not reported back here.
        SocialContext.share(activity, type, content, null);
        // Dismissed right after the share is started, not when it completes.
        dismiss();
    }
}
