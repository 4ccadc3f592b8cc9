package com.sollario.peltato.ui.screen

import androidx.annotation.DrawableRes
import com.sollario.peltato.R
import com.sollario.peltato.enums.ThemeType

/** The display-theme tab's icon for [theme]; the tab's selection shows in the icon's tint, not its shape. */
@DrawableRes
fun getIconRes(isSelected: Boolean, theme: ThemeType): Int = when (theme) {
    ThemeType.LIGHT -> R.drawable.ic_theme_light
    ThemeType.DARK -> R.drawable.ic_theme_dark
    ThemeType.SYSTEM -> R.drawable.ic_theme_system
}
