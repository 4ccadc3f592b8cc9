/*
 * Keeps one lazily created pool of daemon worker threads for background tasks, plus a main-looper
 * Handler for UI work. Tasks submitted with a name rename their worker for the task's duration. UI
 * tasks run at once when already on the main thread and are posted otherwise.
 */
package com.sollario.reader_sdk.component.threading;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The reader's thread pool: background work through submit, UI work through submitOnUiThread.
 */
public class PSThreadManager {

    /**
     * Created on the first getInstance call; the synchronized getter keeps it to a single instance
     * across threads.
     */
    private static PSThreadManager sInstance;
    private final ExecutorService mExecutor;
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());

    private PSThreadManager() {
        // Numbers the pool's threads PS_Thread_1, PS_Thread_2 and so on, in the order they are
        // created.
        final AtomicInteger count = new AtomicInteger();
        // A cached pool makes threads on demand and reuses idle ones. Daemon threads do not keep
        // the process alive.
        mExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "PS_Thread_" + count.incrementAndGet());
                t.setDaemon(true);
                return t;
            }
        });
    }

    public static synchronized PSThreadManager getInstance() {
        if (sInstance == null) {
            sInstance = new PSThreadManager();
        }
        return sInstance;
    }

    public Future<?> submit(Runnable runnable) {
        return mExecutor.submit(runnable);
    }

    /** The name labels the worker thread while the task runs. */
    public Future<?> submit(final Runnable runnable, final String name) {
        // The finally block restores the old name even if the task throws, so a reused pool thread
        // never keeps a finished task's name. The task's exception ends up in the returned Future.
        return mExecutor.submit(() -> {
            Thread current = Thread.currentThread();
            String old = current.getName();
            current.setName(name);
            try {
                runnable.run();
            } finally {
                current.setName(old);
            }
        });
    }

    /** Runs at once when called on the main thread, else posts to it. */
    public void submitOnUiThread(Runnable runnable) {
        // On the main thread the runnable finishes before this method returns. From any other
        // thread it runs later, in the main queue's order.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mUiHandler.post(runnable);
        }
    }
}
