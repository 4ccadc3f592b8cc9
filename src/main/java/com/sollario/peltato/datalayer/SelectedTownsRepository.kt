package com.sollario.peltato.datalayer

import android.content.Context
import com.sollario.peltato.SelectedTownsPreferenceManager
import com.sollario.peltato.datalayer.model.Town
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Singleton repository holding the selected towns.
 * Persists them via SelectedTownsPreferenceManager.
 * 
 * Exposes the selection as a StateFlow.
 */
@Singleton
class SelectedTownsRepository @Inject constructor() {
    
    private val _selectedTowns = MutableStateFlow<List<Town>>(emptyList())
    val selectedTowns: StateFlow<List<Town>> = _selectedTowns.asStateFlow()
    
    /**
     * Load selected towns from SelectedTownsPreferenceManager.
     */
    suspend fun loadSelectedTowns(context: android.content.Context) {
        SelectedTownsPreferenceManager.init(context)
        val towns = SelectedTownsPreferenceManager.getSelectedTowns()
        _selectedTowns.value = towns
    }
    
    /**
     * Save selected towns to SelectedTownsPreferenceManager.
     */
    private suspend fun saveSelectedTowns(context: android.content.Context) {
        SelectedTownsPreferenceManager.init(context)
        SelectedTownsPreferenceManager.saveSelectedTowns(_selectedTowns.value)
    }
    
    /**
     * Add a town to the selected towns list.
     */
    suspend fun addSelectedTown(context: android.content.Context, town: Town) {
        val currentList = _selectedTowns.value.toMutableList()
        
        // Check if town already exists (by city name)
        if (currentList.any { it.city == town.city }) {
            return // Already selected
        }
        
        currentList.add(town)
        _selectedTowns.value = currentList
        saveSelectedTowns(context)
    }
    
    /**
     * Remove a town from the selected towns list.
     */
    suspend fun removeSelectedTown(context: android.content.Context, town: Town) {
        val currentList = _selectedTowns.value.toMutableList()
        currentList.removeAll { it.city == town.city }
        _selectedTowns.value = currentList
        saveSelectedTowns(context)
    }
    
    /**
     * Check if a town is currently selected (by city name).
     */
    fun isSelectedTown(town: Town): Boolean {
        return _selectedTowns.value.any { it.city == town.city }
    }
}
