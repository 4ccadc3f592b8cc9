/*
 * Declares an empty internal class that implements AdConfigMarker.
 */
package com.galvobex.internal

internal class EmptyAdEventListener: AdConfigMarker
