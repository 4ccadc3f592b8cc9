/*
 * A serializable data class holding one non-null name.
 */
package com.sollario.peltato.datalayer.model

import kotlinx.serialization.Serializable

@Serializable
data class Profile(val name: String)
