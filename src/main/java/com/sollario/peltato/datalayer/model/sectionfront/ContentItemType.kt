package com.sollario.peltato.datalayer.model.sectionfront

import kotlinx.serialization.Serializable

/**
 * A sealed interface representing the different types of content items.
 *
 * By using a sealed interface, the serializer can deserialize polymorphic
 * items into distinct, strongly-typed objects (`Content`, `ScoresModel`).
 */
@Serializable
sealed interface ContentItemType
