package com.sollario.peltato.components.helpers;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.sollario.images.component.PressedEffectStateListDrawable;
import com.sollario.peltato.MyApplication;

/**
 * fontAwesomeTypeface stays null if the asset cannot be loaded.
 */
public class Helper_Font {

    public Typeface fontAwesomeTypeface;

    //core class
    protected MyApplication myApplication;

    public Helper_Font() {
        try {
            //get instance of application
            myApplication = MyApplication.getInstance();

            //initialise typeface
            fontAwesomeTypeface = Typeface.createFromAsset(myApplication.getAssets(), "fontawesome-webfont.ttf");
        } catch (Exception ex) {
            // Load failure is reported, not thrown, so callers must handle a null typeface.
            Helper_Exception.handleReportException(ex);
        }
    }

    //set drawable filter
    public Drawable setFilterColour(Drawable mDrawable, int nshColour) {
        try {
            // Colorize the drawable
            mDrawable = DrawableCompat.wrap(mDrawable.getConstantState().newDrawable());
            DrawableCompat.setTint(mDrawable.mutate(), nshColour);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        //result
        return mDrawable;
    }

    //set image view with a filter
    public void setViewWithFilterSelector(ImageView oView, int nshNormalColour, int nshPressedColour) {
        try {
            //get current drawable to set with filter
            Drawable mDrawable = oView.getDrawable();

            //check to avoid null exception
            if(mDrawable != null) {
                //set pressed states
                PressedEffectStateListDrawable mSelector = new PressedEffectStateListDrawable(mDrawable, nshPressedColour, nshNormalColour);

                //set image
                oView.setImageDrawable(mSelector);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
