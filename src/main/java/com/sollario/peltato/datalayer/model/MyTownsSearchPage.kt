/*
 * Argument-free serializable route key for the towns search destination.
 */
package com.sollario.peltato.datalayer.model

import kotlinx.serialization.Serializable

@Serializable
class MyTownsSearchPage
