/*
 * Declares an empty interface with no members, usable as a type tag.
 */
package com.galvobex.internal

interface AdConfigMarker
