/*
 * Turns flings and confirmed single taps into calls on an optional swipe listener. Only a fling
 * that is mostly horizontal, long enough and fast enough counts as a swipe.
 */
package com.sollario.peltato.components;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class SwipeGestureDetector extends GestureDetector.SimpleOnGestureListener
{
	private static final int SWIPE_MIN_DISTANCE = 120;
	
	private static final int SWIPE_MIN_GRADIENT=1;
    private static final int SWIPE_THRESHOLD_VELOCITY = 100;
	
	public Listeners.Listener_Swipe mListener;
	
	public SwipeGestureDetector(Listeners.Listener_Swipe listener)
	{
		mListener = listener;
	}
	
	public SwipeGestureDetector() 
	{
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		// Ratio of horizontal to vertical travel; below 1 the fling was mostly vertical and is
		// ignored. For example, 200 px across and 50 px down gives 4, which passes.
		final float gradient = Math.abs((e1.getX()-e2.getX())/(e1.getY()-e2.getY()));
		if (gradient < SWIPE_MIN_GRADIENT)
		{
			return false;
		}
		
		// e1 is the press and e2 the release, so a positive e1.x minus e2.x means a leftward move.
		// Either direction needs over 120 px and over 100 px/s horizontally.
		if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)
		{
			//Left Swipe
			if (mListener != null)
			{
				mListener.swipe(false);
			}
		}
		else if (e2.getX()-e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)
		{
			//Right Swipe
			if (mListener != null)
			{
				mListener.swipe(true);
			}
		}
		return super.onFling(e1, e2, velocityX, velocityY);
	}
	
	@Override
	public boolean onSingleTapConfirmed(MotionEvent e)
	{
		if (mListener != null)
		{
			mListener.tapped();
		}
		return super.onSingleTapConfirmed(e);
	}

}
