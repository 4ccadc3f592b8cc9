/*
 * Shows hourly weather, inserting a date heading before each midnight entry. setupAdapterContents
 * copies mDataset and adds an HourlyHeading ahead of every "12 AM" hour. getItemViewType gives
 * headings code 3 and hours code 1 or 2, and getLayout and getViewHolder turn code 3 into a
 * heading card and every other code into an hourly card. mDataset must be set before
 * setupAdapterContents is called.
 */
package com.sollario.peltato.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sollario.peltato.R;
import com.sollario.peltato.models.WeatherHourlyModel;
import com.sollario.peltato.viewholder.WeatherForecastHourlyVH;
import com.sollario.peltato.viewholder.WeatherHourlyHeadingVH;
import com.sollario.utilities.DeviceUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Adapter_Weather_Hourly extends Adapter_Basic {

	public List<WeatherHourlyModel> mDataset;
	public boolean mOrientationLand = false;

	public void setupAdapterContents() {
		mList = new ArrayList<>();
		// The copy receives the insertions while mDataset is scanned by its own indices, so the
		// loop never sees the headings it adds.
		List<Object> list = new ArrayList<Object>(mDataset);

		int heading = 0;
		for (int i = 0; i < mDataset.size(); i++) {
			// Each entry's hour must be non-null; null entries themselves are skipped but still
			// stay in the list. hour is trimmed and compared ignoring case.
			if(mDataset.get(i) != null && mDataset.get(i).hour.trim().equalsIgnoreCase("12 AM")){
				// The pre-increment makes the first heading name tomorrow, and the counter also
				// shifts later insert points by the headings already added. Trace: with midnights
				// at dataset indices 1 and 25, the first heading goes in at 1 with getDay(1), and
				// the second goes in at 25 + 1 = 26 with getDay(2).
				list.add(i + heading, new HourlyHeading(getDay(++heading)));
			}
		}

		mList.addAll(list);
	}

	@Override
	public int getItemViewType(int position) {
		if (mList != null) {
			int type = 0;
			Object o = mList.get(position);

            if (o instanceof HourlyHeading) {
                type = 3;
            } else {
                // For hourly rows, as in the daily adapter, codes 1 and 2 depend only on the
                // device size and mOrientationLand and share one layout.
                if (!DeviceUtils.isXLargeTablet(mApplication)) {
                    type = 1;
                } else {
                    if (mOrientationLand) {
                        type = 2;
                    } else {
                        type = 1;
                    }
                }
            }

			return type;

		}
		return 0;
	}

	@Override
	protected int getLayout(int i) {
        switch (i) {
            case 3:
                return R.layout.card_hourly_heading;
            default:
                return R.layout.card_weather_hourly;
        }
	}

	@Override
	protected RecyclerView.ViewHolder getViewHolder(View v, int i) {
		try {
			switch (i) {
				case 1:
				case 2:
                default:
					return new WeatherForecastHourlyVH(v, null);
				// The switch jumps straight to a matching label, so code 3 still reaches this case
				// even though it is written after default.
				case 3:
					return new WeatherHourlyHeadingVH(v,	null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.getViewHolder(v, i);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		try {
			Object o = mList.get(position);

			if(o instanceof WeatherHourlyModel) {
				WeatherHourlyModel weatherHoulyModel = (WeatherHourlyModel) o;
				if (holder instanceof WeatherForecastHourlyVH) {
					WeatherForecastHourlyVH vh = (WeatherForecastHourlyVH) holder;
					vh.bindDatatoViewHolder(position, weatherHoulyModel);
				}
			} else if (o instanceof HourlyHeading) {
				HourlyHeading heading = (HourlyHeading) o;
				if (holder instanceof WeatherHourlyHeadingVH) {
					WeatherHourlyHeadingVH vh = (WeatherHourlyHeadingVH) holder;
					vh.bindDatatoViewHolder(position, heading.mDateTime);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Counts days from the current device date and time zone, and Locale.US keeps the day and
	 * month names in English whatever the device language.
	 */
	private String getDay(int daysFromNow) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_YEAR, daysFromNow);
		Date forTomorrow = c.getTime();
		SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE, MMMM d", Locale.US); // the full day of the week with the date like Tuesday, May 19
		return dateFormat.format(forTomorrow);
	}

	public class HourlyHeading {
        public String mDateTime;

        public HourlyHeading(String dateTime) {
            this.mDateTime = dateTime;
        }
	}
}
