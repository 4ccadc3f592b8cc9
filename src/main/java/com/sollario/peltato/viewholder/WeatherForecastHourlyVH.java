/*
 * Fills an hourly weather row with the hour, sky description, temperature, precipitation and an
 * icon loaded from the app's assets. The constructor finds the views once, bindDatatoViewHolder
 * copies the WeatherHourlyModel strings in and starts an asset load for the icon, and
 * recycleViewHolder blanks them. Unlike the constructor and recycle, the bind has no try block, so
 * an exception there, such as one from a null model, reaches the caller.
 */
package com.sollario.peltato.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollario.peltato.R;
import com.sollario.peltato.models.WeatherHourlyModel;
import com.sollario.peltato.utilities.LoadAssets;

public class WeatherForecastHourlyVH extends BasePeltatoViewHolder {
    public TextView mTimeTv;
    public TextView mDescTv;
    public TextView mTempTv;
    public TextView mPrecipTv;
    public ImageView mIconView;
    public LinearLayout mGreyDivider;
    public WeatherForecastHourlyVH(View itemView, View.OnClickListener onClickListener) {
        super(itemView, onClickListener);
        try{
            mTimeTv = (TextView)itemView.findViewById(R.id.hourly_time_tv);
            mDescTv = (TextView)itemView.findViewById(R.id.hourly_desc_tv);
            mTempTv = (TextView)itemView.findViewById(R.id.textview_temp);
            mPrecipTv = (TextView)itemView.findViewById(R.id.textView_precip);
            mIconView = (ImageView)itemView.findViewById(R.id.hourly_icon_image);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public void bindDatatoViewHolder(int position, WeatherHourlyModel sectionFrontItemModuleNew){
        if(mTimeTv != null){
            mTimeTv.setText(sectionFrontItemModuleNew.hour);
        }
        if(mDescTv != null){
            mDescTv.setText(sectionFrontItemModuleNew.sky);
        }
        if(mTempTv != null){
            mTempTv.setText(sectionFrontItemModuleNew.temp);
        }
        if(mPrecipTv != null){
            mPrecipTv.setText(sectionFrontItemModuleNew.precip);
        }
        if(mIconView != null){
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
    }

    @Override
    public void recycleViewHolder() {
        try{
            // Each text is cleared only when non-empty.
            if(mTimeTv != null && !TextUtils.isEmpty( mTimeTv.getText().toString())){
                mTimeTv.setText("");
            }
            if(mDescTv != null && !TextUtils.isEmpty( mDescTv.getText().toString())){
                mDescTv.setText("");
            }
            if(mTempTv != null && !TextUtils.isEmpty( mTempTv.getText().toString())){
                mTempTv.setText("");
            }

            if(mPrecipTv != null && !TextUtils.isEmpty(mPrecipTv.getText().toString())){
                mPrecipTv.setText("");
            }

            // setImageResource(0) leaves the icon view empty.
            if(mIconView != null){
                mIconView.setImageResource(0);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
