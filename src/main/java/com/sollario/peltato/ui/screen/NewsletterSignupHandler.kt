/*
 * Adapts newsletter signup to a four-argument callback. Each call launches a coroutine in the
 * given scope, gets the view model's signupNewsletter Result there, and hands it unchanged to
 * onComplete.
 */
package com.sollario.peltato.ui.screen

import com.sollario.peltato.viewmodel.ArticleViewerViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Newsletter signup callback.
 */
private class NewsletterSignupHandler(
    private val coroutineScope: CoroutineScope,
    private val articleViewerViewModel: ArticleViewerViewModel
) : (
    String,
    String?,
    Map<String, String>?,
    (Result<Boolean>) -> Unit
) -> Unit {

    override fun invoke(
        email: String,
        signupAction: String?,
        parameters: Map<String, String>?,
        onComplete: (Result<Boolean>) -> Unit
    ) {
        // invoke returns without waiting for the signup. onComplete is called later, from inside
        // the launched coroutine.
        coroutineScope.launch {
            val result = articleViewerViewModel.signupNewsletter(
                email,
                signupAction,
                parameters
            )
            onComplete(result)
        }
    }
}
