/*
 * Holds every argument for articleViewerLambda11 so that call can be passed around as a
 * (Composer?, Int) -> Unit function. invoke forwards the stored fields in declaration order,
 * followed by the composer and int it receives.
 */
package com.sollario.peltato.ui.screen

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composer
import androidx.navigation.NavHostController

import com.sollario.peltato.datalayer.model.article.ArticleLayout
import com.sollario.peltato.viewmodel.ArticleViewerViewModel
import com.sollario.peltato.viewmodel.LoginViewModel

class ArticleViewerLambda11(
    private val viewModel: ArticleViewerViewModel,
    private val loginViewModel: LoginViewModel,
    private val navController: NavHostController,
    private val index: Int,
    private val layout: ArticleLayout,
    private val pagerState: PagerState,
    private val onFirst: (String?) -> Unit,
    private val onSecond: (Int?) -> Unit,
    private val onThird: (Int) -> Unit,
    private val onComposeA: (Composer?, Int) -> Unit,
    private val onComposeB: (Composer?, Int) -> Unit,
    private val changed: Int,
    private val changed1: Int,
    private val changed2: Int
): Function2<Composer?, Int, Unit> {
    override fun invoke(
        p1: Composer?,
        p2: Int
    ) {
        // This computes nothing itself, so any change to articleViewerLambda11's parameter list
        // must be mirrored in this call order.
        return articleViewerLambda11(
            viewModel,loginViewModel,navController,index,layout,pagerState,onFirst,onSecond,onThird,onComposeA,onComposeB,changed,changed1,changed2,p1,p2)
    }
}
