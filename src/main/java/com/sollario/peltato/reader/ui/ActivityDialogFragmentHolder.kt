/*
 * Marks the fragment holder as a dialog activity before setup runs, so the global audio player
 * overlay is skipped.
 */
package com.sollario.peltato.reader.ui

/**
 * Dialog override for ActivityFragmentHolder
 */
class ActivityDialogFragmentHolder : ActivityFragmentHolder() {

    override fun setupViews() {
        isDialogActivity = true
        super.setupViews()
    }
}
