/*
 * Drives the helper the way an app would, under Robolectric. It fills the SDK's shared config and
 * the report holder, prints the tip text, shows a dialog and reads back its four texts, sends one
 * image and waits for the reply, cancels with both listeners set, and then sends a device report.
 * Every server address comes from the ocr.server property, which has a loopback default.
 */
package ocr.helper;

import android.app.Activity;
import android.app.Dialog;
import android.util.Base64;
import android.widget.TextView;

import com.tencent.ocr.sdk.R;
import com.tencent.ocr.sdk.common.OcrSDKConfig;
import com.tencent.ocr.sdk.common.OcrSDKKit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.ref.WeakReference;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import gd.SdkConfig;
import gd.SdkContextHolder;
import ld.ExecutorHolder;

/**
 * The README's example: the library used as an app uses it, against stubs/OcrApiStub.java.
 * Start the stand-in, then run: mvn -q test -Dtest=OcrHelperExample [-Docr.server=http://127.0.0.1:PORT]
 */
@RunWith(RobolectricTestRunner.class)
public class OcrHelperExample {

    @Test
    public void run() throws Exception {
        String server = System.getProperty("ocr.server", "http://127.0.0.1:8765");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OcrSDKConfig config = new OcrSDKConfig();
        config.setOcrType("id_card");
        config.setSecretId("AKIDexample");
        config.setSecretKey("example-key");
        // The trailing slash makes the request path "/" on the server.
        config.setResultApiUrl(server + "/");
        config.setIdCard(new com.tencent.ocr.sdk.entity.d_2());
        com.tencent.ocr.sdk.common.a sdk = com.tencent.ocr.sdk.common.a.a_2.a;
        // The OCR config and the report holder are set before any helper call in this method.
        sdk.d.a = config;
        SdkContextHolder.SingletonHolder.INSTANCE.config = new SdkConfig(new SdkConfig.Builder().setAppId("example-app")
                .setChannel("example").setSdkVersion(OcrSDKKit.getInstance().getVersion()).setReportUrl(server + "/report"));
        // The holder keeps the application context, not the activity, and only through a weak
        // reference.
        SdkContextHolder.SingletonHolder.INSTANCE.contextRef = new WeakReference<>(activity.getApplicationContext());

        System.out.println("Tip: " + OcrHelper.getTipText(activity, "id_card"));

        Dialog dialog = OcrHelper.createDialog(activity, "Stop recognising?", "The card is not read yet.",
                "Go on", "Stop", true, null, null);
        // The dialog is shown first, so its content view exists before the texts are looked up by
        // id.
        dialog.show();
        System.out.println("Dialog: " + text(dialog, R.id.txy_dialog_title) + " | " + text(dialog, R.id.txy_dialog_content)
                + " | [" + text(dialog, R.id.txy_dialog_cancel) + "] [" + text(dialog, R.id.txy_dialog_confirm) + "]");

        // Either callback completes the future; get throws TimeoutException if neither runs within
        // 15 s.
        final CompletableFuture<String> reply = new CompletableFuture<>();
        byte[] image = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'};
        // NO_WRAP keeps the encoded image on a single line, with no line breaks inside.
        OcrHelper.sendResult(Base64.encodeToString(image, Base64.NO_WRAP), new com.tencent.ocr.sdk.net.a() {
            @Override
            public void a(String response) {
                reply.complete("reply " + response);
            }

            @Override
            public void b(String failure) {
                reply.complete("failed: " + failure);
            }
        });
        System.out.println("Server: " + reply.get(15, TimeUnit.SECONDS));

        // Both listeners are set before cancelOcr, so any callback it makes prints a line.
        sdk.c = (code, message, requestId) -> System.out.println("Entity listener: " + code + " - " + message);
        sdk.b_3 = (code, message, requestId) -> System.out.println("Kit listener: " + code + " - " + message);
        OcrHelper.cancelOcr(activity);

        OcrHelper.reportInBackground("example_report", "sent by the example", "id_card");
        // The cast works because newCachedThreadPool returns a ThreadPoolExecutor. The loop waits
        // at most 150 × 100 ms = 15 s, until every submitted task has completed, so the background
        // report can finish before the test returns.
        ThreadPoolExecutor executor = (ThreadPoolExecutor) ExecutorHolder.SingletonHolder.INSTANCE.executor;
        for (int i = 0; i < 150 && executor.getCompletedTaskCount() < executor.getTaskCount(); i++) {
            Thread.sleep(100);
        }
        System.out.println("Device report sent (the stand-in prints it)");
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
