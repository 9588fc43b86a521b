/*
 * Listener for device report requests: a report that succeeds gets no action, and a failed one is
 * logged with its reason.
 */
package ocr.helper;

import hd.ReportResponse;
import kd.ResponseListener;

/** Logs a device report that failed. */
public class ReportResultListener implements ResponseListener<ReportResponse> {

    @Override
    public void onSuccess(ReportResponse response) {
    }

    @Override
    public void onFailed(String reason) {
        // The log goes through the SDK's shared error log with this class's name as the tag.
        com.tencent.ocr.sdk.utils.d_2.a.a.b("ReportResultListener", "report failed: " + reason);
    }
}
