/*
 * Holds what is shared: a link, a title, a summary and an image given as a Bitmap, a URL or both.
 */
package com.renridex.social;

import android.graphics.Bitmap;

public class ShareContent {
    public boolean communityShare = false;//点击表情识别区分
	public String shareUrl;//分享的链接
	public String title;//分享的标题
	public String summary;//分享的内容
	public Bitmap bitmap;//分享的图片资源
	public String imageUrl;//分享的图片资源
	public boolean isGif;//是否是gif

	public ShareContent() {}

	public ShareContent(boolean communityShare) {
		this.communityShare = communityShare;
	}

	public ShareContent(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public ShareContent(String shareUrl, String title, String summary, Bitmap bitmap) {
		this.shareUrl = shareUrl;
		this.title = title;
		this.summary = summary;
		this.bitmap = bitmap;
	}
	public ShareContent(String shareUrl, String title, String summary, String imageUrl) {
		this.shareUrl = shareUrl;
		this.title = title;
		this.summary = summary;
		this.imageUrl = imageUrl;
	}

    public ShareContent(String shareUrl, String title, String summary, String imageUrl, Bitmap bitmap) {
        this.shareUrl = shareUrl;
        this.title = title;
        this.summary = summary;
        this.imageUrl = imageUrl;
        this.bitmap = bitmap;
    }

	/**
	 * Frees the bitmap's pixel memory. The field is cleared only when a live bitmap was recycled
	 * here, so an already recycled bitmap stays referenced. SocialContext.share calls this when
	 * the target client is missing.
	 */
	public void reset() {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
	}
}
