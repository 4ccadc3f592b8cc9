/*
 * A WebChromeClient for adverts that overrides nothing, so every callback keeps the platform's
 * default behaviour.
 */
package com.sollario.peltato.ui.screen

import android.webkit.WebChromeClient

class AdvertsWebChromeClient internal constructor() : WebChromeClient() {
}
