package kd;

/** Gets a request's reply, converted to M, or the reason it failed. */
public interface ResponseListener<M> {
    void onSuccess(M response);

    void onFailed(String reason);
}
