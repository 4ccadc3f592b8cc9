/*
 * A base holder for the app's rows that keeps the MyApplication instance for subclasses and
 * applies the user's text-size offset to text views.
 */
package com.sollario.peltato.viewholder;

import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.peltato.readerui.viewholder.BaseViewHolder;
import com.sollario.peltato.MyApplication;
import com.sollario.peltato.User;

public class BasePeltatoViewHolder extends BaseViewHolder {

    protected MyApplication myApplication;

    public BasePeltatoViewHolder(View itemView, View.OnClickListener listener) {
        super(itemView, listener);
        try {
            myApplication = MyApplication.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds User.TEXTRESIZE_VALUE to the base size in dp, so 16 with an offset of 2 becomes 18; a
     * null view is ignored.
     */
    public void setUserTextSize(TextView textView, int textsize) {
        try {
            int fontScale = User.TEXTRESIZE_VALUE;

            if (textView != null) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textsize + fontScale);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
