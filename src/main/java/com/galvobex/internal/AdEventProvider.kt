package com.galvobex.internal

/**
 * The ad manager's event provider is the marker type that EmptyAdEventListener implements.
 */
typealias AdEventProvider = AdConfigMarker
