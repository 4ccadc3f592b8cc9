/*
 * Task whose work is a Runnable, which the thread manager submits to an executor.
 */
package com.sollario.peltato.components.threading;

public class PSTask extends ITask{
    private Runnable mJob;

    public Runnable getJob() {
        return mJob;
    }

    public void setJob(Runnable mJob) {
        this.mJob = mJob;
    }
}
