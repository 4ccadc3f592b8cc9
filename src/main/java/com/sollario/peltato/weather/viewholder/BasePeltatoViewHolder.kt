/*
 * Base class for this package's view holders; it passes the item view and click listener unchanged
 * to BaseViewHolder.
 */
package com.sollario.peltato.weather.viewholder

import android.view.View
import com.peltato.readerui.viewholder.BaseViewHolder

open class BasePeltatoViewHolder(itemView: View?, onClicked: View.OnClickListener?) :  BaseViewHolder(itemView, onClicked) {
}
