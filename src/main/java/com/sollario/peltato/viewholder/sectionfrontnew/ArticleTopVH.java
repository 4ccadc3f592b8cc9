/*
 * Binds a top-of-section article row, extending the article binder with two extra steps that run
 * after either bind overload. One is a font and alignment override for Bigbox and BigboxTV items.
 * The other wires clicks on the image container when the chosen stub is a video article. The
 * constructor sets the inherited loadLargeImages flag before any bind and looks up the container,
 * which may be absent from the layout.
 */
package com.sollario.peltato.viewholder.sectionfrontnew;

import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import com.sollario.peltato.R;
import com.sollario.peltato.models.StubModel;
import com.sollario.peltato.models.VideoArticleModel;
import com.sollario.peltato.models.VideoModel;
import com.sollario.peltato.models.navigation.ModuleModel;
import com.sollario.peltato.utilities.PeltatoEnums;
import com.sollario.peltato.utilities.modules.SectionFrontItemModuleNew;

public class ArticleTopVH extends ArticleVH
{
	private static final String TAG = "PS_" + "ArticleTopVH";

	private View mImageLayoutContainer;

	public ArticleTopVH(View itemView, View.OnClickListener viewClickListener, View.OnClickListener saveClickListener, View.OnClickListener shareClickListener)
	{
		super(itemView, viewClickListener, saveClickListener, shareClickListener);

		loadLargeImages = true;

		if (itemView != null)
		{
			mImageLayoutContainer = itemView.findViewById(R.id.image_layout_container);
		}
	}

	@Override
	public void bindDataToViewHolder(Object o, int position)
	{
		super.bindDataToViewHolder(o, position);

		// This runs after the base bind, so the Bigbox typefaces and START gravity are the last
		// ones set on these views in this call.
		setBigBoxModuleFont(o);

		try
		{
			bindImageLayoutContainer(o, position);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	@Override
	public void bindDataToViewHolder(Object o, int position, String imageUrl)
	{
		super.bindDataToViewHolder(o, position, imageUrl);

		setBigBoxModuleFont(o);

		try
		{
			bindImageLayoutContainer(o, position);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	private void setBigBoxModuleFont(Object o)
	{
		try
		{
			if(o instanceof SectionFrontItemModuleNew)
			{
				SectionFrontItemModuleNew page = (SectionFrontItemModuleNew) o;

				// Types are compared by enum name, ignoring case; a null type skips the override
				// and keeps whatever the base bind set.
				if (page.type != null &&
						(page.type.name().equalsIgnoreCase(PeltatoEnums.SectionFrontType.Bigbox.name()) ||
						page.type.name().equalsIgnoreCase(PeltatoEnums.SectionFrontType.BigboxTV.name())))
				{
					Typeface latoBold = ResourcesCompat.getFont(itemView.getContext(), R.font.lato_bold);
					Typeface ralewayBlack = ResourcesCompat.getFont(itemView.getContext(), R.font.raleway_black);

					if (titleTV != null)
					{
						titleTV.setTypeface(latoBold);
						titleTV.setGravity(Gravity.START);
					}

					if (breakingTV != null)
					{
						breakingTV.setTypeface(ralewayBlack);
						breakingTV.setGravity(Gravity.START);
					}

					if (mSubtitleTV != null)
					{
						mSubtitleTV.setGravity(Gravity.START);
					}

					if (summaryTV != null)
					{
						summaryTV.setGravity(Gravity.START);
					}
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Casts without checking, so a non-SectionFrontItemModuleNew throws and is caught. Only video
	 * stubs set the container's tags and listener; other stubs clear them.
	 */
	protected void bindImageLayoutContainer(Object o, int position)
	{
		try
		{
			SectionFrontItemModuleNew pageItem = (SectionFrontItemModuleNew) o;
			ModuleModel mModule = pageItem.moduleModel;

			StubModel stubModel = getStubModel(pageItem);

			if (stubModel instanceof VideoArticleModel)
			{
				VideoArticleModel videoArticleModel = (VideoArticleModel) stubModel;
				// The video article is wrapped in a VideoModel, and that wrapper, not the stub, is
				// stored as metaItem for the inherited video click listener.
				VideoModel videoModel = new VideoModel(videoArticleModel);

				if (mImageLayoutContainer != null)
				{
					mImageLayoutContainer.setTag(R.id.tag_metaParent, pageItem);
					mImageLayoutContainer.setTag(R.id.tag_metaItem, videoModel);
					mImageLayoutContainer.setTag(R.id.tag_metaPosition, position);
					mImageLayoutContainer.setOnClickListener(mVideoArticleClickListener);
				}
			}
			else if (mImageLayoutContainer != null)
			{
				mImageLayoutContainer.setTag(R.id.tag_metaParent, null);
				mImageLayoutContainer.setTag(R.id.tag_metaItem, null);
				mImageLayoutContainer.setTag(R.id.tag_metaPosition, null);
				mImageLayoutContainer.setOnClickListener(null);
				// A null listener does not undo the clickable flag that setOnClickListener turned
				// on, so it is cleared here to stop a reused container taking taps meant for a
				// video.
				mImageLayoutContainer.setClickable(false);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	@Override
	public void recycleViewHolder()
	{
		// Container tags are not touched here; the next bindImageLayoutContainer call either
		// rewrites or clears them.
		super.recycleViewHolder();
	}
}
