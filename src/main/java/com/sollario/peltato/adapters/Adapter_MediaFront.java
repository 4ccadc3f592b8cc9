/*
 * Builds and drives the row list for a photo or video media section front in a RecyclerView. One
 * of the two setup methods flattens the first content module of mSectionFront into mList as a
 * header bar, a colour bar, spacers, media cards and two cube adverts. getItemViewType then maps
 * each row's model class to a numeric type, getLayout and getViewHolder turn that type into a
 * layout and a holder, and onBindViewHolder hands the row model back to the matching holder. Every
 * advert holder that is created registers its ad view in mPublisherAdList, which
 * onPauseResumeDestroyAdverts walks to pause, resume or release all of them at once. The attach
 * and detach handlers resume and pause single advert rows as they scroll.
 */
package com.sollario.peltato.adapters;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.peltato.readerui.models.navigation.SectionModel;
import com.sollario.peltato.R;
import com.sollario.peltato.components.AdRequestManager;
import com.sollario.peltato.models.StubModel;
import com.sollario.peltato.models.navigation.ModuleModel;
import com.sollario.peltato.models.navigation.SectionFrontModel;
import com.sollario.peltato.utilities.PeltatoEnums;
import com.sollario.peltato.utilities.modules.BlankSpaceModule;
import com.sollario.peltato.utilities.modules.ColourBarModule;
import com.sollario.peltato.utilities.modules.GreyBarDarkModule;
import com.sollario.peltato.utilities.modules.GreyBarModule;
import com.sollario.peltato.utilities.modules.SectionFrontItemModuleNew;
import com.sollario.peltato.viewholder.BannerCubeAdvertVH;
import com.sollario.peltato.viewholder.BannerCubeAdvertVH.RecyclerAdvert;
import com.sollario.peltato.viewholder.BasePeltatoViewHolder;
import com.sollario.peltato.viewholder.BlankSpaceVH;
import com.sollario.peltato.viewholder.ColourBarVH;
import com.sollario.peltato.viewholder.GreyBarVH;
import com.sollario.peltato.viewholder.HeaderBarVH;
import com.sollario.peltato.viewholder.PubAdvertVH;
import com.sollario.peltato.viewholder.mediafront.MediaSectionVH;
import com.sollario.peltato.viewholder.mediafront.MediaTopBarVH;
import com.sollario.utilities.NetworkUtils;

import java.util.ArrayList;

public class Adapter_MediaFront extends Adapter_Basic {
    public StubModel stubModel;
    /**
     * Section front whose first content module supplies the media rows and whose title fills the
     * header. It must be set before a setup method runs; otherwise the photo build leaves the list
     * empty and the video build adds only its trailing divider, advert and spacer.
     */
    public SectionFrontModel mSectionFront;
    /**
     * Read only for its title and tabs: the title becomes the header's category title when the
     * section has at least one tab.
     */
    public SectionModel mSectionModel;

    /**
     * Handed to holders when they are created in getViewHolder, so they must be assigned before
     * the RecyclerView first inflates rows. mMoreClickedListener goes to the header bar and the
     * other three go to each media card.
     */
    public View.OnClickListener mOnClickListener, mMoreClickedListener, mSavedClickedListener, mSharedClickedListener;
    /**
     * Both greys are resolved once during construction from the inherited mApplication. darkGrey
     * backs the video build's spacers and adverts, and lightGrey backs the photo spacers.
     */
    public int darkGrey = ContextCompat.getColor(mApplication, R.color.black_grey);
    public int lightGrey = ContextCompat.getColor(mApplication, R.color.grey_peltato_pagebg);
    /**
     * mIsVisible is copied onto advert holders and base holders at every bind, so a change shows
     * up only after those rows are bound again.
     */
    public boolean mOrientationLand = false, mIsVisible = true;
    /**
     * Chooses view type 1 (photo card) or 2 (video card) for every MediaModule row, and is also
     * passed into each MediaSectionVH.
     */
    boolean mIsPhoto;
    /**
     * Every advert view created in getViewHolder is appended here. The setup methods create the
     * list lazily, and the release path of onPauseResumeDestroyAdverts replaces it with an empty
     * one.
     */
    protected ArrayList<AdManagerAdView> mPublisherAdList;
    /**
     * Ad unit keys indexed by advert slot: index 0 feeds the advert placed before the fourth media
     * item, and index 1 feeds the advert after the last item.
     */
    protected String[] mAds = new String[]{"as1", "bs2", "bs3"};

    /**
     * Nothing in this class changes the flag afterwards, so one adapter serves only photo rows or
     * only video rows.
     */
    public Adapter_MediaFront(boolean isPhoto) {
        mIsPhoto = isPhoto;
    }

    /**
     * Rebuilds mList from scratch and keeps the existing advert view list. With no section front or no
     * content, the list stays empty. An exception is only logged, so the list may be left partly
     * built.
     */
    public void setupPhotoAdapterContents() {
        try {
            // Kept across rebuilds so advert views that were already created stay tracked.
            if (mPublisherAdList == null) mPublisherAdList = new ArrayList<>();
            mList = new ArrayList<>();

            // Check if section front is available
            if (mSectionFront != null && mSectionFront.content != null && mSectionFront.content.size() > 0) {
                // The photo header uses the core blue for both its text and separator colours, and
                // white for the category colour.
                int mTextColor = ContextCompat.getColor(mApplication.getApplicationContext(), R.color.blue_peltato_core),
                        mSeparatorColor = ContextCompat.getColor(mApplication.getApplicationContext(), R.color.blue_peltato_core),
                        mCategoryColor = Color.WHITE;
                String mCategoryTitle = "";
                // Only show the category title if the section model has tabs
                if (mSectionModel != null && mSectionModel.tabs != null && mSectionModel.tabs.size() > 0) {
                    mCategoryTitle = mSectionModel.title;
                }
                // Construct header bar - using Moduel model and wrap in SFIM
                ModuleModel module = new ModuleModel();
                // The header shows the section front's own title, carried in a throwaway
                // ModuleModel.
                module.title = mSectionFront.title;

                // The header, colour bar and light-grey spacer always take the first three rows,
                // so media rows start at adapter position 3.
                mList.add(new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.HeaderBar,
                        0,
                        module,
                        null,
                        mCategoryTitle,
                        mCategoryColor,
                        Color.BLACK,
                        mSeparatorColor,
                        mTextColor));
                // Add colour bar
                mList.add(new ColourBarModule());
                // Add spacer between section header & 1st entry
                mList.add(new BlankSpaceModule(lightGrey, true));
                // Only the first content module is ever laid out; any further modules in content
                // are ignored.
                int mPosition = 0;
                // Get current content module
                ModuleModel moduleModel = mSectionFront.content.get(mPosition);
                // Make sure that items exist
                if (moduleModel.items != null && moduleModel.items.size() > 0) {
                    int mSize = moduleModel.items.size();
                    // Loop through each stub
                    for (int i = 0; i < mSize; i++) {
                        // Get current stub
                        StubModel stubModel = moduleModel.items.get(i);

                        // Construct to view models
                        if (i == 3) {
                            // Before the fourth item (i == 3) the first medium-rectangle advert is
                            // inserted between spacers. With three or fewer items this block never
                            // runs and only the trailing advert appears. For five items: rows 0-2
                            // are the header block, 3-5 are items 0-2, 6 is a spacer, 7 the
                            // advert, 8-9 spacers, 10-11 items 3-4, 12 the second advert and 13 a
                            // spacer, fourteen rows in all.
                            mList.add(new BlankSpaceModule(true));

                            // Add Ad Advert
                            mList.add(new BannerCubeAdvertVH.RecyclerAdvert(mAds[0], mApplication.getString(R.string.PhotoSection), AdSize.MEDIUM_RECTANGLE, 1));

                            mList.add(new BlankSpaceModule(true));
                            mList.add(new BlankSpaceModule(lightGrey, true));

                            // Every photo card hides its divider, whichever branch adds it.
                            mList.add(new MediaModule(stubModel, i, true));
                        } else {
                            mList.add(new MediaModule(stubModel, i, true));
                        }
                    }
                }
                // Add advert second advert
                mList.add(new BannerCubeAdvertVH.RecyclerAdvert(mAds[1], mApplication.getString(R.string.PhotoSection), AdSize.MEDIUM_RECTANGLE, 2));
                // next is blank space
                mList.add(new BlankSpaceModule(true));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Follows the photo build with dark-grey spacers, a yellow separator and a dark divider after
     * the first advert. Unlike the photo build, the closing divider, second advert and spacer are
     * added outside the section-front check, so they appear even when there is no content. For
     * five items the result is: header, colour bar, spacer, items 0-2, advert, spacer, divider,
     * spacer, item 3, item 4 with its divider hidden, then divider, second advert and spacer,
     * fifteen rows.
     */
    public void setupVideoAdapterContents() {
        try {
            if (mPublisherAdList == null) mPublisherAdList = new ArrayList<>();
            mList = new ArrayList<>();

            // Check if section front is available
            if (mSectionFront != null && mSectionFront.content != null && mSectionFront.content.size() > 0) {
                // The video header passes white for two of its colours and the yellow as the last
                // one; the same yellow tints the colour bar below it.
                int mTextColor = ContextCompat.getColor(mApplication.getApplicationContext(), R.color.black_grey),
                        mSeparatorColor = ContextCompat.getColor(mApplication.getApplicationContext(), R.color.yellow_video);
                String mCategoryTitle = "";
                // Only show the category title if the section model has tabs
                if (mSectionModel != null && mSectionModel.tabs != null && mSectionModel.tabs.size() > 0) {
                    mCategoryTitle = mSectionModel.title;
                }
                // Construct header bar - using Moduel model and wrap in SFIM
                ModuleModel module = new ModuleModel();
                module.title = mSectionFront.title;

                mList.add(new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.HeaderBar,
                        0,
                        module,
                        null,
                        mCategoryTitle,
                        mTextColor,
                        Color.WHITE,
                        Color.WHITE,
                        mSeparatorColor));
                // Add colour bar
                mList.add(new ColourBarModule(mSeparatorColor));
                // Add spacer between section header & 1st entry
                mList.add(new BlankSpaceModule(darkGrey, true));
                // As in the photo build, only content.get(0) is used.
                int mPosition = 0;
                // Get current content module
                ModuleModel moduleModel = mSectionFront.content.get(mPosition);
                // Make sure that items exist
                if (moduleModel.items != null && moduleModel.items.size() > 0) {
                    int mSize = moduleModel.items.size();
                    // Loop through each stub
                    for (int i = 0; i < mSize; i++) {
                        // Get current stub
                        StubModel stubModel = moduleModel.items.get(i);

                        // Construct to view models
                        if (i == 3) {
                            // Add first advert
                            mList.add(new BannerCubeAdvertVH.RecyclerAdvert(mAds[0], mApplication.getString(R.string.Video), AdSize.MEDIUM_RECTANGLE, darkGrey, 1));
                            // After the advert, a spacer, a dark divider and another spacer
                            // separate it from the fourth item, which keeps its own divider.
                            mList.add(new BlankSpaceModule(darkGrey, true));

                            mList.add(new GreyBarDarkModule(false, true));

                            mList.add(new BlankSpaceModule(darkGrey, true));

                            mList.add(new MediaModule(stubModel, i, false));
                        } else {
                            // Only the last item hides its divider. The exception is exactly four
                            // items: index 3 is then also the last, the i == 3 branch wins, and
                            // the divider stays.
                            if (i == (mSize - 1)) {
                                // Last item hides its divider
                                mList.add(new MediaModule(stubModel, i, true));
                            } else {
                                mList.add(new MediaModule(stubModel, i, false));
                            }
                        }
                    }
                }
            }
            // Add final grey divider for swipe consistency
            mList.add(new GreyBarDarkModule(false, true));
            // Add second advert
            mList.add(new BannerCubeAdvertVH.RecyclerAdvert(mAds[1], mApplication.getString(R.string.Video), AdSize.MEDIUM_RECTANGLE, darkGrey, 2));

            // Add final spare bar
            mList.add(new BlankSpaceModule(darkGrey, true));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Adverts map to 901-909 by size group and slot number: banner 901-903, leaderboard 904-906,
     * and any other size, such as the medium rectangle used here, 907-909. Fixed strips take
     * 996-999, media rows take 1 or 2 by mIsPhoto, and a HeaderBar item takes 3. Anything else
     * falls back to the base adapter's type, including an advert numbered outside 1-3, a
     * non-header section-front item or an empty list.
     */
    @Override
    public int getItemViewType(int position) {

        if (mList != null && mList.size() > 0) {
            Object item = mList.get(position);
            if (item instanceof RecyclerAdvert) {
                final RecyclerAdvert recyclerAdvert = (RecyclerAdvert) item;
                if (recyclerAdvert.adSize.equals(AdSize.BANNER)) {
                    if (recyclerAdvert.number == 1) {
                        return 901;
                    } else if (recyclerAdvert.number == 2) {
                        return 902;
                    } else if (recyclerAdvert.number == 3) {
                        return 903;
                    }
                } else if (recyclerAdvert.adSize.equals(AdSize.LEADERBOARD)) {
                    if (recyclerAdvert.number == 1) {
                        return 904;
                    } else if (recyclerAdvert.number == 2) {
                        return 905;
                    } else if (recyclerAdvert.number == 3) {
                        return 906;
                    }
                } else {
                    if (recyclerAdvert.number == 1) {
                        return 907;
                    } else if (recyclerAdvert.number == 2) {
                        return 908;
                    } else if (recyclerAdvert.number == 3) {
                        return 909;
                    }
                }
            } else if (item instanceof ColourBarModule) {
                return 996;
            } else if (item instanceof GreyBarDarkModule) {
                return 997;
            } else if (item instanceof GreyBarModule) {
                return 998;
            } else if (item instanceof BlankSpaceModule) {
                return 999;
            } else if (item instanceof MediaModule) {
                // Check which view type needs to be loaded
                if (mIsPhoto) {
                    return 1;
                } else {
                    return 2;
                }
            } else if (item instanceof SectionFrontItemModuleNew) {
                SectionFrontItemModuleNew sectionFrontItemModuleNew = (SectionFrontItemModuleNew) item;
                switch (sectionFrontItemModuleNew.type) {
                    case HeaderBar:
                        return 3;
                }
            }
        }
        return super.getItemViewType(position);
    }

    /**
     * Advert holders append their ad view to mPublisherAdList here, so that list must exist before
     * the first inflation; either setup method ensures this. Types 997 and 998 share GreyBarVH.
     * Every type not listed, including 999 and base-adapter types, gets a BlankSpaceVH.
     */
    @Override
    protected RecyclerView.ViewHolder getViewHolder(View view, int viewType) {
        RecyclerView.ViewHolder holder;
        // Construct desired view holder
        switch (viewType) {
            case 1:
            case 2:
                holder = new MediaSectionVH(view, mOnClickListener, mSavedClickedListener, mSharedClickedListener, mIsPhoto);
                break;
            case 3:
                holder = new HeaderBarVH(view, mMoreClickedListener);
                break;

            case 901:
            case 902:
            case 903:
                holder = new PubAdvertVH(view, AdSize.BANNER);
                // Entries stay in the list until a null call to onPauseResumeDestroyAdverts
                // replaces it, so the list grows with each advert holder created.
                mPublisherAdList.add(((PubAdvertVH) holder).mPublisherAdV);
                break;
            case 904:
            case 905:
            case 906:
                holder = new PubAdvertVH(view, AdSize.LEADERBOARD);
                mPublisherAdList.add(((PubAdvertVH) holder).mPublisherAdV);
                break;

            case 907:
            case 908:
            case 909:
                // Medium-rectangle holders also get a fixed height through applySetHeight before
                // registration.
                holder = new PubAdvertVH(view, AdSize.MEDIUM_RECTANGLE);
                ((PubAdvertVH) holder).applySetHeight(312);
                mPublisherAdList.add(((PubAdvertVH) holder).mPublisherAdV);
                break;

            case 996:
                holder = new ColourBarVH(view, null);
                break;
            case 997:
            case 998:
                holder = new GreyBarVH(view, null);
                break;
            default:
                holder = new BlankSpaceVH(view, null);
                break;
        }
        return holder;
    }

    /**
     * The more specific holder checks must come before the BasePeltatoViewHolder fallback. A
     * holder whose item does not match the expected model is left unbound.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            Object item = mList.get(position);
            // Construct desired view holder
            if (holder instanceof MediaTopBarVH) {
                MediaTopBarVH topBarVH = (MediaTopBarVH) holder;
                if (item instanceof TopBarModule) {
                    // Bind data
                    topBarVH.bindDatatoViewHolder((TopBarModule) item, position);
                }
            } else if (holder instanceof MediaSectionVH) {
                MediaSectionVH sectionFrontVH = (MediaSectionVH) holder;
                if (item instanceof MediaModule) {
                    // Bind data
                    sectionFrontVH.bindDatatoViewHolder((MediaModule) item, position);
                }
            } else if (holder instanceof GreyBarVH) {
                GreyBarVH greyBarVH = (GreyBarVH) holder;
                if (item instanceof GreyBarModule) {
                    GreyBarModule module = (GreyBarModule) item;
                    // Check if we require offline hide
                    if (module.offlineHide) {
                        // Bars marked offlineHide are shown only while the device has a network
                        // connection, checked again at each bind.
                        greyBarVH.misVisible = NetworkUtils.isConnected(greyBarVH.itemView.getContext());
                    } else {
                        greyBarVH.misVisible = true;
                    }
                    // Bind data
                    greyBarVH.bindDataToViewHolder(module, position);
                }
            } else if (holder instanceof BlankSpaceVH) {
                BlankSpaceVH blankSpaceVH = (BlankSpaceVH) holder;
                if (item instanceof BlankSpaceModule) {
                    BlankSpaceModule module = (BlankSpaceModule) item;
                    // Check if we require offline hide
                    if (module.offlineHide) {
                        // Same connectivity rule as the grey bars: offline-hide spacers collapse
                        // when there is no connection.
                        blankSpaceVH.mIsVisible = NetworkUtils.isConnected(blankSpaceVH.itemView.getContext());
                    } else {
                        blankSpaceVH.mIsVisible = true;
                    }
                    // Bind data
                    blankSpaceVH.bindDatatoViewHolder(module);
                }
            } else if (holder instanceof PubAdvertVH) {
                PubAdvertVH pubAdvertVH = (PubAdvertVH) holder;
                if (item instanceof RecyclerAdvert) {
                    RecyclerAdvert advert = (RecyclerAdvert) item;
                    // Advert holders take the adapter-wide visibility flag at bind time;
                    // refreshAdverts forces this bind again for every advert row.
                    pubAdvertVH.mIsVisible = mIsVisible;
                    // Bind data
                    pubAdvertVH.bindDatatoViewHolder(advert);
                }
            } else if (holder instanceof BasePeltatoViewHolder) {
                // Any other base holder receives the raw row object and binds it itself.
                BasePeltatoViewHolder baseHolder = (BasePeltatoViewHolder) holder;
                baseHolder.mIsVisible = mIsVisible;
                // Bind data
                baseHolder.bindDataToViewHolder(item, position);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Only media cards have per-holder cleanup, through recycleViewHolder.
        super.onViewRecycled(holder);
        try {
            if (holder instanceof MediaSectionVH) {
                ((MediaSectionVH) holder).recycleViewHolder();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // Resumes a row's ad view when it comes on screen; onViewDetachedFromWindow pauses it
        // again when it leaves.
        super.onViewAttachedToWindow(holder);
        try {
            if (holder instanceof PubAdvertVH) {
                PubAdvertVH pubAdvertVH = (PubAdvertVH) holder;
                if (pubAdvertVH.mPublisherAdV != null) {
                    pubAdvertVH.mPublisherAdV.resume();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        try {
            if (holder instanceof PubAdvertVH) {
                PubAdvertVH pubAdvertVH = (PubAdvertVH) holder;
                if (pubAdvertVH.mPublisherAdV != null) {
                    pubAdvertVH.mPublisherAdV.pause();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Calls notifyItemChanged on each advert row so its holder is bound again, picking up the
     * current mIsVisible. Other rows are untouched. A null mList throws inside the try, and the
     * exception is only logged.
     */
    public void refreshAdverts() {
        try {
            int mSize = mList.size();
            for (int i = 0; i < mSize; i++) {
                Object item = mList.get(i);
                if (item instanceof RecyclerAdvert) {
                    notifyItemChanged(i);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A tri-state argument. null removes each tracked ad view's request through AdRequestManager
     * and then starts a new empty list; true pauses every ad view; false resumes them. Nothing
     * happens before any advert holder has been created.
     */
    public void onPauseResumeDestroyAdverts(Boolean isDestorying) {
        try {
            if (mPublisherAdList != null && mPublisherAdList.size() > 0) {
                for (AdManagerAdView adView : mPublisherAdList) {
                    // null removes the ad request, true pauses, false resumes
                    if (isDestorying == null) {
                        if (adView != null) {
                            AdRequestManager.removeAdRequest(adView);
                        }
                    } else if (isDestorying) {
                        if (adView != null) {
                            adView.pause();
                        }
                    } else {
                        if (adView != null) {
                            adView.resume();
                        }
                    }
                }
                if (isDestorying == null) {
                    // Only the release path forgets the views; pause and resume keep them for
                    // later calls.
                    mPublisherAdList = new ArrayList<>();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the adapter position of the first media row whose stub id equals stubId, ignoring
     * case. It returns -1 when stubId is empty, nothing matches or an error is caught. In the
     * five-item photo example, the stub at item index 3 is found at position 10.
     */
    public int findArticle(String stubId, String exludeSectionId) {
        try {
            if (!TextUtils.isEmpty(stubId)) {
                // Bounded by getItemCount() but reads from mList, so both must describe the same
                // rows.
                int mSize = getItemCount();
                if (mSize > 0) {
                    for (int i = 0; i < mSize; i++) {
                        Object item = mList.get(i);
                        if (item instanceof MediaModule) {
                            MediaModule mediaModule = (MediaModule) item;
                            if (mediaModule.stubModel != null && mediaModule.stubModel.id.equalsIgnoreCase(stubId)) {
                                return i;
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return -1;
    }

    /**
     * Must cover every type getItemViewType returns. All nine advert types share the cube layout,
     * and 999 plus any base-adapter type fall through to the blank-space row.
     */
    @Override
    protected int getLayout(int viewType) {
        switch (viewType) {
            case 1:
                return R.layout.card_media_photo;
            case 2:
                return R.layout.card_media_video;
            case 3:
                return R.layout.card_section_header;

            case 901:
            case 902:
            case 903:
            case 904:
            case 905:
            case 906:
            case 907:
            case 908:
            case 909:
                return R.layout.card_advert_cube;

            case 996:
                return R.layout.row_colourbar;
            case 997:
                return R.layout.row_grey_divider_dark;
            case 998:
                return R.layout.row_grey_divider;
            default:
                return R.layout.row_blank_space;
        }
    }

    /**
     * Row model for one media card. mPosition is the index within the content module's items, not
     * the adapter position; item 3 sits at adapter position 10 in the photo example. hideDivider
     * is set by the setup methods per item.
     */
    public class MediaModule {
        public StubModel stubModel;
        public int mPosition = 0;
        public boolean hideDivider = false;

        public MediaModule(StubModel stubModel, int mPosition, boolean hideDivider) {
            this.stubModel = stubModel;
            this.mPosition = mPosition;
            this.hideDivider = hideDivider;
        }
    }

    /**
     * Row model bound only by MediaTopBarVH in onBindViewHolder; its field defaults are always
     * overwritten by the single constructor.
     */
    public class TopBarModule {
        public String moduleTitle, moreInTitle;
        public int backgroundColour = Color.WHITE, textColour = Color.BLACK, moreInTextColour = Color.BLACK;

        public TopBarModule(String title, int backgroundColour, int textColour, String moreInTitle, int moreInTextColour) {
            this.moduleTitle = title;
            this.backgroundColour = backgroundColour;
            this.textColour = textColour;
            this.moreInTitle = moreInTitle;
            this.moreInTextColour = moreInTextColour;
        }
    }
}
