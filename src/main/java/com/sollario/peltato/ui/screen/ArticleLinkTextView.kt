package com.sollario.peltato.ui.screen

import android.content.Context
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.widget.TextView
import com.sollario.peltato.utilities.Utils

/**
 * The audio card's HTML link text in a classic TextView, so that its links stay clickable: a tapped
 * link's url goes to [onLinkClick].
 */
internal fun createLinkTextView(html: String, linkColor: Int, textColor: Int, onLinkClick: (String) -> Unit, context: Context): TextView =
    TextView(context).apply {
        text = Utils.parseCardHtmlContext(html, linkColor, onLinkClick, false)
        setTextColor(textColor)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
        movementMethod = LinkMovementMethod.getInstance()
    }
