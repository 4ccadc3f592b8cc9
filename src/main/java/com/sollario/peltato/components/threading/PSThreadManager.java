package com.sollario.peltato.components.threading;

import android.os.Looper;

import androidx.annotation.Nullable;

import com.google.android.gms.tasks.TaskExecutors;

import java.util.HashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Process-wide scheduler. It uses a three-thread pool for general work, one thread for tasks that
 * must run one at a time in submission order, and the main thread for UI work.
 */
public class PSThreadManager implements IThreadManager {

    /**
     * Futures of queued jobs, keyed by task instance. An entry is removed when its job finishes
     * normally or when removeFromQueue is called.
     */
    private final HashMap<ITask, Future> mJobs = new HashMap();

    private ExecutorService mDefaultExecutorService = Executors.newFixedThreadPool(3);
    private final ExecutorService mSingleExecutorService = Executors.newSingleThreadExecutor();
    private final Executor mUiExecutorService = TaskExecutors.MAIN_THREAD;

    private static PSThreadManager mInstance;

    public static PSThreadManager getInstance() {
        if (mInstance == null) {
            mInstance = new PSThreadManager();
        }
        return mInstance;
    }

    /**
     * Checks to see if this code is called from the UI thread.
     *
     * @return true if called from the UI thread, false otherwise
     */
    public static boolean isOnUiThread() {
        return isOnUiThread((Thread)null);
    }

    /**
     * Checks to see if this code is running on the UI thread.
     *
     * @param thread the thread you'd like to test, or null for the current thread
     * @return true if it's the UI thread, false if not
     */
    public static boolean isOnUiThread(@Nullable Thread thread) {
        if (thread == null) {
            thread = Thread.currentThread();
        }

        return Looper.getMainLooper().getThread() == thread;
    }

    /**
     * Checks to see if the given looper's thread is the UI thread.
     *
     * @param loop the loop you'd like to see if it is the UI thread.
     * @return true if it's the UI thread, false if not
     */
    public static boolean isOnUiThread(Looper loop) {
        return isOnUiThread(loop.getThread());
    }

    private PSThreadManager() {
    }

    @Override
    public void addToQueue(ITask searchTerm) {
        addToQueue(searchTerm, false);
    }

    @Override
    public void addToQueue(ITask task, boolean runOnSingleThread) {
        // Only PSTask instances are run. Any other ITask is ignored without error.
        if (task instanceof PSTask) {
            PSTask myTask = (PSTask) task;
            synchronized (mJobs) {
                Future myFuture = (runOnSingleThread? mSingleExecutorService : mDefaultExecutorService).submit(myTask.getJob());
                mJobs.put(myTask, myFuture);
            }
        }
    }

    @Override
    public void removeFromQueue(ITask task) {
        Future myFutrue;
        synchronized (mJobs) {
            myFutrue = mJobs.get(task);
        }
        if (myFutrue != null) {
            myFutrue.cancel(true);
            synchronized (mJobs) {
                mJobs.remove(task);
            }
        }
    }

    @Override
    public void getActiveThreads() {

    }

    public ITask submit(Runnable worker, boolean singleThread, boolean enforce) {
        ITask task = null;

        // Work moves to an executor only when called from the UI thread or when enforce is true.
        // Otherwise it runs synchronously on the caller's thread and null is returned.
        if (isOnUiThread() || enforce) {
            task = new PSTask();
            PSTask finalTask = (PSTask) task;
            // The wrapper removes its own mJobs entry once the worker returns normally.
            finalTask.setJob(() -> {
                worker.run();
                synchronized (mJobs) {
                    mJobs.remove(finalTask);
                }
            });

            addToQueue(task, singleThread);
        } else {
            worker.run();
        }

        return task;
    }

    public ITask submit(Runnable worker, boolean singleThread) {
        return submit(worker, singleThread, false);
    }

    public ITask submit(Runnable worker) {
        return submit(worker, false);
    }

    /**
     * Runs immediately when already on the main thread, otherwise posts to the main-thread
     * executor.
     */
    public void submitOnUiThread(Runnable worker) {
        if (isOnUiThread())
            worker.run();
        else
            mUiExecutorService.execute(worker);
    }
}
