/*
 * Turns a Font's family name into a Compose FontFamily and derives a line height for a font size
 * from that family.
 */
package com.sollario.peltato.datalayer.model.nav

import androidx.compose.ui.text.font.FontFamily
import com.sollario.peltato.ui.getGelasioFamily
import com.sollario.peltato.ui.getLatoFamily
import com.sollario.peltato.ui.getWorkSansFamily

fun Font?.getFont(): FontFamily?{
    var fontFamily: FontFamily? = null
    // A null receiver, a null family or an unrecognized name returns null, and matching ignores
    // case.
    if(this != null && family != null) {
        if (family.lowercase() == "Lato".lowercase()) {
            fontFamily = getLatoFamily()
        } else if (family.lowercase() == "WorkSans".lowercase()) {
            fontFamily = getWorkSansFamily()
        } else if (family.lowercase() == "Gelasio".lowercase()) {
            fontFamily = getGelasioFamily()
        }
    }
    return fontFamily
}

fun FontFamily.getLineHeight(fontsize: Int): Int{

    var lineheight = (fontsize * 1.5)
    if(this == getLatoFamily()) {
        // keeps the default line height
    }else if(this == getWorkSansFamily()){
        // keeps the default line height
    }else if(this == getGelasioFamily()){
        // Other families use 1.5 times the size and Gelasio uses 1.2, so size 16 gives 19.2, which
        // toInt truncates to 19.
        lineheight = (fontsize * 1.2)
    }
    return lineheight.toInt()
}
