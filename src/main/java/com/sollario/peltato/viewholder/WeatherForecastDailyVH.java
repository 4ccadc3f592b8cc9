/*
 * Fills a daily weather forecast row with the day, sky description, high and low temperatures and
 * an icon loaded from the app's assets. The constructor finds the views once, bindDatatoViewHolder
 * copies the WeatherForecastModel strings into them and starts an asset load for the icon, and
 * recycleViewHolder blanks everything for reuse. Each method prints and swallows its exceptions,
 * and every view is null-checked before use.
 */
package com.sollario.peltato.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollario.peltato.R;
import com.sollario.peltato.models.WeatherForecastModel;
import com.sollario.peltato.utilities.LoadAssets;

public class WeatherForecastDailyVH extends BasePeltatoViewHolder {
    public TextView mDayTv;
    public TextView mDescTv;
    public TextView mTempHighTv;
    public TextView mTempLowTv;
    public ImageView mIconView;
    public LinearLayout mGreyDivider;
    public WeatherForecastDailyVH(View itemView, View.OnClickListener onClickListener) {
        super(itemView, onClickListener);
        try{
            mDayTv = (TextView)itemView.findViewById(R.id.textView_day);
            mDescTv = (TextView)itemView.findViewById(R.id.textView_desc);
            mTempHighTv = (TextView)itemView.findViewById(R.id.textView_temp_high);
            mTempLowTv = (TextView)itemView.findViewById(R.id.textView_temp_low);
            mIconView = (ImageView)itemView.findViewById(R.id.daily_icon);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public void bindDatatoViewHolder(int position, WeatherForecastModel sectionFrontItemModuleNew){
        try{
            if(mDayTv != null){
                mDayTv.setText(sectionFrontItemModuleNew.day);
            }
            if(mDescTv != null){
                mDescTv.setText(sectionFrontItemModuleNew.sky);
            }
            if(mTempHighTv != null){
                mTempHighTv.setText(sectionFrontItemModuleNew.high);
            }
            if(mTempLowTv != null){
                mTempLowTv.setText(sectionFrontItemModuleNew.low);
            }
            if(mIconView != null){
                // The old icon is cleared first, so until LoadAssets sets the new one the row
                // shows no icon rather than the previous one.
                mIconView.setImageResource(0);

                String filename = myApplication.getWeatherIconFromAssets(sectionFrontItemModuleNew.iconName);
                String metaKey = "weathericons/" + filename;
                mIconView.setTag(R.id.tag_metakey, metaKey);

                //try and load from assets
                LoadAssets loadAssets = new LoadAssets();
                loadAssets.mFile = filename;
                loadAssets.mAssetmanager = itemView.getContext().getAssets();
                loadAssets.mParentFolder = "weathericons";
                loadAssets.mUrl = metaKey;
                loadAssets.mImageView = mIconView;
                loadAssets.execute();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void recycleViewHolder() {
        try{
            // Each text is cleared only when non-empty; setImageResource(0) then removes the icon.
            if(mDayTv != null && !TextUtils.isEmpty( mDayTv.getText().toString())){
                mDayTv.setText("");
            }
            if(mDescTv != null && !TextUtils.isEmpty( mDescTv.getText().toString())){
                mDescTv.setText("");
            }
            if(mTempHighTv != null && !TextUtils.isEmpty( mTempHighTv.getText().toString())){
                mTempHighTv.setText("");
            }

            if(mTempLowTv != null && !TextUtils.isEmpty(mTempLowTv.getText().toString())){
                mTempLowTv.setText("");
            }

            if(mIconView != null){
                mIconView.setImageResource(0);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
