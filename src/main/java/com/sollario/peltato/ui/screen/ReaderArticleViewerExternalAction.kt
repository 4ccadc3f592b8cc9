/*
 * Packs the arguments for ReaderArticleViewerExternal into a no-argument function object, so the
 * call can be stored and run later.
 */
package com.sollario.peltato.ui.screen

import android.content.Context
import androidx.navigation.NavHostController
import com.sollario.peltato.newsdayv6.models.ReaderArticleModel
import com.sollario.peltato.viewmodel.ArticleViewerViewModel

class ReaderArticleViewerExternalAction(
    private val model: ReaderArticleModel,
    private val viewModel: ArticleViewerViewModel,
    private val context: Context,
    private val navController: NavHostController,
    private val onAction: Function1<*, *>
) : Function0<Any?> {
    /**
     * Each invoke makes a fresh call with the captured values and returns whatever
     * ReaderArticleViewerExternal returns.
     */
    override fun invoke(): Any? = ReaderArticleViewerExternal(model, viewModel, context, navController, onAction)
}
