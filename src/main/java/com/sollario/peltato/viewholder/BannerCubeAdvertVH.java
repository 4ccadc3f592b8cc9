/*
 * An abstract RecyclerView holder for advert rows that finds a title view and an advert container
 * in the item layout, while subclasses supply getAdvert and removeAdverts. Binding takes the row
 * background from a RecyclerAdvert and sets the title's visibility from mShowTitle.
 * hideShowAdvertView hides or shows the whole item, but only when hideOnFail is set. getAdUnit
 * turns a section name into an ad unit and falls back to mParentSection for home sections.
 */
package com.sollario.peltato.viewholder;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdSize;
import com.sollario.peltato.R;
import com.sollario.peltato.utilities.PeltatoUtils;

abstract public class BannerCubeAdvertVH extends RecyclerView.ViewHolder {

    /**
     * Empty by default, which makes getAdUnit skip the parent-section fallback.
     */
    public String mParentSection = "";
    public boolean mIsVisible = true;
    public boolean mShowTitle = true;
    /**
     * Defaults to false, so hideShowAdvertView does nothing until a caller sets it.
     */
    public boolean hideOnFail;
    public TextView mTitleTV;
    public FrameLayout mAdContainerFL;
    /**
     * Bound to the main looper, so runnables posted to it run on the UI thread.
     */
    protected Handler mHandler;

    abstract public View getAdvert();
    abstract public void removeAdverts();

    public BannerCubeAdvertVH(View itemView, AdSize adSize) {
        super(itemView);
        try {
            mHandler = new Handler(Looper.getMainLooper());
            mTitleTV = itemView.findViewById(R.id.layout_textview);
            mAdContainerFL = itemView.findViewById(R.id.layout_advert_container);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public void bindDatatoViewHolder(RecyclerAdvert recycleAdvert){
        bindDatatoViewHolder(recycleAdvert, false);
    }

    public void bindDatatoViewHolder(RecyclerAdvert recycleAdvert, boolean affiliateAd) {
        try {
            if(null != itemView){
                // -123 is RecyclerAdvert's default and means no colour was given, so the row falls
                // back to white.
                if (recycleAdvert.backgroundColor != -123) {
                    itemView.setBackgroundColor(recycleAdvert.backgroundColor);
                } else {
                    itemView.setBackgroundColor(Color.WHITE);
                }
            }

            if (null != mTitleTV) {
                if(mShowTitle){
                    mTitleTV.setVisibility(View.VISIBLE);
                } else {
                    mTitleTV.setVisibility(View.GONE);
                }
            } else {
                // A layout without a title view asks for the item to be hidden, which only takes
                // effect when hideOnFail is true.
                hideShowAdvertView(true);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public static class RecyclerAdvert {
        public AdSize adSize;
        /**
         * -123 marks the colour as not set, and bindDatatoViewHolder paints white in that case.
         */
        public int backgroundColor = -123;
        public String adType = "";
        public String mTarget;
        public String mSectionName;
        public int number;

        public RecyclerAdvert(String target, String sectionName, AdSize adSize, int number) {
            this.mTarget = target;
            this.mSectionName = sectionName;
            this.adSize = adSize;
            this.number = number;
        }

        public RecyclerAdvert(String target, String sectionName, AdSize adSize, int backgroundColor, int number) {
            this.mTarget = target;
            this.mSectionName = sectionName;
            this.adSize = adSize;
            this.backgroundColor = backgroundColor;
            this.number = number;
        }

        public RecyclerAdvert(String target, String sectionName, AdSize adSize, int backgroundColor, int number, String adType) {
            this.mTarget = target;
            this.mSectionName = sectionName;
            this.adSize = adSize;
            this.backgroundColor = backgroundColor;
            this.number = number;
            this.adType = adType;
        }
    }

    public void hideShowAdvertView(final boolean hide){
        final int displayType;
        if(hide) {
            displayType = View.GONE;
        } else {
            displayType = View.VISIBLE;
        }

        try {
            if(hideOnFail) {
                // Posting to itemView applies the visibility change on the UI thread, after any
                // work already queued there.
                itemView.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            itemView.setVisibility(displayType);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void applySetHeight(int height){
        try {
            Context context = itemView.getContext();
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            // Converts the height from dp to pixels: 250 dp on a density-2.0 screen gives a
            // heightPx of 500.
            int heightPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    height, context.getResources().getDisplayMetrics());
            // The params are set back on the view, which requests a new layout pass.
            layoutParams.height = heightPx;
            itemView.setLayoutParams(layoutParams);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Maps sectionName to an ad unit through PeltatoUtils. If the result contains "home", and
     * mParentSection is set and is not the Top Stories string, the parent section is mapped
     * instead. Returns an empty string when the mapping is empty; only Resources.NotFoundException
     * is caught here.
     */
    public String getAdUnit(Context context, String sectionName){
        String adUnit = "";
        try {
            sectionName = PeltatoUtils.generateAdUnitByArticleSection(context, sectionName);

            if(sectionName.contains("home") && !TextUtils.isEmpty(mParentSection) && !mParentSection.equalsIgnoreCase(itemView.getResources().getString(R.string.Top_Stories))){
                sectionName = PeltatoUtils.generateAdUnitByArticleSection(context, mParentSection);
            }

            if(!TextUtils.isEmpty(sectionName)){
                adUnit = sectionName;
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return adUnit;
    }
}
