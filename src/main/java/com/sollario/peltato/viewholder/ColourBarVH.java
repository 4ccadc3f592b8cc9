/*
 * A row holder whose only behaviour of its own is setting the item's background colour from a
 * ColourBarModule; recycling is left to the base class.
 */
package com.sollario.peltato.viewholder;

import android.view.View;

import androidx.core.content.ContextCompat;

import com.sollario.peltato.R;
import com.sollario.peltato.utilities.modules.ColourBarModule;

public class ColourBarVH extends BasePeltatoViewHolder {

    public ColourBarVH(View view, View.OnClickListener listener) {
        super(view, listener);
    }

    /**
     * The base binding runs first. A ColourBarModule then sets the background, with -999 selecting
     * blue_peltato_core. Other module types leave the background unchanged.
     */
    @Override
    public void bindDataToViewHolder(Object module, int pageNumber) {
        super.bindDataToViewHolder(module, pageNumber);
        try {
            if (module instanceof ColourBarModule) {
                ColourBarModule colourBarModule = (ColourBarModule) module;
                // The default is looked up on every bind from the item's context, so it follows
                // that context's resources.
                int defaultColour = ContextCompat.getColor(itemView.getContext(), R.color.blue_peltato_core);
                // A module built with new ColourBarModule() keeps -999 and gets the default, while
                // one built with a colour int keeps that value.
                int layoutBackgroundColour = colourBarModule.backgroundColour != -999 ? colourBarModule.backgroundColour : defaultColour;

                itemView.setBackgroundColor(layoutBackgroundColour);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void recycleViewHolder() {
        super.recycleViewHolder();
    }
}
