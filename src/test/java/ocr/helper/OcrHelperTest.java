/*
 * Robolectric tests that pin down what the static helpers of OcrHelper return for fixed inputs,
 * each test setting up its own state first. All tests share one SDK singleton reached through a
 * static field, and setUp resets the fields they rely on. The request-body tests then set options
 * on config, the object setUp puts into that singleton, before calling initRequestData, and assert
 * the JSON that comes back. The remaining tests pass plain arguments or listeners and check the
 * results or the callbacks.
 */
package ocr.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.ocr.sdk.R;
import com.tencent.ocr.sdk.common.CustomConfigUi;
import com.tencent.ocr.sdk.common.ISDKKitResultListener;
import com.tencent.ocr.sdk.common.ISdkOcrEntityResultListener;
import com.tencent.ocr.sdk.common.OcrSDKConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPOutputStream;

@RunWith(RobolectricTestRunner.class)
public class OcrHelperTest {

    /**
     * The instance comes from a static field, so the same object survives from test to test and
     * whatever one test writes into it stays unless setUp overwrites it.
     */
    private final com.tencent.ocr.sdk.common.a sdk = com.tencent.ocr.sdk.common.a.a_2.a;
    /**
     * JUnit 4 makes a new test-class instance per test method, so each test starts from a fresh
     * OcrSDKConfig once setUp installs it.
     */
    private final OcrSDKConfig config = new OcrSDKConfig();
    private Activity activity;

    @Before
    public void setUp() {
        // setup() drives the activity through create, start and resume, giving it resources and a
        // window that the dialogs can attach to.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk.d.a = config;
        // Resetting to null undoes the CustomConfigUi assigned in the dialog test, so results
        // don't depend on test order.
        sdk.h = null;
    }

    @Test
    public void distanceIsEuclidean() {
        // A 3-4-5 triangle: sqrt(3*3 + 4*4) = sqrt(25) = 5, exact in double, hence the zero
        // tolerance.
        assertEquals(5.0, OcrHelper.distance(new Point(0, 0), new Point(3, 4)), 0);
    }

    @Test
    public void dialogShowsTextsButtonsAndCustomRemind() {
        CustomConfigUi ui = new CustomConfigUi();
        ui.setRemindDialogText("Remind");
        ui.setRemindConfirmColor(Color.RED);
        sdk.h = ui;
        // The remind text from the CustomConfigUi is expected to replace the "Content" argument,
        // and an empty cancel label to leave the cancel button GONE.
        Dialog dialog = OcrHelper.createDialog(activity, "Title", "Content", "", "OK", true, null, null);
        dialog.show();
        TextView title = dialog.findViewById(R.id.txy_dialog_title);
        TextView confirm = dialog.findViewById(R.id.txy_dialog_confirm);
        assertEquals("Title", title.getText().toString());
        assertEquals("Remind", ((TextView) dialog.findViewById(R.id.txy_dialog_content)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.txy_dialog_cancel).getVisibility());
        assertEquals("OK", confirm.getText().toString());
        assertEquals(Color.RED, confirm.getCurrentTextColor());
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        // The width sits on the view two levels above the title; integer division means a screen
        // 1081 pixels wide would expect 540.
        assertEquals(screenWidth / 2, ((View) title.getParent().getParent()).getLayoutParams().width);

        // Without a title the caller's content stays; the dialog takes the full width.
        dialog = OcrHelper.createDialog(activity, null, "Content", "Cancel", "OK", false, null, null);
        dialog.show();
        title = dialog.findViewById(R.id.txy_dialog_title);
        assertEquals("Content", ((TextView) dialog.findViewById(R.id.txy_dialog_content)).getText().toString());
        assertEquals("Cancel", ((TextView) dialog.findViewById(R.id.txy_dialog_cancel)).getText().toString());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, ((View) title.getParent().getParent()).getLayoutParams().width);
    }

    @Test
    public void tipTextFollowsTypeWithBusinessCardFallback() {
        // id_card has its own tip string, while passport is expected to fall back to the
        // business-card tip.
        assertEquals(activity.getString(R.string.txy_ocr_tip_id_card), OcrHelper.getTipText(activity, "id_card"));
        assertEquals(activity.getString(R.string.txy_ocr_tip_business_card), OcrHelper.getTipText(activity, "passport"));
    }

    @Test
    public void idCardBodyCarriesConfigAndSide() throws Exception {
        config.setOcrType("id_card");
        // Card type 1 is expected as CardSide "BACK"; the driver_license case below expects 0 to
        // give "FRONT".
        config.setCardType(1);
        com.tencent.ocr.sdk.entity.d_2 idCard = new com.tencent.ocr.sdk.entity.d_2();
        idCard.a = true;
        config.setIdCard(idCard);
        JsonObject body = JsonParser.parseString(OcrHelper.initRequestData("IMG")).getAsJsonObject();
        assertEquals("IMG", body.get("ImageBase64").getAsString());
        assertEquals("BACK", body.get("CardSide").getAsString());
        // Config arrives as a JSON string nested inside the body, so it is parsed a second time;
        // 11 is the exact key count expected in it.
        JsonObject idConfig = JsonParser.parseString(body.get("Config").getAsString()).getAsJsonObject();
        assertEquals(11, idConfig.size());
        assertTrue(idConfig.get("CropIdCard").getAsBoolean());
        assertEquals(false, idConfig.get("CopyWarn").getAsBoolean());
    }

    @Test
    public void otherTypesBuildTheirBodies() throws Exception {
        config.setOcrType("ML_id_card");
        com.tencent.ocr.sdk.entity.c mlIdCard = new com.tencent.ocr.sdk.entity.c();
        mlIdCard.a = true;
        config.setMlIdCard(mlIdCard);
        // Comparing the whole string also fixes key order, ImageBase64 first and RetImage second.
        assertEquals("{\"ImageBase64\":\"IMG\",\"RetImage\":true}", OcrHelper.initRequestData("IMG"));

        config.setOcrType("business_card");
        com.tencent.ocr.sdk.entity.b businessCard = new com.tencent.ocr.sdk.entity.b();
        businessCard.a = "PROCESSED";
        config.setBusinessCard(businessCard);
        JsonObject body = JsonParser.parseString(OcrHelper.initRequestData("IMG")).getAsJsonObject();
        // Only the nested Config string is compared exactly; the outer body is parsed, so its key
        // order isn't checked.
        assertEquals("{\"RetImageType\":\"PROCESSED\"}", body.get("Config").getAsString());

        config.setOcrType("driver_license");
        config.setCardType(0);
        assertEquals("{\"ImageBase64\":\"IMG\",\"CardSide\":\"FRONT\"}", OcrHelper.initRequestData("IMG"));
        config.setOcrType("bank_card");
        // The card type is still 0 here, yet bank_card gets no CardSide, so card side is added
        // only for the types that use it.
        assertEquals("{\"ImageBase64\":\"IMG\"}", OcrHelper.initRequestData("IMG"));
        config.setOcrType("passport");
        // A type with no body of its own, such as passport, is expected to give an empty string
        // rather than throw.
        assertEquals("", OcrHelper.initRequestData("IMG"));
    }

    @Test
    public void requestDataFailsWithoutTheTypesOptions() {
        config.setOcrType("id_card");
        // A fresh config carries no id-card options, so building an id_card body is expected to
        // throw com.tencent.ocr.sdk.net.b rather than return a body.
        assertThrows(com.tencent.ocr.sdk.net.b.class, () -> OcrHelper.initRequestData("IMG"));
    }

    @Test
    public void cancelTellsBothListenersAndReleasesThem() {
        final List<String> calls = new ArrayList<>();
        sdk.c = new ISdkOcrEntityResultListener() {
            @Override
            public void onProcessFailed(String code, String message, String requestId) {
                calls.add("entity " + code + " " + message);
            }
        };
        sdk.b_3 = new ISDKKitResultListener() {
            @Override
            public void onProcessFailed(String code, String message, String requestId) {
                calls.add("kit " + code + " " + message);
            }
        };
        // Both listeners are expected to get code OcrSdk.UserCancelOcr with the localized cancel
        // text, the entity listener before the kit listener, and both fields are expected null
        // afterwards.
        OcrHelper.cancelOcr(activity);
        String text = activity.getString(R.string.txt_user_cancel_ocr);
        assertEquals("entity OcrSdk.UserCancelOcr " + text, calls.get(0));
        assertEquals("kit OcrSdk.UserCancelOcr " + text, calls.get(1));
        assertNull(sdk.c);
        assertNull(sdk.b_3);
    }

    @Test
    public void gzipDecompressesToUtf8OrNull() throws Exception {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 100; i++) {
            // Each of these two characters takes 3 bytes in UTF-8, so the input holds 600 bytes of
            // them plus 190 digit bytes, and any mistake in decoding multi-byte text would show up
            // in the comparison.
            text.append("识别").append(i);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the stream through try-with-resources writes the gzip trailer; reading bytes
        // before the close would give an incomplete stream.
        try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
            gzip.write(text.toString().getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(text.toString(), OcrHelper.decompressToString(bytes.toByteArray()));
        // Input without a gzip header is expected to give null, not an exception.
        assertNull(OcrHelper.decompressToString("not gzip".getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void assetLinesJoinWithCrLf() {
        // The expected value shows the lines joined by \r\n with nothing after the last one.
        assertEquals("first line\r\nsecond line", OcrHelper.readAssetText(activity, "two_lines.txt").toString());
        // A missing asset surfaces as an unchecked RuntimeException rather than null.
        assertThrows(RuntimeException.class, () -> OcrHelper.readAssetText(activity, "missing.txt"));
    }
}
