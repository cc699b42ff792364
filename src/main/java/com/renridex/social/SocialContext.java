/*
 * Entry points for third-party login and sharing. Each call checks the requested index and, where
 * needed, checks that the QQ or WX client is installed. It then registers the callback and content
 * with SocialComponent and starts the activity in ACT_SHARE_ENTRY, which must be set before either
 * call. A missing client shows a toast and reports ERROR_ABORTED through onAbort instead.
 */
package com.renridex.social;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.renridex.social.model.QQComponent;
import com.renridex.social.model.SocialComponent;
import com.renridex.social.model.WXComponent;
import com.renridex.utils.ViewUtils;

public abstract class SocialContext {
	public static final int ERROR_SUCCESS = 0;//成功
	public static final int ERROR_FAILURE = -1001;//失败
	public static final int ERROR_CANCEL = -1002;//取消
	public static final int ERROR_ABORTED = -1003;//中断

	// 平台索引
	public static final int PLATFORM_QQ = 0;
	public static final int PLATFORM_WX = 1;
	public static final int PLATFORM_WB = 2;
	public static final int PLATFORM_NO = 3;

	// 分享列表索引
	public static final int SHARE_TO_QQ = 0;
	public static final int SHARE_TO_QZONE = 1;
	public static final int SHARE_TO_WEIXIN = 2;
	public static final int SHARE_TO_WXLINE = 3;
	public static final int SHARE_TO_WEIBO = 4;

	// 登录账号
	public static final String[] LOGIN_UIDS = {"01", "02", "03"};
	// 分享账号
	public static final String[] SHARE_UIDS = {"01", "01", "02", "02", "03", "03"};

	public static String QQ_APPID = "";
	public static String WB_APPKEY = "";
	public static String WB_CB_URI = "";
	public static String WB_SCOPE = "follow_app_official_microblog";
	public static String WB_ACCOUNT = "";
	public static String WX_APPID = "";
	public static String WX_SECRET = "";

	/**
	 * 第三方活动分发类
	 */
	public static Class<? extends Activity> ACT_SHARE_ENTRY;

	// qq登录提示语
	private static final String LOGIN_WITHOUT_QQ = "登录失败,未安装QQ客户端";
	// 微信登录提示语
	private static final String LOGIN_WITHOUT_WX = "登录失败,未安装微信客户端";
	// qq分享提示语
	private static final String SHARE_WITHOUT_QQ = "分享失败,未安装QQ客户端";
	// 微信分享提示语
	private static final String SHARE_WITHOUT_WX = "分享失败,未安装微信客户端";


	/**
	 * 登录
	 *
	 * @param type 微信/QQ/微博
	 */
	public static void login(Activity context, int type, SocialCallback callback) {
		// Rejects indices outside PLATFORM_QQ..PLATFORM_WB silently, without calling the callback.
		if (type < PLATFORM_QQ || type >= PLATFORM_NO) {
			return;
		}

		switch (type) {
		case PLATFORM_QQ:
			if (!QQComponent.isQQInstalled(context)) {
				ViewUtils.showToast(context, LOGIN_WITHOUT_QQ, Toast.LENGTH_LONG);
				onAbort(callback);
				return;
			}
			break;
		case PLATFORM_WX:
			if (!WXComponent.isWXInstalled(context)) {
				ViewUtils.showToast(context, LOGIN_WITHOUT_WX, Toast.LENGTH_LONG);
				onAbort(callback);
				return;
			}
			break;
		// PLATFORM_WB skips the install check and goes straight to binding.
		case PLATFORM_WB:
		default:
			break;
		}

		//绑定登录回调
		SocialComponent.initLogin(type, callback);
		// The callback is bound first, so it is registered before the entry activity is launched.
		context.overridePendingTransition(0, 0);
		context.startActivity(new Intent(context, ACT_SHARE_ENTRY));
	}

	/**
	 * 分享列表
	 *
	 * @param type 分享列表索引 SHARE_TO_QQ ... SHARE_TO_WEIBO
	 */
	public static void share(Activity context, int type, ShareContent content, SocialCallback callback) {
		// QQ and QZONE share the QQ install check, WEIXIN and WXLINE the WX one; on failure the
		// content's bitmap is recycled before aborting.
		switch (type) {
		case SHARE_TO_QQ:
		case SHARE_TO_QZONE:
			if (!QQComponent.isQQInstalled(context)) {
				ViewUtils.showToast(context, SHARE_WITHOUT_QQ, Toast.LENGTH_LONG);
				content.reset();
				onAbort(callback);
				return;
			}
			break;
		case SHARE_TO_WEIXIN:
		case SHARE_TO_WXLINE:
			if (!WXComponent.isWXInstalled(context)) {
				ViewUtils.showToast(context, SHARE_WITHOUT_WX, Toast.LENGTH_LONG);
				content.reset();
				onAbort(callback);
				return;
			}
			break;
		case SHARE_TO_WEIBO:
			break;
		// An unknown index returns without a toast, without recycling content and without calling
		// the callback.
		default:
			return;

		}
		// content must be non-null; an empty title or summary is filled from string resources
		// before being bound.
		if(TextUtils.isEmpty(content.title))
			content.title = context.getString(R.string.app_slogan);
		if(TextUtils.isEmpty(content.summary))
			content.summary = context.getString(R.string.share_summary);
		//绑定分享回调
		SocialComponent.initShare(type, content, callback);
		context.overridePendingTransition(0, 0);
		context.startActivity(new Intent(context, ACT_SHARE_ENTRY));
	}

	/**
	 * Passes a null result with ERROR_ABORTED; a null callback is ignored.
	 */
	protected static void onAbort(SocialCallback callback) {
		if (callback != null) {
			callback.onCompleted(null, ERROR_ABORTED);
		}

	}

}
