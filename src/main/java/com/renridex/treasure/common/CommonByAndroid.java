/*
 * Exposes native Android actions to JavaScript as a React Native module; each @ReactMethod is
 * called from script and either returns a value through a Callback or starts something. It sets
 * the HTTP base URLs, opens the share dialog, dialer, web page and customer-service screens,
 * manages JPush tags, starts an upgrade service and clears Glide's disk cache. Many methods act on
 * getCurrentActivity(), so they expect an activity in the foreground when called. gotoServiceLine
 * fills in Unicorn user info and then asks getOptions for the chat screen's look.
 */
package com.renridex.treasure.common;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.bumptech.glide.Glide;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.renridex.core.remote.HttpManager;
import com.renridex.core.remote.module.AppUpgrade;
import com.renridex.core.remote.module.UserInfo;
import com.renridex.treasure.MainApplication;
import com.renridex.treasure.R;
import com.renridex.treasure.constants.IntentExtra;
import com.renridex.treasure.service.ForceUpgradeService;
import com.renridex.treasure.service.UpgradeService;
import com.renridex.treasure.ui.dialog.ShareDialog;
import com.renridex.treasure.ui.webview.WebembedActivity;
import com.renridex.utils.JsonUtils;
import com.renridex.utils.ViewUtils;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.StatusBarNotificationConfig;
import com.qiyukf.unicorn.api.UICustomization;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFOptions;
import com.qiyukf.unicorn.api.YSFUserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CommonByAndroid extends ReactContextBaseJavaModule {

    public CommonByAndroid(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // JavaScript looks this module up in NativeModules by the name returned here.
        return "CommonByAndroid";
    }

    @ReactMethod
    public void init(String host){
        // Both the production and the test base URL are set to the same host, so requests go to
        // that host whichever field HttpManager reads; call this before any request that depends
        // on these static fields.
        HttpManager.BASE_PRODUCT_URL = host;
        HttpManager.BASE_TEST_URL = host;
    }

    @ReactMethod
    public void showShareDialog(String url, String title, String summary, String path){
        ShareDialog shareDialog;
        if (path.startsWith("http")) {
            shareDialog = new ShareDialog(getCurrentActivity(), url, title, summary, path, null);
        } else {
            shareDialog = new ShareDialog(getCurrentActivity(), url, title, summary, null, path);
        }
        shareDialog.setOwnerActivity(getCurrentActivity());
        shareDialog.show();
    }

    @ReactMethod
    public void getDCIMPath(Callback callback){
        // The LinLang folder sits under the external storage root and is created with any missing
        // parents. For a root of "/storage/emulated/0" the callback receives
        // "/storage/emulated/0/LinLang/", with a trailing slash.
        File sdDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/LinLang/");
        if (!sdDir.exists()) {
            sdDir.mkdirs();
        }
        callback.invoke(sdDir.getAbsolutePath() + "/");
    }

    @ReactMethod
    public void dail(String phone){
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call. Any
        // failure, such as having no current activity, is caught and only printed.
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + phone));
            getCurrentActivity().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void serviceLogout() {
        // Ends the Unicorn customer-service session whose user info gotoServiceLine sets.
        Unicorn.logout();
    }

    @ReactMethod
    public void addPushDevTags() {
        // The device gets an empty alias and the single tag DEV. The set is final so that the
        // callback below can read it.
        final Set<String> tags=new HashSet<>();
        tags.add("DEV");
        JPushInterface.setAliasAndTags(getCurrentActivity(), "", tags, new TagAliasCallback() {
            @Override
            public void gotResult(int responseCode, String alias, Set<String> resultTags) {
                // The toast shows only when JPush reports at least one tag back; the loop then
                // logs the alias with each requested tag.
                if(resultTags.size()>0) {
                    ViewUtils.showToast(getCurrentActivity(), "添加到测试组成功！", Toast.LENGTH_SHORT);

                    Iterator<String> iterator = tags.iterator();
                    while (iterator.hasNext()) {
                        String tag = iterator.next();
                        Log.e("zhangsan","alias : " + alias + "tag : "+tag);
                    }
                }
            }
        });
    }

    @ReactMethod
    public void cleanPushTags() {
        // Clears this device's JPush tags, which removes the DEV tag that addPushDevTags adds.
        JPushInterface.cleanTags(getCurrentActivity(),0);
    }

    @ReactMethod
    public void gotoServiceLine(String userJSON, String token){
        // url stays empty unless the JSON parses and has a non-empty icon; for an empty value
        // getOptions falls back to a default customer avatar.
        String url="";
        // With empty userJSON no user info is set, and the chat still opens.
        if(!TextUtils.isEmpty(userJSON)) {
            try {
                // Any parse or field error inside this block is caught and printed. url keeps
                // whatever it held at that point, and the service screen still opens.
                UserInfo info=JsonUtils.fromJson(userJSON, UserInfo.class);
                if(!TextUtils.isEmpty(info.icon)) url=info.icon;
                YSFUserInfo userInfo = new YSFUserInfo();
                userInfo.userId = String.valueOf(info.id);
                userInfo.authToken = token;

                List<Map<String, Object>> data=new ArrayList<>();
                Map<String,Object> map =new HashMap<>();
                map.put("key","real_name");
                // Extra user fields go to Unicorn as a JSON array of key/value objects. An empty
                // nickname makes real_name fall back to the mobile, so nickname "" with mobile "m"
                // gives real_name "m" and mobile_phone "m".
                map.put("value",TextUtils.isEmpty(info.nickname)?info.mobile:info.nickname);
                data.add(map);
                map =new HashMap<>();
                map.put("key","mobile_phone");
                map.put("value",info.mobile);
                data.add(map);
                map =new HashMap<>();
                map.put("key","avatar");
                map.put("value",url);
                data.add(map);
                userInfo.data = JsonUtils.toJson(data);
                Unicorn.setUserInfo(userInfo);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        // 创建咨询来源
        String title="在线客服";
        String number="13000000000";
        ConsultSource source = new ConsultSource("exampleconsultsource", title, number);
        // Options are rebuilt and applied on each open, so the right-hand avatar follows the icon
        // of the user passed in.
        Unicorn.updateOptions(getOptions(url));
        // 打开客服聊天界面
        Unicorn.openServiceActivity(getCurrentActivity(), title, source);
    }

    /**
     * Colors here are ARGB ints. The divider height is the y30 dimension resource converted to
     * pixels, which needs a current activity. The right avatar is the passed icon, or a default
     * image URL when the icon is empty.
     */
    private YSFOptions getOptions(String icon) {
        YSFOptions options = new YSFOptions();
        StatusBarNotificationConfig statusBarNotificationConfig = new StatusBarNotificationConfig();
        options.statusBarNotificationConfig = statusBarNotificationConfig;

        UICustomization uiCustomization = new UICustomization();
        uiCustomization.msgBackgroundColor = 0xfff3f3f3;
        uiCustomization.msgListViewDividerHeight = getCurrentActivity().getResources().getDimensionPixelOffset(R.dimen.y30);
        uiCustomization.avatarShape = 0;
        uiCustomization.leftAvatar ="https://assets.example/static/ic_service_avatar.png";
        uiCustomization.rightAvatar =TextUtils.isEmpty(icon)?"https://assets.example/static/ic_customer_avatar.png":icon;
        uiCustomization.tipsTextColor = 0xffa3afb7;
        uiCustomization.tipsTextSize = 12;
        uiCustomization.textMsgColorLeft = 0xff373737;
        uiCustomization.textMsgColorRight = 0xffffffff;
        uiCustomization.textMsgSize = 16;
        uiCustomization.topTipBarBackgroundColor =0xffffffff;
        uiCustomization.topTipBarTextColor =0xff373737;
        uiCustomization.topTipBarTextSize = 18;
        uiCustomization.titleBarStyle = 0;
        uiCustomization.titleCenter = true;
        uiCustomization.buttonBackgroundColorList = R.color.service_button_color_state_list;
        options.uiCustomization = uiCustomization;
        return options;
    }

    @ReactMethod
    public void gotoWebViewPage(String title, String url){
        // Title and url travel as Intent extras under IntentExtra.KEY_TITLE and KEY_URL.
        getCurrentActivity().startActivity(new Intent(getCurrentActivity(), WebembedActivity.class)
                .putExtra(IntentExtra.KEY_TITLE, title)
                .putExtra(IntentExtra.KEY_URL, url));
    }

    @ReactMethod
    public void startDownloadUpgrade(String data){
        // The JSON from script must parse to a non-null AppUpgrade. At 57 or lower nothing starts.
        AppUpgrade appUpgrade=JsonUtils.fromJson(data, AppUpgrade.class);
        // only upgrade when the offered version is newer than this build
        if(appUpgrade.versionCode>57){
            Intent service=null;
            // An isforce of exactly 1 picks ForceUpgradeService and any other value picks
            // UpgradeService. Both receive the download URL and the version name as extras.
            if (appUpgrade.isforce==1){
                service = new Intent(getCurrentActivity(), ForceUpgradeService.class);
            } else {
                service = new Intent(getCurrentActivity(), UpgradeService.class);
            }
            service.putExtra(IntentExtra.APP_DOWNLOAD_URL,appUpgrade.downloadUrl);
            service.putExtra(IntentExtra.APP_VERSION,appUpgrade.version);
            getCurrentActivity().startService(service);
        }
    }

    @ReactMethod
    public void getChannel(Callback callback){
        // Hands script the value held in MainApplication.CHANNEL.
        callback.invoke(MainApplication.CHANNEL);
    }

    @ReactMethod
    public void clearCacheImage(){
        // React methods run off the main thread, which Glide's clearDiskCache requires.
        Glide.get(getReactApplicationContext()).clearDiskCache();
    }
}
