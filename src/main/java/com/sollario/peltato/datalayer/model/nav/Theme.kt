/*
 * Groups optional colors and text styles into one Gson-read theme.
 */
package com.sollario.peltato.datalayer.model.nav

import com.google.gson.annotations.SerializedName

data class Theme(
    @SerializedName("colors")
    val colors: Colors?,
    @SerializedName("textStyles")
    val textStyles: TextStyles?
) {
}
