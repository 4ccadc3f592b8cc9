/*
 * Declares an internal class with no members and no supertypes.
 */
package com.galvobex.internal

internal class EmptyMarker
