package com.sollario.peltato.ui

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import com.sollario.peltato.R

// The font files in res/font are copies of fonts this machine has, under the names the code gives.
@get:JvmName("latoFamily")
val latoFamily = FontFamily(Font(R.font.lato_regular), Font(R.font.lato_bold, FontWeight.Bold))
@get:JvmName("workSansFamily")
val workSansFamily = FontFamily(Font(R.font.worksans_regular), Font(R.font.worksans_bold, FontWeight.Bold))
@get:JvmName("gelasioFamily")
val gelasioFamily = FontFamily(Font(R.font.gelasio_regular))
val PoppinsFontFamily = FontFamily(Font(R.font.poppins_regular))

fun getLatoFamily() = latoFamily
fun getWorkSansFamily() = workSansFamily
fun getGelasioFamily() = gelasioFamily
