/*
 * Shows daily weather forecasts in a one-layout list. setupAdapterContents copies mDataset into
 * mList, so mDataset must be set, and not null, before that call. View type 2 marks an extra-large
 * tablet in landscape and 1 every other case, but both codes inflate card_weather_daily and
 * produce a WeatherForecastDailyVH.
 */
package com.sollario.peltato.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sollario.peltato.R;
import com.sollario.peltato.models.WeatherForecastModel;
import com.sollario.peltato.viewholder.WeatherForecastDailyVH;
import com.sollario.utilities.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class Adapter_Weather_Daily extends Adapter_Basic {

	public List<WeatherForecastModel> mDataset;
	public boolean mOrientationLand = false;

	/**
	 * Replaces mList with a fresh copy on each call. A null mDataset makes addAll throw.
	 */
	public void setupAdapterContents() {
		mList = new ArrayList<>();
		mList.addAll(mDataset);
	}

	@Override
	public int getItemViewType(int position) {
		if (mList != null) {
			int type = 0;
			Object o = mList.get(position);

			// The looked-up entry does not affect the result; only the device size and
			// mOrientationLand choose between 1 and 2.
			if (!DeviceUtils.isXLargeTablet(mApplication)) {
				type = 1;
			} else {
				if (mOrientationLand) {
					type =  2;
				} else {
					type =  1;
				}
			}

			return type;

		}
		return 0;
	}

	@Override
	protected int getLayout(int i) {
		return R.layout.card_weather_daily;
	}

	@Override
	protected RecyclerView.ViewHolder getViewHolder(View v, int i) {
		try {
			switch (i) {
				case 1:
				case 2:
				default:
					return new WeatherForecastDailyVH(v, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only if building the WeatherForecastDailyVH throws, because every switch label
		// returns that holder.
		return super.getViewHolder(v, i);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		try {
			Object o = mList.get(position);
			if(o instanceof WeatherForecastModel) {
				WeatherForecastModel weatherForecastModule = (WeatherForecastModel) o;

				if (holder instanceof WeatherForecastDailyVH) {
					WeatherForecastDailyVH vh = (WeatherForecastDailyVH) holder;
					vh.bindDatatoViewHolder(position, weatherForecastModule);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
