/*
 * Base type for units of work given to the thread manager, carrying a name and a priority. It does
 * not override equals or hashCode, so task map lookups match by identity.
 */
package com.sollario.peltato.components.threading;

public abstract class ITask {

    public enum PRIORITY {LOW, MEDIUM, HIGH}

    private String mName;
    private PRIORITY mPriority;

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public PRIORITY getPriority() {
        return mPriority;
    }

    public void setPriority(PRIORITY mPriority) {
        this.mPriority = mPriority;
    }
}
