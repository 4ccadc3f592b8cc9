/*
 * Contract for adding tasks to a background work queue and removing them from it.
 */
package com.sollario.peltato.components.threading;

public interface IThreadManager {
    void addToQueue(ITask searchTerm);
    void addToQueue(ITask searchTerm, boolean runOnSingleThread);
    void removeFromQueue(ITask task);
    void getActiveThreads();
}
