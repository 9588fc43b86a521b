/*
 * One shared executor that backs RequestDispatcher, created the first time SingletonHolder is
 * touched.
 */
package ld;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The SDK's background executor. */
public class ExecutorHolder {

    /**
     * A cached pool starts threads as tasks arrive and reuses idle ones; the example casts it to
     * ThreadPoolExecutor to count tasks.
     */
    public final ExecutorService executor = Executors.newCachedThreadPool();

    public static class SingletonHolder {
        public static final ExecutorHolder INSTANCE = new ExecutorHolder();
    }
}
