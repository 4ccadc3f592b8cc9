/*
 * Routes storage calls to AppStorageManager: the interface's save and load always read and write
 * the favourites entry, while expanded and show-all state have their own methods. Each value is a
 * string held in the Context's preferences DataStore.
 */
package com.sollario.peltato.storage

import android.content.Context
import kotlinx.coroutines.flow.Flow

class StorageRepo(context: Context) : IStorageRepo {

    val storageManager = AppStorageManager(context)

    // Save favorite items
    override suspend fun save(key: String, json: String) {
        storageManager.saveFavoriteItems(json)
    }

    // Load favorite items
    override fun load(key: String): Flow<String?> {
        // Emits an empty string, not null, when nothing has been saved yet.
        return storageManager.favoriteItemsFlow
    }

    suspend fun saveExpandedState(expandedStateJson: String) {
        return storageManager.saveExpandedState(expandedStateJson)
    }

    fun loadExpandedState(): Flow<String?> {
        return storageManager.expandedStateFlow
    }

    // Save show-all state
    suspend fun saveShowAllState(showAllStateJson: String) {
        storageManager.saveShowAllState(showAllStateJson)
    }

    // Load show-all state
    fun loadShowAllState(): Flow<String?> {
        return storageManager.showAllStateFlow
    }

    // Deleting is not supported; does nothing
    override fun delete(key: String) {
    }
}
