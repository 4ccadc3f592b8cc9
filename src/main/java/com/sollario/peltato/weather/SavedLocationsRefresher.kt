/*
 * Runnable that refills and redraws the saved-locations adapter, doing nothing when it is null.
 */
package com.sollario.peltato.weather

internal class SavedLocationsRefresher( private val adapterSavedLocations: LocationFragment.SavedLocationsAdapter?) : Runnable {
    override fun run() {
        adapterSavedLocations?.setupAdapterContents()
        adapterSavedLocations?.notifyDataSetChanged()
    }
}
