// Stand-in for JPush (not served here; no push service): keeps the device's tags and answers on
// the main thread.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class JPushInterface {
    public static final Set<String> tags = new HashSet<>();

    public static void setAliasAndTags(Context context, final String alias, Set<String> newTags,
                                       final TagAliasCallback callback) {
        tags.clear();
        tags.addAll(newTags);
        final Set<String> answer = new HashSet<>(tags);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(0, alias, answer);
            }
        });
    }

    public static void cleanTags(Context context, int sequence) {
        tags.clear();
    }
}
