/*
 * A line background span that paints a solid rectangle behind each line's text, widened by a fixed
 * padding on both sides.
 */
package com.sollario.peltato.utilities;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.style.LineBackgroundSpan;

public class PaddingBackgroundColorSpan implements LineBackgroundSpan
{
	private int mBackgroundColor;
	private Rect mBgRect;
	private int mPadding;

	public PaddingBackgroundColorSpan(int bgColor, int padding)
	{
		try{
			mBackgroundColor = bgColor;
			mPadding = padding;
			mBgRect = new Rect();
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void drawBackground(Canvas canvas, Paint paint, int left, int right, int top, int baseline, int bottom, CharSequence text, int start, int end, int lnum)
	{
		try{
			final int width = Math.round(paint.measureText(text, start, end));
			final int paintColor = paint.getColor();
			// The rectangle covers the measured text width plus mPadding on each side; left 10,
			// width 100 and padding 8 give 2 to 118.
			mBgRect.set(left-mPadding, top, left + width+mPadding, bottom);
			paint.setColor(mBackgroundColor);
			canvas.drawRect(mBgRect, paint);
			// Restoring the colour keeps later drawing from using the background colour.
			paint.setColor(paintColor);
		} catch (Exception e){
			e.printStackTrace();
		}
	}
}
