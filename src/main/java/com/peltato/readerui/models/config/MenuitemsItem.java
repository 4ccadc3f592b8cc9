/*
 * A plain bean of five String fields, each with a getter and setter and null until set. Since it
 * is Serializable and holds only Strings, a whole item can be written with Java serialization.
 */
package com.peltato.readerui.models.config;

/**
 * One entry of the reader menu in paper_config.json.
 */
public class MenuitemsItem implements java.io.Serializable {

    private String mBackground;
    private String mFont;
    private String mForeground;
    private String mTitle;
    /**
     * Getters return whatever was last set, with no default value and no check.
     */
    private String mFunction;

    public String getBackground() {
        return mBackground;
    }

    public void setBackground(String background) {
        mBackground = background;
    }

    public String getFont() {
        return mFont;
    }

    public void setFont(String font) {
        mFont = font;
    }

    public String getForeground() {
        return mForeground;
    }

    public void setForeground(String foreground) {
        mForeground = foreground;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getFunction() {
        return mFunction;
    }

    public void setFunction(String function) {
        mFunction = function;
    }

}
