/*
 * Creates a cutter that drops callbacks arriving within intervalMs milliseconds of the last one
 * run.
 */
@file:JvmName("MultipleEventsCutterKt")

package com.sollario.peltato.utilities

import kotlin.time.DurationUnit
import kotlin.time.toDuration

public fun MultipleEventsCutter.Companion.get(intervalMs: Int): MultipleEventsCutter =
    MultipleEventsCutterImpl(intervalMs.toDuration(DurationUnit.MILLISECONDS))
