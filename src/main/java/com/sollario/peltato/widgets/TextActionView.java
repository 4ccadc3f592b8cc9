/*
 * RelativeLayout that inflates the view_actiontext layout into itself and exposes its
 * actionview_text TextView as mVariableText for callers to fill.
 */
package com.sollario.peltato.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollario.peltato.R;

public class TextActionView extends RelativeLayout
{
    /**
     * Stays null in the layout editor or when inflation fails, so callers must handle null.
     */
    public TextView mVariableText = null;

    public TextActionView(Context context)
    {
        super(context);
        init(context);
    }

    public TextActionView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public TextActionView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context ctx)
    {
        // Skipped in the layout editor preview, where only the empty container is drawn.
        if(!isInEditMode())
        {
            try
            {
                LayoutInflater inflater = LayoutInflater.from(ctx);
                // attachToRoot true places the inflated views directly under this layout, which
                // lets findViewById find the text view.
                inflater.inflate(R.layout.view_actiontext, this, true);
                mVariableText = findViewById(R.id.actionview_text);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }
}
