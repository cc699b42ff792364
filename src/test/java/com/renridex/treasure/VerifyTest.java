/*
 * Drives face verification and card OCR through the NativeCommon module the way JavaScript calls
 * it, and runs OCRActivity directly. Before each test the app's static state is cleared, the app
 * is started from its launch intent, and the OCR SDK's canned card results are emptied. Each test
 * then sets fields on the SDK instances to choose success or failure, calls the module with a JSON
 * parameter string and a callback that records its first argument, and checks those answers or the
 * text of the latest warning toast. The activity test also registers this object on the default
 * EventBus to collect the OCREvent results.
 */
package com.renridex.treasure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.renridex.treasure.common.NativeCommon;
import com.renridex.treasure.event.OCREvent;
import com.webank.facelight.tools.WbCloudFaceVerifySdk;
import com.webank.mbank.ocr.WbCloudOcrSDK;
import com.webank.mbank.ocr.net.EXBankCardResult;
import com.webank.mbank.ocr.net.EXIDCardResult;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Face verification, ID card and bank card OCR, the location they send, and OCRActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class VerifyTest {
    /**
     * A complete set of face parameters; the failure tests derive bad inputs from it by dropping
     * keys or blanking the sign.
     */
    private static final String FACE = "{\"ip\":\"127.0.0.1\",\"licene\":\"l\",\"nonce\":\"n\",\"order\":\"o\","
            + "\"sign\":\"s\",\"userId\":\"u\",\"version\":\"1.0\",\"webankAppId\":\"a\",\"faceId\":\"f\"}";
    /**
     * The first argument of each callback, in call order, so assertions can match answers to calls
     * by position.
     */
    private final List<Object> answers = new ArrayList<>();
    private final List<String> ocrEvents = new ArrayList<>();
    private NativeCommon nativeCommon;

    /**
     * reset must run before start so the new app does not reuse the previous test's event bus or
     * helper instances. Nulling both card results makes every scan fail unless a test supplies a
     * card.
     */
    @Before
    public void setUp() throws Exception {
        TestApp.reset();
        TestApp.start();
        nativeCommon = TestApp.module("NativeCommon");
        WbCloudOcrSDK.getInstance().idCardResult = null;
        WbCloudOcrSDK.getInstance().bankCardResult = null;
    }

    /**
     * Builds OCR parameters for one card type. An empty sign is what the failure tests pass, for
     * example ocr("idcard", "") in aFailedScanOrLoginOnlyShowsAToast.
     */
    private static String ocr(String cardType, String sign) {
        return "{\"order\":\"o\",\"webankAppId\":\"a\",\"version\":\"1.0\",\"nonce\":\"n\",\"userId\":\"u\","
                + "\"sign\":\"" + sign + "\",\"ip\":\"127.0.0.1\",\"cardType\":\"" + cardType + "\"}";
    }

    /**
     * Reads the message of the latest toast through the warning layout's id; it throws if no toast
     * was shown or the toast's view lacks that id.
     */
    private static String warnToast() {
        return ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(R.id.layout_toast_warn_message)).getText().toString();
    }

    @Test
    public void faceVerificationPassesOrFails() {
        WbCloudFaceVerifySdk.getInstance().verifyPasses = true;
        nativeCommon.startFaceIdVerify(FACE, args -> answers.add(args[0]));
        WbCloudFaceVerifySdk.getInstance().verifyPasses = false;
        nativeCommon.startFaceIdVerify(FACE, args -> answers.add(args[0]));
        // The expected order "1" then "0" holds only if each callback has run before
        // startFaceIdVerify returns.
        assertEquals(List.of("1", "0"), answers);
    }

    @Test
    public void faceVerificationFailsOnAMissingKeyOrAFailedLogin() {
        WbCloudFaceVerifySdk.getInstance().verifyPasses = true;
        // Only the ip key is present, so every other required key is missing.
        nativeCommon.startFaceIdVerify("{\"ip\":\"127.0.0.1\"}", args -> answers.add(args[0]));
        nativeCommon.startFaceIdVerify(FACE.replace("\"sign\":\"s\"", "\"sign\":\"\""), args -> answers.add(args[0]));
        assertEquals(List.of("0", "0"), answers);
        // Only the latest toast is checked, so this covers the blank-sign call; the earlier call's
        // toast has been replaced.
        assertEquals("传入参数有误！empty input", warnToast());
    }

    @Test
    public void idCardAndBankCardScansAnswerWithTheCardsFields() throws Exception {
        EXIDCardResult idCard = new EXIDCardResult();
        idCard.name = "张三";
        idCard.cardNum = "110101199001010011";
        WbCloudOcrSDK.getInstance().idCardResult = idCard;
        EXBankCardResult bankCard = new EXBankCardResult();
        bankCard.bankcardNo = "6222021234567890";
        WbCloudOcrSDK.getInstance().bankCardResult = bankCard;

        // Both cards are set at once, so the assertions below show that each answer carries only
        // its own card type's fields.
        nativeCommon.startIdCardOcr(ocr("idcard", "s"), args -> answers.add(args[0]));
        nativeCommon.startIdCardOcr(ocr("bank", "s"), args -> answers.add(args[0]));
        JSONObject id = new JSONObject((String) answers.get(0));
        assertEquals("张三", id.getString("name"));
        assertEquals("110101199001010011", id.getString("cardNum"));
        assertFalse(id.has("bankcardNo"));
        JSONObject bank = new JSONObject((String) answers.get(1));
        assertEquals("6222021234567890", bank.getString("bankcardNo"));
        assertFalse(bank.has("name"));
    }

    @Test
    public void aFailedScanOrLoginOnlyShowsAToast() {
        // setUp left no card result, so the scan fails.
        nativeCommon.startIdCardOcr(ocr("idcard", "s"), args -> answers.add(args[0]));
        assertEquals("识别失败，请点击重试！", warnToast());
        nativeCommon.startIdCardOcr(ocr("idcard", ""), args -> answers.add(args[0]));
        assertEquals("传入参数有误！empty input", warnToast());
        // Neither the failed scan nor the blank-sign call reached the callback.
        assertTrue(answers.isEmpty());
    }

    @Test
    public void theScanSendsTheLocationOnceThereIsAFix() {
        // Permission and an enabled GPS provider let the location lookup run; with no fix yet, the
        // SDK input gets the fixed placeholder text.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        nativeCommon.startIdCardOcr(ocr("idcard", "s"), args -> { });
        assertEquals("未知位置", WbCloudOcrSDK.getInstance().inputData.gps);

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        fix.setTime(System.currentTimeMillis());
        // After this fix, the next scan's input shows latitude and longitude joined by " - ", here
        // "39.9 - 116.4".
        shadowOf(manager).simulateLocation(fix);
        nativeCommon.startIdCardOcr(ocr("idcard", "s"), args -> { });
        assertEquals("39.9 - 116.4", WbCloudOcrSDK.getInstance().inputData.gps);
    }

    /**
     * EventBus calls this only while this object is registered, which happens only in the
     * OCRActivity test.
     */
    @Subscribe
    public void onOcr(OCREvent event) {
        ocrEvents.add(event.result);
    }

    @Test
    public void ocrActivityPostsTheCardAndFinishesOrStaysOpen() {
        // setUp nulled the default bus, so this registration reaches only this test's bus.
        EventBus.getDefault().register(this);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OCRActivity.class)
                .putExtra("parameters", ocr("front", "s"));
        // No card result is set yet, so the scan fails and the activity stays open.
        OCRActivity failed = Robolectric.buildActivity(OCRActivity.class, intent).setup().get();
        assertFalse(failed.isFinishing());

        EXIDCardResult idCard = new EXIDCardResult();
        idCard.name = "李四";
        WbCloudOcrSDK.getInstance().idCardResult = idCard;
        // The same intent with a card now available: the activity posts one OCREvent and finishes.
        OCRActivity scanned = Robolectric.buildActivity(OCRActivity.class, intent).setup().get();
        assertTrue(scanned.isFinishing());
        assertEquals(1, ocrEvents.size());
        // The event text is passed as the assertion message so a failure shows the whole string.
        assertTrue(ocrEvents.get(0), ocrEvents.get(0).startsWith("{name:李四sex:"));
    }
}
