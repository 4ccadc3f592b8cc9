package com.sollario.peltato.storage

import kotlinx.coroutines.flow.Flow

/**
 * load is nullable here, but StorageRepo returns a non-null Flow.
 */
interface IStorageRepo {
    // Save favorite items (JSON string)
    suspend fun save(key: String, json: String)

    // Load favorite items (returns a Flow)
    fun load(key: String): Flow<String?>?

    // Delete favorite items (removes from the repository)
    fun delete(key: String)
}
