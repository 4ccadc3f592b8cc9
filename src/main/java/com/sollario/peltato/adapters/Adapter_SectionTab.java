/*
 * Supplies one fragment per section to a looping pager. With two or more sections it reports two
 * extra pages, and it maps each pager position back to a section index before building a fragment.
 * Scores sections get a Fragment_Scores; all others get a Fragment_SectionFront wired with the
 * public listeners and alerts, which must be set before the pager asks for items.
 * mRegisteredFragments tracks live fragments by pager position. With boundary caching on,
 * destroying the first or last real page (position 1 or the section count) is deferred into
 * mToDestroy, so instantiateItem can return the same object; notifyDataSetChanged then destroys
 * those deferred pages.
 */
package com.sollario.peltato.adapters;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.peltato.readerui.models.navigation.SectionModel;
import com.sollario.peltato.components.Listeners;
import com.sollario.peltato.fragments.Fragment_Scores;
import com.sollario.peltato.fragments.Fragment_SectionFront;
import com.sollario.peltato.models.AlertModel;
import com.sollario.peltato.utilities.ParserConsts;
import com.sollario.peltato.widgets.LoopViewPager;

import java.util.ArrayList;
import java.util.HashMap;

public class Adapter_SectionTab extends FragmentStatePagerAdapter
{
	public Listeners.Listener_StandAloneSection mStandAloneListener;
	public Listeners.Listener_SimpleInterface mSimpleListener;
	public Listeners.Listener_SectionFrontDataModified mSectionFrontDataListener;
	public Listeners.Listener_VideoResize mResizeOrder;
	public Listeners.Listener_SimpleInterface mOmnitureActivationListener;

	public ArrayList<SectionModel> mSectionModelList;
	/**
	 * Keyed by real section index; a missing key passes a null sub-section to the fragment.
	 */
	public HashMap<Integer, SectionModel> mSubSectionList;
	public ArrayList<AlertModel> mAlertModelList;

	private SparseArray<Fragment> mRegisteredFragments = new SparseArray<>();
	private SparseArray<ToDestroy> mToDestroy = new SparseArray<>();
	/**
	 * Off by default; this turns on the deferred destruction of the two boundary pages.
	 */
	private boolean mBoundaryCaching;

	public Adapter_SectionTab(FragmentManager fm)
	{
		super(fm);
	}

	public void setBoundaryCaching(boolean boundaryCaching)
	{
		mBoundaryCaching = boundaryCaching;
	}

	@Override
	public Fragment getItem(int localPosition)
	{
		Fragment fragmentReturn;

		try
		{
			// Maps the looping pager position to a section index, so the extra end pages reuse the
			// sections from the opposite end.
			int position = LoopViewPager.toRealPosition(localPosition, mSectionModelList.size());
			SectionModel sectionModel = mSectionModelList.get(position);
			SectionModel subSectionModel = mSubSectionList.get(position);

			if(sectionModel.type.equals(ParserConsts.PeltatoContentType.SCORES))
			{
				Fragment_Scores fragScores = new Fragment_Scores();
				fragScores.mOmnitureActivationListener = mOmnitureActivationListener;
				fragScores.mSectionFrontDataListener = mSectionFrontDataListener;
				fragScores.mSectionModel = sectionModel;

				fragmentReturn = fragScores;
			}
			else
			{
				Fragment_SectionFront fragSectionFront = new Fragment_SectionFront();
				fragSectionFront.mAlertsUpdateListener = mSimpleListener;
				fragSectionFront.mOmnitureActivationListener = mOmnitureActivationListener;
				fragSectionFront.mSectionFrontDataListener = mSectionFrontDataListener;
				fragSectionFront.mStandAloneListener = mStandAloneListener;
				fragSectionFront.mSectionModel = sectionModel;
				fragSectionFront.mSubSectionModel = subSectionModel;
				fragSectionFront.mResizeOrder = mResizeOrder;
				fragSectionFront.updateAlerts(mAlertModelList);

				fragmentReturn = fragSectionFront;
			}
		}
		catch(Exception e)
		{
			// Any failure, such as an unset list, returns null instead of a fragment.
			e.printStackTrace();
			fragmentReturn = null;
		}

		return fragmentReturn;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		try
		{
			if(mBoundaryCaching)
			{
				// A deferred page at this position is revived and registered again, without going
				// through the superclass.
				ToDestroy toDestroy = mToDestroy.get(position);

				if(toDestroy != null)
				{
					mToDestroy.remove(position); // don't need anymore
					mRegisteredFragments.put(position, (Fragment) toDestroy.object);
					return toDestroy.object;
				}
			}

			Fragment ret = (Fragment) super.instantiateItem(container, position);
			mRegisteredFragments.put(position, ret);
			return ret;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		return null;
	}

	@Override
	public int getCount()
	{
		int totalCount = 0;

		if(mSectionModelList != null)
		{
			// Two extra pages wrap around the ends; e.g. three sections give five pages, one
			// section gives one and zero sections give zero.
			totalCount = mSectionModelList.size() < 2 ? mSectionModelList.size() : mSectionModelList.size() + 2;
		}

		return totalCount;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		try
		{
			int firstPos = getRealFirstPosition();
			int lastPos = getRealLastPosition();

			// The page is unregistered even when its destruction is deferred, so
			// getRegisteredFragments does not list cached boundary pages.
			mRegisteredFragments.remove(position);

			if(mBoundaryCaching && (position == firstPos || position == lastPos))
			{
				mToDestroy.put(position, new ToDestroy(container, position, object));
			}
			else
			{
				super.destroyItem(container, position, object);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void notifyDataSetChanged()
	{
		try
		{
			// Release the cached boundary pages before the pager rebuilds its views
			if(mToDestroy != null)
			{
				// Deferred entries are only stored at the real first and last positions, 1 and the
				// section count, so only those two are checked.
				ToDestroy d = mToDestroy.get(1);

				if(d != null)
					super.destroyItem(d.container, d.position, d.object);

				if(mSectionModelList != null)
				{
					d = mToDestroy.get(mSectionModelList.size());
					if(d != null)
						super.destroyItem(d.container, d.position, d.object);
				}
			}

			// The cache is emptied even when no entry was found.
			mToDestroy = new SparseArray<>();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		super.notifyDataSetChanged();
	}

	public SparseArray<Fragment> getRegisteredFragments()
	{
		try
		{
			// This returns the live array, not a copy, so later instantiate and destroy calls
			// change what the caller holds.
			if(mRegisteredFragments != null)
				return mRegisteredFragments;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		return null;
	}

	static class ToDestroy
	{
		Object object;
		int position;
		ViewGroup container;

		public ToDestroy(ViewGroup container, int position, Object object)
		{
			this.container = container;
			this.position = position;
			this.object = object;
		}
	}

	public int toRealPosition(int position)
	{
		int realCount = getRealCount();
		if(realCount == 0)
			return 0;
		// Pager position 1 maps to section 0. E.g. with three sections, position 0 gives -1 % 3 =
		// -1, plus 3 = 2, the last section, and position 4 gives 3 % 3 = 0, the first.
		int realPosition = (position - 1) % realCount;
		if(realPosition < 0)
			realPosition += realCount;
		return realPosition;
	}

	private int getRealLastPosition()
	{
		return getRealFirstPosition() + getRealCount() - 1;
	}

	public int getRealCount()
	{
		return mSectionModelList != null ? mSectionModelList.size() : 0;
	}

	private int getRealFirstPosition()
	{
		return 1;
	}

	public int toInnerPosition(int realPosition)
	{
		// Inverse of toRealPosition for in-range indexes: section 0 sits at pager position 1.
		return realPosition + 1;
	}

}
