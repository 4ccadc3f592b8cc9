/*
 * A holder that adds nothing to its base class: both construction and recycling just delegate.
 */
package com.sollario.peltato.viewholder;

import android.view.View;

public class EmptyErrorVH extends BasePeltatoViewHolder {

    public EmptyErrorVH(View view, View.OnClickListener listener) {
        super(view, listener);

    }

    @Override
    public void recycleViewHolder() {
        super.recycleViewHolder();
    }
}
