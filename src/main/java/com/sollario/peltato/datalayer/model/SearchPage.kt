package com.sollario.peltato.datalayer.model

import kotlinx.serialization.Serializable

/**
 * Has no properties, and as a plain class, instances compare by identity.
 */
@Serializable
class SearchPage
