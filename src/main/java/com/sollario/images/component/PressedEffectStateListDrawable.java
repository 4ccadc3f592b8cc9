/*
 * Tinting is decided in onStateChange from the state array, so one drawable serves both the
 * pressed and the normal look.
 */
package com.sollario.images.component;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Shows one drawable tinted with the pressed colour while its view is pressed, and with the normal
 * colour otherwise.
 */
public class PressedEffectStateListDrawable extends StateListDrawable
{
    private final int mPressedColour;
    private final int mNormalColour;

    public PressedEffectStateListDrawable(Drawable drawable, int pressedColour, int normalColour)
    {
        super();
        mPressedColour = pressedColour;
        mNormalColour = normalColour;
        // The pressed entry must come before the empty set, because the empty set matches every
        // state and the first matching entry wins.
        addState(new int[]{android.R.attr.state_pressed}, drawable);
        addState(new int[]{}, drawable);
    }

    @Override
    protected boolean onStateChange(int[] states)
    {
        boolean isPressed = false;
        for(int state : states)
        {
            if(state == android.R.attr.state_pressed)
                isPressed = true;
        }
        // SRC_ATOP tints only the drawable's visible pixels, so transparent areas stay clear.
        setColorFilter(isPressed ? mPressedColour : mNormalColour, PorterDuff.Mode.SRC_ATOP);
        return super.onStateChange(states);
    }

    @Override
    public boolean isStateful()
    {
        // Returning true makes the view pass its state changes here; without it onStateChange
        // would never run and the tint would never change.
        return true;
    }
}
