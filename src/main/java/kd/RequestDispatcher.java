package kd;

import ld.ExecutorHolder;

/** Runs network requests on the SDK's background executor. */
public enum RequestDispatcher {
    INSTANCE;

    public void execute(NetworkRequest request) {
        ExecutorHolder.SingletonHolder.INSTANCE.executor.execute(request);
    }
}
