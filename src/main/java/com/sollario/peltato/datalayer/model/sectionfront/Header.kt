/*
 * Declares a header as an empty serializable type that carries no fields.
 */
package com.sollario.peltato.datalayer.model.sectionfront

import kotlinx.serialization.Serializable

@Serializable
class Header
