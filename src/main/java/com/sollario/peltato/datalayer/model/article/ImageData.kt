package com.sollario.peltato.datalayer.model.article

/**
 * Matches "Vertical" ignoring case; a null orientation counts as not vertical.
 */
fun ImageData.isVerticalImage(): Boolean = imageOrientation?.equals("Vertical", true) ?: false
