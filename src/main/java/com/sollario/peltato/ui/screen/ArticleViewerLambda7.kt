/*
 * Stores the arguments needed by articleViewerLambda7 and exposes them as a (Composer?, Int) ->
 * Unit function. invoke forwards the stored fields in declaration order, followed by the composer
 * and int it receives.
 */
package com.sollario.peltato.ui.screen

import androidx.compose.runtime.Composer
import androidx.navigation.NavHostController

import com.sollario.peltato.datalayer.model.IndividualArticle
import com.sollario.peltato.datalayer.model.article.ArticleLayout
import com.sollario.peltato.datalayer.model.sectionfront.Card
import com.sollario.peltato.enums.CardType
import com.sollario.peltato.viewmodel.ArticleViewerViewModel
import com.sollario.peltato.viewmodel.LoginViewModel

class ArticleViewerLambda7(
    private val navController: NavHostController,
    private val viewModel: ArticleViewerViewModel,
    private val index: Int,
    private val list: List<Card>?,
    private val title: String?,
    private val type: CardType?,
    private val loginViewModel: LoginViewModel,
    private val article: IndividualArticle?,
    private val onClick: (String?) -> Unit,
    private val layout: ArticleLayout,
    private val subtitle: String?,
    private val changed: Int,
    private val changed1: Int,
    private val changed2: Int
): Function2<Composer?, Int, Unit> {
    override fun invoke(
        p1: Composer?,
        p2: Int
    ) {
       // Subtitle is passed after layout, as in the constructor, so this order mirrors the
       // declaration rather than grouping the card-list fields together.
       return articleViewerLambda7(
           navController,viewModel,index,list,title,type,loginViewModel,article,onClick,layout,subtitle,changed,changed1,changed2,p1,p2)
    }

}
