/*
 * Sits between NetworkRequest and a typed ResponseListener: a success body is passed on as is when
 * M is String, or parsed with Gson into M, and a failure reason goes straight to onFailed. Each
 * call ends with exactly one listener call.
 */
package kd;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/** Turns a reply into M (a String as it is, else from JSON) for the listener. */
public class ResponseHandler<M> {

    private final Class<M> responseClass;
    private final ResponseListener<M> listener;

    public ResponseHandler(Class<M> responseClass, ResponseListener<M> listener) {
        this.responseClass = responseClass;
        this.listener = listener;
    }

    public void onResponse(String body) {
        // A String target skips parsing, so a reply that isn't JSON still counts as a success.
        if (responseClass == String.class) {
            listener.onSuccess(responseClass.cast(body));
            return;
        }
        M response;
        try {
            // Malformed JSON throws JsonSyntaxException, which is a JsonParseException, so text
            // such as "not json" ends up in onFailed.
            response = new Gson().fromJson(body, responseClass);
        } catch (JsonParseException e) {
            listener.onFailed("bad response: " + e.getMessage());
            return;
        }
        // Gson returns null for an empty body, and that case is reported as a failure, not passed
        // on as a null success.
        if (response == null) {
            listener.onFailed("empty response");
        } else {
            listener.onSuccess(response);
        }
    }

    public void onFailure(String reason) {
        listener.onFailed(reason);
    }
}
