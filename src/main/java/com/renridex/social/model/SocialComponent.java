/*
 * Base class for a platform component that runs inside a host activity and serves a single pending
 * login or share request. initLogin or initShare stores that request in the static sData before
 * the activity builds a component. The constructor finishes the activity when nothing is pending,
 * and calls the subclass's init otherwise. Subclasses report through onComplete, which takes the
 * callback out of sData so it fires at most once, then finishes the activity. Static helpers cover
 * token expiry times, signature hashes, downloading a share image, writing bitmaps to cache files
 * and checking whether an app is installed.
 */
package com.renridex.social.model;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.renridex.social.ShareContent;
import com.renridex.social.SocialCallback;
import com.renridex.social.SocialContext;
import com.renridex.social.SocialDialogListener;
import com.renridex.social.bean.SLoginInfo;
import com.renridex.utils.CipherUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

public abstract class SocialComponent {

    /**
     * Values for mRequestCode, which lets a subclass tell which pending SDK request a listener
     * result belongs to.
     */
    protected static final int REQUEST_LOGIN     = 256;
    protected static final int REQUEST_UINFO     = 257;
    protected static final int REQUEST_SHARE     = 258;
    protected static final int REQUEST_CLOSE     = 259;
    protected static final String PARAM_ACCESS_TOKEN = "access_token";
    protected static final String PARAM_EXPIRES_IN   = "expires_in";
    protected static final String PARAM_REFRESH_TOKEN = "refresh_token";

    /**
     * Holds the single pending request, so only one login or share can be in flight. A new
     * initLogin or initShare replaces it, and reset clears it.
     */
    public static SocialData sData;

    protected Activity   mActivity;
    protected int        mRequestCode;
    protected SLoginInfo mLoginInfo;

    public static void initLogin(int platform, SocialCallback callback) {
        // The old request's content is reset, and its callback is dropped without being called.
        if (sData != null && sData.content != null) {
            sData.content.reset();
        }
        // Leaves content null, which QQComponent.init reads as a login request.
        sData = new SocialData(platform, callback);
    }

    public static void initShare(int shareTo, ShareContent content, SocialCallback callback) {
        if (sData != null && sData.content != null) {
            sData.content.reset();
        }
        sData = new SocialData(shareTo, content, callback);
    }

    public SocialComponent(Activity activity) {
        // With no pending request the activity closes, init never runs and mActivity stays null.
        if (sData == null) {
            activity.finish();
        } else {
            mActivity = activity;
            // init runs inside the superclass constructor, before any subclass field initializers
            // or constructor body.
            init();
        }
    }

    protected abstract void init();

    /**
     * Fires the same one-shot callback as onComplete, but leaves the activity open.
     */
    public void onNotification(Object data, int error) {
        if (sData != null && sData.callback != null) {
            SocialCallback callback = sData.callback;
            // Cleared before the call, so a later error or cancel for the same request cannot
            // invoke it again.
            sData.callback = null;
            callback.onCompleted(data, error);
        }
    }

    protected void onComplete(Object data, boolean error) {
        // true maps to ERROR_FAILURE and false to ERROR_SUCCESS.
        onComplete(data, error ? SocialContext.ERROR_FAILURE : SocialContext.ERROR_SUCCESS);
    }

    protected void onComplete(Object data, int error) {
        if (sData != null && sData.callback != null) {
            SocialCallback callback = sData.callback;
            sData.callback = null;
            callback.onCompleted(data, error);
        }
        // Finishes the host activity even when the callback was already consumed.
        if (!mActivity.isFinishing()) {
            mActivity.finish();
        }
    }

    public void onResume() {
    }

    public void handleIntent(Intent intent) {
    }

    /**
     * Clears the content and drops the shared request. A component created afterwards would close
     * its activity at once.
     */
    public void reset() {
        if (sData != null && sData.content != null) {
            sData.content.reset();
        }
        sData = null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    protected Dialog showWaitingDialog(CharSequence message,
                                       DialogInterface.OnCancelListener listener) {
        Dialog dialog;
        // The host activity can supply its own dialog. Otherwise an indeterminate, cancelable
        // ProgressDialog calls the listener when it is cancelled.
        if (mActivity instanceof SocialDialogListener) {
            dialog = ((SocialDialogListener) mActivity).showWaitingDialog(message, listener);
        } else {
            dialog = ProgressDialog.show(mActivity, "", message, true, true, listener);
            dialog.setOwnerActivity(mActivity);
        }
        return dialog;
    }

    protected abstract void sendShareMessage(ShareContent content);

    public static long toTimestamp(long expires_in) {
        // Turns a lifetime in seconds into an absolute time in milliseconds, one minute early. For
        // example, 3600 becomes now + 3,600,000 − 60,000.
        return System.currentTimeMillis() + expires_in * 1000 - 60 * 1000;
    }

    public static long toTimestamp(String expires_in) {
        // A non-numeric string throws NumberFormatException to the caller.
        return toTimestamp(Long.parseLong(expires_in));
    }

    public static String getSignature(Context context, String pkgName) {
        // Returns the MD5 hash of the first signature with bytes. If the package is not found or
        // no signature has bytes, it returns the empty string.
        String sign = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
            Signature[] signs = packageInfo.signatures;
            for (int i = 0; i < signs.length; i++) {
                byte[] signBytes = signs[i].toByteArray();
                if (signBytes != null) {
                    sign = CipherUtils.hashWithMD5(signBytes);
                    break;
                }
            }
        } catch (PackageManager.NameNotFoundException ignore) {
        }
        return sign;
    }

    /**
     * The download runs on the io scheduler. The bitmap comes back on the main thread because
     * sendShareMessage touches dialogs and the SDK. A failed download, or one that is no image,
     * ends the flow with -1001.
     */
    public void getImageBitmap(final ShareContent content) {
        Observable
                .create(new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(@NonNull ObservableEmitter<String> e) throws
                            Exception {
                        // Emits the URL once. The map step reads content.imageUrl directly rather
                        // than the emitted value.
                        e.onNext(content.imageUrl);
                        e.onComplete();
                    }
                })
                .map(new Function<String, Bitmap>() {
                    @Override
                    public Bitmap apply(@NonNull String s) throws Exception {
                        Bitmap bitmap;
                        // Both branches open the URL and decode the stream in the same way. The
                        // https branch only adds the cast to HttpsURLConnection.
                        if (content.imageUrl.startsWith("https")) {
                            HttpsURLConnection conn = (HttpsURLConnection) new URL(content.imageUrl)
                                    .openConnection();
                            InputStream in = conn.getInputStream();
                            bitmap = BitmapFactory.decodeStream(in);
                            in.close();
                        } else {
                            URLConnection conn = new URL(content.imageUrl).openConnection();
                            InputStream in = conn.getInputStream();
                            bitmap = BitmapFactory.decodeStream(in);
                            in.close();
                        }
                        return bitmap;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Bitmap>() {
                    @Override
                    public void accept(Bitmap bitmap) throws Exception {
                        // Storing the bitmap on the content lets sendShareMessage take its
                        // local-file path.
                        content.bitmap = bitmap;
                        sendShareMessage(content);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onComplete(null, SocialContext.ERROR_FAILURE);
                    }
                })
        ;
    }

    public static String writeBitmapToFile(Bitmap bitmap) {
        String filePath = null;
        try {
            // Files go under ".dyyc/cache/" in external storage. The name is the current time in
            // milliseconds as hexadecimal, so a clock value of 4096 gives "1000.jpeg".
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.dyyc/cache/";
            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            filePath = String.format(Locale.ROOT, "%s%x.jpeg", path, System.currentTimeMillis());
            try (FileOutputStream out = new FileOutputStream(new File(filePath))) {
                // Writes a JPEG at quality 100, and try-with-resources closes the stream even if
                // compress throws.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
        } catch (Exception e) {
            // On any exception, including a null bitmap, the partial file is deleted and null is
            // returned.
            if (filePath != null) {
                new File(filePath).delete();
            }
            filePath = null;
        }
        return filePath;
    }

    public static boolean isAppInstalled(Context context, String pkgName) {
        boolean isInstalled = false;
        try {
            // The lookup throws for a package that is not installed, which the catch turns into
            // false.
            context.getPackageManager().getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            isInstalled = true;
        } catch (Exception e) {
            isInstalled = false;
        }
        return isInstalled;
    }

    /**
     * The share constructor fills shareTo and content, and the login constructor fills platform.
     * The fields a constructor skips stay 0 or null.
     */
    public static class SocialData {
        public int           shareTo;
        public int           platform;
        public ShareContent  content;
        public SocialCallback callback;

        public SocialData(int _shareTo, ShareContent _content, SocialCallback _callback) {
            shareTo = _shareTo;
            content = _content;
            callback = _callback;
        }

        public SocialData(int _platform, SocialCallback _callback) {
            platform = _platform;
            callback = _callback;
        }
    }
    
}
