/*
 * Image view whose height follows its measured width at a fixed ratio: 16:9 landscape by default,
 * or 9:16 when mIsVertical is set.
 */
package com.sollario.peltato.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class RatioImageView extends androidx.appcompat.widget.AppCompatImageView 
{
	/**
	 * Read on each measure pass, so a change shows only after the next layout.
	 */
	public boolean mIsVertical = false;

    public RatioImageView(Context context) 
    {
        super(context);
    }

    public RatioImageView(Context context, AttributeSet attrs) 
    {
        super(context, attrs);
    }

    public RatioImageView(Context context, AttributeSet attrs, int defStyle) 
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
    {
    	// Super runs first so the width is known; the height it chose is then replaced.
    	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        try
        {
	        int width = getMeasuredWidth();
	        int height = getMeasuredHeight();
	        if(mIsVertical)
	        {
	        	// E.g. width 360 gives 640 here, and 203 in landscape (202.5 rounded).
	        	height = Math.round(width * 1.7777f);
	        }
	        else
	        {
	        	height = Math.round(width * 0.5625f);
	        }
	        setMeasuredDimension(width, height);
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        }
    }
}
