/*
 * Supplies one pager page per entry in mPhotos: a Fragment_Photo for a non-null photo, or a blank
 * Fragment for a null entry. A position-to-fragment map is filled as pages are instantiated and
 * emptied as they are destroyed, so getRegisteredFragment can reach a live page. mClickInterface
 * must be set before pages are built, since each new photo fragment copies it at creation.
 */
package com.sollario.peltato.adapters;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.sollario.peltato.components.Listeners;
import com.sollario.peltato.fragments.Fragment_Photo;
import com.sollario.peltato.models.PhotoModel;
import com.sollario.peltato.models.StubModel;
import com.sollario.peltato.utilities.PeltatoEnums;

import java.util.ArrayList;

public class Adapter_PhotoGallery extends FragmentStatePagerAdapter {

	public ArrayList<PhotoModel> mPhotos;
	public Listeners.Listener_SimpleInterface mClickInterface;
	public StubModel stubModel;
	public PeltatoEnums.OmnitureSource omnitureSource;
	protected SparseArray<Fragment> registeredFragments = new SparseArray<>();


	public Adapter_PhotoGallery(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		try {
			// A null list or out-of-range position throws here, is caught below, and getItem
			// returns null.
			PhotoModel photo = mPhotos.get(position);

			Fragment mFragment;

			if(photo != null) {
				mFragment = new Fragment_Photo();
				((Fragment_Photo) mFragment).mPhoto = photo;
				((Fragment_Photo) mFragment).mClickInterface = mClickInterface;
			} else {
				mFragment = new Fragment();
			}

			// Tracked here and again in instantiateItem, which also covers pages the pager
			// restores from saved state without calling getItem.
			registeredFragments.put(position, mFragment);

			return mFragment;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	public int getCount() {
		// With no list set, the pager reports zero pages.
		return (mPhotos != null) ? mPhotos.size() : 0;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The parent may return a fragment restored from saved state instead of one from getItem.
		Object item = super.instantiateItem(container, position);
		if(item instanceof Fragment) {
			registeredFragments.put(position, (Fragment) item);
		}
		return item;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		try {
			// Dropping the entry keeps destroyed fragments out of lookups.
			registeredFragments.remove(position);
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.destroyItem(container, position, object);
	}

	public Fragment getRegisteredFragment(int position) {
		try {
			// Yields null for negative positions, an empty map, or positions not currently
			// instantiated.
			if(registeredFragments != null && registeredFragments.size() > 0 && position >= 0) {
				return registeredFragments.get(position);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
