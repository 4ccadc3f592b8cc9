/*
 * Finds a child view by id, cast to the caller's requested type.
 */
package com.sollario.peltato

import android.view.View
import androidx.annotation.IdRes

object Ui {

    @JvmStatic fun <E : View> viewById(rootView: View, @IdRes id: Int) = rootView.findViewById<E>(id)

}
