/*
 * Extends WebChromeClient with no overrides, so every callback keeps its default behaviour.
 */
package com.sollario.peltato.ui.screen

import android.webkit.WebChromeClient

class ReaderArticleWebChromeClient : WebChromeClient()
