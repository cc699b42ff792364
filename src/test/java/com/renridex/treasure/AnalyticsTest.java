package com.renridex.treasure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renridex.treasure.umeng.UmengByAndroid;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Page analytics and counted events, read from the database where Umeng's SDK keeps them. One test
 * in this class: the SDK keeps the first application of the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Test
    public void pagesAndEventsAreCountedByUmeng() throws Exception {
        ActivityController<MainActivity> app = TestApp.start(new Intent(Intent.ACTION_MAIN));
        UmengByAndroid umeng = TestApp.module("UMAnalyticsModule");
        umeng.onEvent("open_detail");
        umeng.onEventParameter("buy", "{\"sku\":7,\"vip\":true}");
        umeng.onEventParameter("share", "not json");
        app.pause();
        List<String> events = umengRows("select __e, __s from __et", 3);
        assertEquals("open_detail", events.get(0));
        assertEquals("buy", events.get(2));
        assertTrue(events.get(3), events.get(3).contains("\"sku\":\"7\"") && events.get(3).contains("\"vip\":\"true\""));
        assertEquals("share", events.get(4));
        // the resumed page opened a session
        assertEquals(1, umengRows("select __ii from __sd", 1).size());
    }

    /** The rows Umeng's SDK keeps in its database, read once it has written at least count rows. */
    private static List<String> umengRows(String query, int count) throws Exception {
        File db = RuntimeEnvironment.getApplication().getDatabasePath("ua.db");
        List<String> rows = new ArrayList<>();
        for (int wait = 0; wait < 100 && rows.size() < count; wait++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            rows.clear();
            if (!db.exists()) continue;
            try (SQLiteDatabase database = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
                 Cursor cursor = database.rawQuery(query, null)) {
                while (cursor.moveToNext()) {
                    for (int i = 0; i < cursor.getColumnCount(); i++) rows.add(cursor.getString(i));
                }
            } catch (RuntimeException tableNotYetMade) {
                rows.clear();
            }
        }
        return rows;
    }
}
