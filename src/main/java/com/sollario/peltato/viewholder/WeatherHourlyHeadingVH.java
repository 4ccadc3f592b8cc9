/*
 * Shows the heading text above an hourly weather list; bind sets the title and recycle blanks it.
 */
package com.sollario.peltato.viewholder;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollario.peltato.R;
import com.sollario.utilities.DeviceUtils;

public class WeatherHourlyHeadingVH extends BasePeltatoViewHolder {
    public TextView mTimeTv;
    public LinearLayout mGreyDivider;
    public WeatherHourlyHeadingVH(View itemView, View.OnClickListener onClickListener) {
        super(itemView, onClickListener);
        try{
            mTimeTv = (TextView)itemView.findViewById(R.id.hourly_title_tv);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public void bindDatatoViewHolder(int position, String title){
        if(mTimeTv != null){
            // On extra-large tablets the text is set to white; other devices keep the layout's
            // color, and recycle never resets the color.
            if(DeviceUtils.isXLargeTablet(itemView.getContext())){
                mTimeTv.setTextColor(Color.WHITE);
            }
            mTimeTv.setText(title);
        }
    }

    @Override
    public void recycleViewHolder() {
        try{
            // The text is cleared only when it is non-empty.
            if(mTimeTv != null && !TextUtils.isEmpty( mTimeTv.getText().toString())){
                mTimeTv.setText("");
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
