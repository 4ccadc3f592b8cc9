/*
 * Builds the tablet layout of a photo or video media front as a flat list of row objects, and maps
 * each row to a view type, a layout and a view holder for a RecyclerView. The setup methods reset
 * the inherited mList and add a header and a colour bar. They then group the items of the first
 * content block into rows. In portrait that is a top card, a row pairing the second item with a
 * cube advert, then rows of two. In landscape it is a top row with an advert, then rows of three
 * padded with a placeholder object. getItemViewType turns each entry into a number that getLayout
 * and getViewHolder both switch on, so those three switches must agree.
 */
package com.sollario.peltato.adapters;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdSize;
import com.sollario.peltato.R;
import com.sollario.peltato.models.StubModel;
import com.sollario.peltato.models.navigation.ModuleModel;
import com.sollario.peltato.utilities.PeltatoEnums;
import com.sollario.peltato.utilities.modules.BlankSpaceModule;
import com.sollario.peltato.utilities.modules.ColourBarModule;
import com.sollario.peltato.utilities.modules.GreyBarDarkModule;
import com.sollario.peltato.utilities.modules.GreyBarModule;
import com.sollario.peltato.utilities.modules.SectionFrontItemModuleNew;
import com.sollario.peltato.viewholder.BannerCubeAdvertVH;
import com.sollario.peltato.viewholder.BasePeltatoViewHolder;
import com.sollario.peltato.viewholder.BlankSpaceVH;
import com.sollario.peltato.viewholder.ColourBarVH;
import com.sollario.peltato.viewholder.GreyBarVH;
import com.sollario.peltato.viewholder.HeaderBarVH;
import com.sollario.peltato.viewholder.PubAdvertVH;
import com.sollario.peltato.viewholder.mediafront.MediaPhotoTopVH;
import com.sollario.peltato.viewholder.mediafront.MediaSectionVH;
import com.sollario.peltato.viewholder.mediafront.MediaTopBarVH;
import com.sollario.peltato.viewholder.mediafront.MediaVideoTopVH;
import com.sollario.peltato.viewholder.mediafront_tablet.RowPhotoDoubleVH;
import com.sollario.peltato.viewholder.mediafront_tablet.RowPhotoTopWithAdVH;
import com.sollario.peltato.viewholder.mediafront_tablet.RowPhotoTripleVH;
import com.sollario.peltato.viewholder.mediafront_tablet.RowPhotoWithAdVH;
import com.sollario.peltato.viewholder.mediafront_tablet.RowVideoDoubleVH;
import com.sollario.peltato.viewholder.mediafront_tablet.RowVideoTopWithAdVH;
import com.sollario.peltato.viewholder.mediafront_tablet.RowVideoTripleVH;
import com.sollario.peltato.viewholder.mediafront_tablet.RowVideoWithAdVH;

import java.util.ArrayList;

/**
 * The fields read here (mList, mSectionFront, mAds, mIsPhoto, mOrientationLand and the click
 * listeners) are inherited from the superclass, and any view type or search this class does not
 * handle is passed back to it.
 */
public class Adapter_MediaFront_Tablet extends Adapter_MediaFront {

    /**
     * The flag goes straight to the superclass constructor; this class stores nothing of its own.
     */
    public Adapter_MediaFront_Tablet(boolean isPhotoAdapter) {
        super(isPhotoAdapter);
    }

    /**
     * Rebuilds mList for a photo front: header, colour bar, then item rows chosen by orientation.
     */
    @Override
    public void setupPhotoAdapterContents() {
        try {
            // getViewHolder appends advert views to this list, so it must exist before the
            // RecyclerView creates any advert holder.
            if (mPublisherAdList == null) mPublisherAdList = new ArrayList<>();

            // A fresh list replaces the previous one on each call, so running setup again does not
            // stack duplicate rows.
            mList = new ArrayList<Object>();

            // The see-all label is the section model's title only when that section has at least
            // one tab; with no tabs or a null mSectionModel it stays empty.
            String seeAllTitle = "";
            if (mSectionModel != null) {
                if (mSectionModel.tabs != null && mSectionModel.tabs.size() > 0) {
                    seeAllTitle = mSectionModel.title;
                }
            }

            // Both colours resolve to the same core blue resource; they go into the header with
            // Color.BLACK and -1, in different slots from the video header.
            int fontColor = ContextCompat.getColor(mApplication.getApplicationContext(), R.color.blue_peltato_core);
            int seeAllColour = ContextCompat.getColor(mApplication.getApplicationContext(), R.color.blue_peltato_core);

            // This ModuleModel only carries the front's title into the header entry, which is
            // always the first entry of mList and maps to view type 3.
            ModuleModel moduleModel = new ModuleModel();
            moduleModel.title = mSectionFront.title;
            mList.add(new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.HeaderBar, 0, moduleModel, null,
                    seeAllTitle, -1,
                    Color.BLACK, seeAllColour, fontColor));

            // The colour bar is always the second entry and maps to type 996, so item rows start
            // at position 2.
            mList.add(new ColourBarModule());

            // Landscape hands off to sortPhotoLandscape, which appends rows of three after the
            // header and bar already added here.
            if(mOrientationLand) {
                sortPhotoLandscape();
            } else {
                if (mSectionFront != null && mSectionFront.content != null && mSectionFront.content.size() > 0) {
                    //First Content Block Only For Media Front

                    int mod3 = 0;

                    // mod3 counts the filled slots of the current two-item row after the ad row: 0
                    // means the next item opens a row, 1 means one item is waiting for its
                    // partner. newItems is the row being filled, and nullObject pads an odd last
                    // row.
                    ArrayList<Object> newItems = new ArrayList<>();
                    Object nullObject = new Object();

                    ModuleModel mm = mSectionFront.content.get(0);
                    if (mm.items != null && mm.items.size() > 0) {
                        int size = mm.items.size();
                        // Trace with five items: i=0 becomes a MediaTopModule; i=1 a
                        // RowPhotoWithAd of item 1 and the cube ad; i=2 opens a row; i=3 closes it
                        // as RowPhotoDouble [2, 3]; i=4 opens a row and, being last, is padded to
                        // [4, placeholder].
                        for (int i = 0; i < size; i++) {
                            // stubModel is an inherited field, not a local, so after setup it
                            // still holds the last item processed.
                            stubModel = mm.items.get(i);

                            // Index 0 and index 1 each get a row of their own; only items from
                            // index 2 onward are paired.
                            if(i != 0) {
                                if (i != 1) {
                                    // An opened row is added to mList here only when this is the
                                    // last item, after padding; otherwise it waits for its partner
                                    // in the else branch.
                                    if (mod3 == 0) {
                                        newItems = new ArrayList<>();
                                        newItems.add(new MediaModule(stubModel, i, true));

                                        //If It Is The Last Item, Then Need To Add A Blank Item To Add In Fragment
                                        if (i + 1 >= size) {
                                            newItems.add(nullObject);
                                            mList.add(new RowPhotoDouble(newItems));
                                        }

                                        mod3 = 1;
                                    } else {
                                        // The second item completes the open row, which is only
                                        // now added to mList, and the count goes back to 0.
                                        newItems.add(new MediaModule(stubModel, i, true));
                                        mList.add(new RowPhotoDouble(newItems));
                                        mod3 = 0;
                                    }

                                } else {
                                    // The item at index 1 always shares its row with a cube advert
                                    // built from the first entry of mAds; an empty mAds throws,
                                    // and the build stops in the catch with the rows added so far.
                                    newItems = new ArrayList<>();
                                    newItems.add(new MediaModule(stubModel, i, true));
                                    newItems.add(new BannerCubeAdvertVH.RecyclerAdvert(mAds[0], mApplication.getString(R.string.PhotoSection), AdSize.MEDIUM_RECTANGLE, lightGrey, 1));
                                    mList.add(new RowPhotoWithAd(newItems));
                                }
                            } else {
                                // Index 0 becomes the lone top card; the three-argument
                                // constructor marks it as a photo, so getItemViewType gives it
                                // type 4.
                                mList.add(new MediaTopModule(stubModel, i, true));
                            }
                        }
                    }

                }
            }

        } catch (Exception ex) {
            // Errors are only printed; the method returns normally and mList keeps whatever rows
            // were added before the failure.
            ex.printStackTrace();
        }
    }

    /**
     * Appends landscape photo rows to the mList that setupPhotoAdapterContents has already reset
     * and headed; it does not create mList itself. mod3 counts the filled slots of a three-item
     * row: 0, 1 or 2. Trace with six items: i=0 gives RowPhotoTopWithAd [top, ad]; i=1 to 3 fill
     * RowPhotoTriple [1, 2, 3]; i=4 and i=5 fill [4, 5], and since 5 is last a placeholder pads it
     * to [4, 5, placeholder].
     */
    protected void sortPhotoLandscape() {
        try {
            if (mSectionFront != null && mSectionFront.content != null && mSectionFront.content.size() > 0) {
                    int mod3 = 0;

                    ArrayList<Object> newItems = new ArrayList<>();
                    // Every padded slot shares this one placeholder instance, so a row padded
                    // twice holds the same object twice.
                    Object nullObject = new Object();

                    ModuleModel mm = mSectionFront.content.get(0);
                    if (mm.items != null && mm.items.size() > 0) {
                        int size = mm.items.size();
                        for (int i = 0; i < size; i++) {
                            stubModel = mm.items.get(i);

                            if(i != 0) {
                                // Third slot: the row is complete, is added to mList, and the
                                // count resets.
                                if(mod3 == 2) {
                                    newItems.add(new MediaModule(stubModel, i, true));
                                    mList.add(new RowPhotoTriple(newItems));
                                    mod3 = 0;
                                } else if (mod3 == 1) {
                                    newItems.add(new MediaModule(stubModel, i, true));
                                    //If It Is The Last Item, Then Need To Add A Blank Item To Add In Fragment
                                    if (i + 1 >= size) {
                                        newItems.add(nullObject);
                                        mList.add(new RowPhotoTriple(newItems));
                                    }
                                    mod3 = 2;
                                } else if(mod3 == 0){
                                    newItems = new ArrayList<>();
                                    newItems.add(new MediaModule(stubModel, i, true));

                                    //If It Is The Last Item, Then Need To Add A Blank Item To Add In Fragment
                                    if (i + 1 >= size) {
                                        newItems.add(nullObject);
                                        newItems.add(nullObject);
                                        mList.add(new RowPhotoTriple(newItems));
                                    }

                                    mod3 = 1;
                                }

                            } else {
                                // In landscape, index 0 shares its row (type 24) with the cube ad,
                                // whereas portrait pairs the ad with index 1.
                                newItems = new ArrayList<>();
                                newItems.add(new MediaTopModule(stubModel, i, true));
                                newItems.add(new BannerCubeAdvertVH.RecyclerAdvert(mAds[0], mApplication.getString(R.string.PhotoSection), AdSize.MEDIUM_RECTANGLE, lightGrey, 1));
                                mList.add(new RowPhotoTopWithAd(newItems));
                            }
                        }
                    }

            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds mList for a video front in the same order as the photo setup. It differs in the
     * header colours, a colour bar tinted with the video yellow, MediaModule entries built with
     * false, the advert label and background, and the video row types. Its portrait layout follows
     * the photo trace: top card, item 1 with the ad, then rows of two.
     */
    @Override
    public void setupVideoAdapterContents() {
        try {
            if (mPublisherAdList == null) mPublisherAdList = new ArrayList<>();

            mList = new ArrayList<Object>();

            String seeAllTitle = "";
            if (mSectionModel != null) {
                if (mSectionModel.tabs != null && mSectionModel.tabs.size() > 0) {
                    seeAllTitle = mSectionModel.title;
                }
            }

            // These colours go into different header slots from the photo setup, with Color.WHITE
            // in place of Color.BLACK and -1 in the third colour slot.
            int fontColor = ContextCompat.getColor(mApplication.getApplicationContext(), R.color.black_grey);
            int seeAllColour = ContextCompat.getColor(mApplication.getApplicationContext(), R.color.yellow_video);

            ModuleModel moduleModel = new ModuleModel();
            moduleModel.title = mSectionFront.title;
            mList.add(new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.HeaderBar, 0, moduleModel, null,
                    seeAllTitle, fontColor,
                    Color.WHITE, -1, seeAllColour));

            // The bar is given the same yellow as the see-all label, where the photo bar uses the
            // no-argument constructor.
            mList.add(new ColourBarModule(seeAllColour));

            if(mOrientationLand) {
                sortVideoLandscape();
            } else {
                if (mSectionFront != null && mSectionFront.content != null && mSectionFront.content.size() > 0) {
                    //First Content Block Only For Media Front

                    int mod3 = 0;

                    ArrayList<Object> newItems = new ArrayList<>();
                    Object nullObject = new Object();

                    // Only content block 0 is read, and the pairing counter works as in the photo
                    // portrait branch.
                    ModuleModel mm = mSectionFront.content.get(0);
                    if (mm.items != null && mm.items.size() > 0) {
                        int size = mm.items.size();
                        for (int i = 0; i < size; i++) {
                            stubModel = mm.items.get(i);

                            if(i != 0) {
                                if (i != 1) {
                                    if (mod3 == 0) {
                                        newItems = new ArrayList<>();
                                        newItems.add(new MediaModule(stubModel, i, false));

                                        //If It Is The Last Item, Then Need To Add A Blank Item To Add In Fragment
                                        if (i + 1 >= size) {
                                            newItems.add(nullObject);
                                            mList.add(new RowVideoDouble(newItems));
                                        }

                                        mod3 = 1;
                                    } else {
                                        newItems.add(new MediaModule(stubModel,i, false));
                                        mList.add(new RowVideoDouble(newItems));
                                        mod3 = 0;
                                    }

                                } else {
                                    newItems = new ArrayList<>();
                                    newItems.add(new MediaModule(stubModel, i, false));
                                    // The ad label here is the front's title, where the photo row
                                    // uses a fixed string resource; darkGrey replaces lightGrey.
                                    newItems.add(new BannerCubeAdvertVH.RecyclerAdvert(mAds[0], mSectionFront.title, AdSize.MEDIUM_RECTANGLE, darkGrey, 1));
                                    mList.add(new RowVideoWithAd(newItems));
                                }
                            } else {
                                // The two-argument constructor leaves mIsPhoto false, so this top
                                // card maps to type 5 and MediaVideoTopVH.
                                mList.add(new MediaTopModule(stubModel,i));
                            }
                        }
                    }
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Video counterpart of sortPhotoLandscape, with the same three-slot counting and padding; it
     * relies on setupVideoAdapterContents having reset mList and added the header and bar. Trace
     * with three items: i=0 gives RowVideoTopWithAd [top, ad]; i=1 opens a row; i=2 fills the
     * second slot and, being last, is padded to [1, 2, placeholder].
     */
    protected void sortVideoLandscape() {
        try {
            if (mSectionFront != null && mSectionFront.content != null && mSectionFront.content.size() > 0) {
                    int mod3 = 0;

                    ArrayList<Object> newItems = new ArrayList<>();
                    Object nullObject = new Object();

                    ModuleModel mm = mSectionFront.content.get(0);
                    if (mm.items != null && mm.items.size() > 0) {
                        int size = mm.items.size();
                        for (int i = 0; i < size; i++) {
                            stubModel = mm.items.get(i);

                            if(i != 0) {
                                if(mod3 == 2) {
                                    newItems.add(new MediaModule(stubModel, i, false));
                                    mList.add(new RowVideoTriple(newItems));
                                    mod3 = 0;
                                } else if (mod3 == 1) {
                                    newItems.add(new MediaModule(stubModel, i, false));
                                    //If It Is The Last Item, Then Need To Add A Blank Item To Add In Fragment
                                    if (i + 1 >= size) {
                                        newItems.add(nullObject);
                                        mList.add(new RowVideoTriple(newItems));
                                    }
                                    mod3 = 2;
                                } else if(mod3 == 0){
                                    newItems = new ArrayList<>();
                                    newItems.add(new MediaModule(stubModel, i, false));

                                    //If It Is The Last Item, Then Need To Add A Blank Item To Add In Fragment
                                    if (i + 1 >= size) {
                                        newItems.add(nullObject);
                                        newItems.add(nullObject);
                                        mList.add(new RowVideoTriple(newItems));
                                    }

                                    mod3 = 1;
                                }

                            } else {
                                newItems = new ArrayList<>();
                                // The two-argument constructor marks this top card as video; it
                                // sits inside the row, so RowVideoTopWithAdVH binds it rather than
                                // a type 5 holder.
                                newItems.add(new MediaTopModule(stubModel, i));
                                newItems.add(new BannerCubeAdvertVH.RecyclerAdvert(mAds[0], mSectionFront.title, AdSize.MEDIUM_RECTANGLE, darkGrey, 1));
                                mList.add(new RowVideoTopWithAd(newItems));
                            }
                        }
                    }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Maps each mList entry to the number that getLayout and getViewHolder switch on. Adverts take
     * 901 to 909: banners 901–903, leaderboards 904–906 and any other size 907–909, chosen by the
     * ad's number 1, 2 or 3. For example, a MEDIUM_RECTANGLE ad numbered 2 gives 908. An ad
     * numbered outside 1–3, a non-header SectionFrontItemModuleNew, an unlisted class or an empty
     * list falls through to the superclass.
     */
    @Override
    public int getItemViewType(int position) {
        if (mList != null && mList.size() > 0) {
            // position must lie within mList; this method has no bounds check or catch of its own.
            Object item =   mList.get(position);

            // The setup methods in this class nest their adverts inside row objects, so these
            // types apply only to adverts placed directly in mList.
            if (item instanceof BannerCubeAdvertVH.RecyclerAdvert) {

                BannerCubeAdvertVH.RecyclerAdvert ad = (BannerCubeAdvertVH.RecyclerAdvert) item;

                if (ad.adSize.equals(AdSize.BANNER)) {
                    if (ad.number == 1) {
                        return 901;
                    } else if (ad.number == 2) {
                        return 902;
                    } else if (ad.number == 3) {
                        return 903;
                    }
                } else if (ad.adSize.equals(AdSize.LEADERBOARD)) {
                    if (ad.number == 1) {
                        return 904;
                    } else if (ad.number == 2) {
                        return 905;
                    } else if (ad.number == 3) {
                        return 906;
                    }
                } else {
                    //Cube
                    if (ad.number == 1) {
                        return 907;
                    } else if (ad.number == 2) {
                        return 908;
                    } else if (ad.number == 3) {
                        return 909;
                    }
                }

            } else if (item instanceof ColourBarModule) {
                return 996;
            } else if (item instanceof GreyBarDarkModule) {
                return 997;
            } else if(item instanceof GreyBarModule) {
                return 998;
            } else if (item instanceof BlankSpaceModule) {
                return 999;
            } else if (item instanceof MediaModule) {
                // Single media entries take 1 for photo and 2 for video, decided by the
                // adapter-wide mIsPhoto rather than by the entry itself.
                if(mIsPhoto) {
                    return 1;
                } else {
                    return 2;
                }
            } else if (item instanceof SectionFrontItemModuleNew) {
                SectionFrontItemModuleNew sfiMN = (SectionFrontItemModuleNew) item;
                switch (sfiMN.type) {
                    case HeaderBar:
                        return 3;
                    default:
                        break;
                }
            } else if (item instanceof MediaTopModule) {
                // Top cards choose by their own mIsPhoto, which is set by the constructor that
                // built them.
                MediaTopModule mtm = (MediaTopModule) item;
                    if(mtm.mIsPhoto) {
                        return 4;
                    } else {
                        return 5;
                    }
            } else if (item instanceof RowPhotoDouble) {
                return 20;
            } else if (item instanceof RowPhotoWithAd) {
                return 21;
            } else if (item instanceof RowVideoDouble) {
                return 22;
            } else if (item instanceof RowVideoWithAd) {
                return 23;
            }
            //Tablet Additions
            else if (item instanceof RowPhotoTopWithAd) {
                return 24;
            } else if (item instanceof RowPhotoTriple) {
                return 25;
            } else if (item instanceof RowVideoTopWithAd) {
                return 26;
            } else if (item instanceof RowVideoTriple) {
                return 27;
            }
        }
        return super.getItemViewType(position);
    }

    /**
     * Creates the holder for a type number from getItemViewType. Types 1 and 2 share
     * MediaSectionVH, which receives mIsPhoto to tell them apart; 997 and 998 share GreyBarVH; any
     * unlisted type, including 999, gets BlankSpaceVH. The nine advert types all create
     * PubAdvertVH with the AdSize their range stands for.
     */
    @Override
    protected RecyclerView.ViewHolder getViewHolder(View v, int mViewType) {
        RecyclerView.ViewHolder viewHolder;
        switch (mViewType) {
            case 1:
            case 2:
                viewHolder = new MediaSectionVH(v, mOnClickListener, mSavedClickedListener, mSharedClickedListener, mIsPhoto);
                break;
            case 3:
                viewHolder = new HeaderBarVH(v, mMoreClickedListener);
                break;
            case 4:
                viewHolder = new MediaPhotoTopVH(v, mOnClickListener, mSavedClickedListener, mSharedClickedListener, mIsPhoto);
                break;
            case 5:
                viewHolder = new MediaVideoTopVH(v, mOnClickListener, mSavedClickedListener, mSharedClickedListener, mIsPhoto);
                break;
            case 20:
                viewHolder = new RowPhotoDoubleVH(v, mOnClickListener, mSavedClickedListener, mSharedClickedListener, mIsPhoto);
                break;
            case 21:
                viewHolder = new RowPhotoWithAdVH(v, mOnClickListener, mSavedClickedListener, mSharedClickedListener, mIsPhoto);
                break;
            case 22:
                viewHolder = new RowVideoDoubleVH(v, mOnClickListener, mSavedClickedListener, mSharedClickedListener, mIsPhoto);
                break;
            case 23:
                viewHolder = new RowVideoWithAdVH(v, mOnClickListener, mSavedClickedListener, mSharedClickedListener, mIsPhoto);
                break;
            case 24:
                viewHolder = new RowPhotoTopWithAdVH(v, mOnClickListener, mSavedClickedListener, mSharedClickedListener, mIsPhoto);
                break;
            case 25:
                viewHolder = new RowPhotoTripleVH(v, mOnClickListener, mSavedClickedListener, mSharedClickedListener, mIsPhoto);
                break;
            case 26:
                viewHolder = new RowVideoTopWithAdVH(v, mOnClickListener, mSavedClickedListener, mSharedClickedListener, mIsPhoto);
                break;
            case 27:
                viewHolder = new RowVideoTripleVH(v, mOnClickListener, mSavedClickedListener, mSharedClickedListener, mIsPhoto);
                break;
            case 901:
            case 902:
            case 903:
                viewHolder = new PubAdvertVH(v, AdSize.BANNER);
                // Ad views are collected when their holder is created, not on bind, so each view
                // is listed once however often it is rebound. The setup methods keep
                // mPublisherAdList, so views from holders created before a rebuild stay in it.
                mPublisherAdList.add(((PubAdvertVH) viewHolder).mPublisherAdV);
                break;
            case 904:
            case 905:
            case 906:
                viewHolder = new PubAdvertVH(v, AdSize.LEADERBOARD);
                mPublisherAdList.add(((PubAdvertVH) viewHolder).mPublisherAdV);
                break;
            case 907:
            case 908:
            case 909:
                viewHolder = new PubAdvertVH(v, AdSize.MEDIUM_RECTANGLE);
                PubAdvertVH adPhotoViewHolder = (PubAdvertVH) viewHolder;
                // Cube adverts also get a fixed height through applySetHeight before their view is
                // added to the list.
                adPhotoViewHolder.applySetHeight(312);
                mPublisherAdList.add(adPhotoViewHolder.mPublisherAdV);
                break;
            case 996:
                // Bars get null as their second argument, where item holders get the click
                // listeners.
                viewHolder = new ColourBarVH(v, null);
                break;
            case 997:
            case 998:
                viewHolder = new GreyBarVH(v, null);
                break;
            default:
                viewHolder = new BlankSpaceVH(v, null);
                break;
        }

        return viewHolder;
    }

    /**
     * Binds the entry at position by testing the holder's class in order and, within the chosen
     * branch, the item's class. The first matching holder class wins. If the item is of another
     * class, nothing is bound and the holder keeps its previous content. Any exception, including
     * a position outside mList, is printed and the bind is skipped.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            Object item = mList.get(position);

            if (holder instanceof MediaTopBarVH) {
                MediaTopBarVH mediaTopBarVH = (MediaTopBarVH) holder;

                if (item instanceof TopBarModule) {
                    TopBarModule topBarModule = (TopBarModule) item;
                    mediaTopBarVH.bindDatatoViewHolder(topBarModule, position);
                }
            } else if (holder instanceof MediaSectionVH) {
                MediaSectionVH mediaSectionVH = (MediaSectionVH) holder;

                if (item instanceof MediaModule) {
                    MediaModule mediaModule = (MediaModule) item;
                    mediaSectionVH.bindDatatoViewHolder(mediaModule, position);
                }
            } else if (holder instanceof PubAdvertVH) {
                PubAdvertVH pubAdvertVH = (PubAdvertVH) holder;

                if (item instanceof BannerCubeAdvertVH.RecyclerAdvert) {
                    BannerCubeAdvertVH.RecyclerAdvert ad = (BannerCubeAdvertVH.RecyclerAdvert) item;
                    // The visibility flag is copied before binding so the advert bind sees the
                    // adapter's current state.
                    pubAdvertVH.mIsVisible = mIsVisible;
                    pubAdvertVH.bindDatatoViewHolder(ad);
                }
            } else if (holder instanceof GreyBarVH) {
                GreyBarVH greyBarVH = (GreyBarVH) holder;

                if (item instanceof GreyBarModule) {
                    GreyBarModule greyBarModule = (GreyBarModule) item;
                    greyBarVH.bindDataToViewHolder(greyBarModule, position);
                }
            } else if (holder instanceof BlankSpaceVH) {
                BlankSpaceVH blankSpaceVH = (BlankSpaceVH) holder;

                if (item instanceof BlankSpaceModule) {
                    BlankSpaceModule blankSpaceModule = (BlankSpaceModule) item;
                    blankSpaceVH.bindDatatoViewHolder(blankSpaceModule);
                }
            } else if (holder instanceof RowPhotoDoubleVH) {
                RowPhotoDoubleVH rowPhotoDouble = (RowPhotoDoubleVH) holder;

                if (item instanceof RowPhotoDouble) {
                    RowPhotoDouble row = (RowPhotoDouble) item;
                    rowPhotoDouble.bindDatatoViewHolder(row, position);
                }
            } else if (holder instanceof RowPhotoWithAdVH) {
                RowPhotoWithAdVH rowPhotoWithAdVH = (RowPhotoWithAdVH) holder;

                if (item instanceof RowPhotoWithAd) {
                    RowPhotoWithAd row = (RowPhotoWithAd) item;
                    rowPhotoWithAdVH.bindDataToViewHolder(row, position);
                }
            } else if (holder instanceof RowPhotoTopWithAdVH) {
                RowPhotoTopWithAdVH rowPhotoTopWithAdVH = (RowPhotoTopWithAdVH) holder;

                if (item instanceof RowPhotoTopWithAd) {
                    RowPhotoTopWithAd row = (RowPhotoTopWithAd) item;
                    rowPhotoTopWithAdVH.bindDataToViewHolder(row, position);
                }
            } else if (holder instanceof RowVideoTopWithAdVH) {
                RowVideoTopWithAdVH rowVideoTopWithAdVH = (RowVideoTopWithAdVH) holder;

                if (item instanceof RowVideoTopWithAd) {
                    RowVideoTopWithAd row = (RowVideoTopWithAd) item;
                    rowVideoTopWithAdVH.bindDataToViewHolder(row, position);
                }
            } else if (holder instanceof MediaPhotoTopVH) {
                MediaPhotoTopVH mediaTop = (MediaPhotoTopVH) holder;

                if (item instanceof MediaTopModule) {
                    final MediaTopModule mediaTopModule = (MediaTopModule) item;
                    mediaTop.bindDatatoViewHolder(mediaTopModule, position);
                }
            } else if (holder instanceof MediaVideoTopVH) {
                MediaVideoTopVH mediaTop = (MediaVideoTopVH) holder;

                if (item instanceof MediaTopModule) {
                    MediaTopModule mediaTopModule = (MediaTopModule) item;
                    mediaTop.bindDatatoViewHolder(mediaTopModule, position);
                }
            } else if(holder instanceof RowVideoDoubleVH) {
                RowVideoDoubleVH rowVideo = (RowVideoDoubleVH) holder;
                if (item instanceof RowVideoDouble) {
                    RowVideoDouble row = (RowVideoDouble) item;
                    rowVideo.bindDatatoViewHolder(row, position);
                }
            } else if (holder instanceof RowVideoWithAdVH) {
                RowVideoWithAdVH rowVideoWithAdVH = (RowVideoWithAdVH) holder;

                if (item instanceof RowVideoWithAd) {
                    RowVideoWithAd row = (RowVideoWithAd) item;
                    rowVideoWithAdVH.bindDataToViewHolder(row, position);
                }
            } else if(holder instanceof RowPhotoTripleVH) {
                RowPhotoTripleVH rowPhotoTripleVH = (RowPhotoTripleVH) holder;

                if (item instanceof RowPhotoTriple) {
                    RowPhotoTriple row = (RowPhotoTriple) item;
                    rowPhotoTripleVH.bindDatatoViewHolder(row, position);
                }
            }  else if(holder instanceof RowVideoTripleVH) {
                RowVideoTripleVH rowVideoVH = (RowVideoTripleVH) holder;

                if (item instanceof RowVideoTriple) {
                    RowVideoTriple row = (RowVideoTriple) item;
                    rowVideoVH.bindDatatoViewHolder(row, position);
                }
            } else if (holder instanceof BasePeltatoViewHolder) {
                // Fallback for any other holder based on BasePeltatoViewHolder; it receives the
                // raw item and the visibility flag.
                BasePeltatoViewHolder vh = (BasePeltatoViewHolder) holder;
                vh.mIsVisible = mIsVisible;
                vh.bindDataToViewHolder(item, position);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Lets MediaSectionVH holders release their content when RecyclerView recycles them; the
     * superclass hook runs first, and the row holders get no such call here.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);

        try {
            if (holder instanceof MediaSectionVH) {
                MediaSectionVH vh = (MediaSectionVH) holder;
                vh.recycleViewHolder();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Resumes the advert view when its holder comes on screen; together with the pause in
     * onViewDetachedFromWindow, this keeps ad views that have scrolled off paused until they
     * return.
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        try {
            if (holder instanceof PubAdvertVH) {
                PubAdvertVH adPhotoViewHolder = (PubAdvertVH) holder;
                if (adPhotoViewHolder.mPublisherAdV != null) {
                    adPhotoViewHolder.mPublisherAdV.resume();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pauses the advert view when its holder leaves the window, the counterpart of the resume
     * above.
     */
    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        try {
            if (holder instanceof PubAdvertVH) {
                PubAdvertVH adPhotoViewHolder = (PubAdvertVH) holder;
                if (adPhotoViewHolder.mPublisherAdV != null) {
                    adPhotoViewHolder.mPublisherAdV.pause();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first mList index whose entry holds a StubModel with the given id, compared
     * ignoring case. A row matches when any of its items matches, so several ids can share one
     * position. Example: with the header at 0, the bar at 1 and the top card at 2, the id of
     * portrait photo item 1 is found in the RowPhotoWithAd at 3. An empty or null id, no match, or
     * an exception defers to the superclass; sectionUri is used only in that call.
     */
    @Override
    public int findArticle(String idOfModuleToFind, String sectionUri) {
        try {
            if (!TextUtils.isEmpty(idOfModuleToFind)) {
                // The loop is bounded by getItemCount but reads mList, so it relies on the two
                // agreeing; an index past the end of mList is caught below.
                int itemCount = getItemCount();
                if (itemCount > 0) {
                    for (int i = 0; i < itemCount; i++) {
                        Object item = mList.get(i);
                        if (item != null) {
                            //Check Type Of Item
                            if (item instanceof SectionFrontItemModuleNew) {
                                SectionFrontItemModuleNew sectionFrontItemModule = (SectionFrontItemModuleNew) item;
                                if (sectionFrontItemModule.stubModel != null) {
                                    if (sectionFrontItemModule.stubModel.id.equalsIgnoreCase(idOfModuleToFind)) {
                                        return i;
                                    }
                                }
                            } else if (item instanceof MediaTopModule) {
                                MediaTopModule d = (MediaTopModule) item;
                                if (d.stubModel != null) {
                                    if (d.stubModel.id.equalsIgnoreCase(idOfModuleToFind)) {
                                        return i;
                                    }
                                }
                            }
                            else if (item instanceof RowPhotoDouble) {
                                RowPhotoDouble d = (RowPhotoDouble) item;
                                if (d.mContentsList != null && d.mContentsList.size() > 0) {
                                    for (Object object : d.mContentsList) {
                                        if (object instanceof MediaModule) {
                                            MediaModule mm = (MediaModule) object;
                                            if (mm.stubModel != null) {
                                                if (mm.stubModel.id.equalsIgnoreCase(idOfModuleToFind)) {
                                                    return i;
                                                }
                                            }
                                        }
                                    }
                                }
                            } else if (item instanceof RowPhotoTopWithAd) {
                                // rowContainsId also checks MediaTopModule, which is how the top
                                // card in this row can match; the loop after it tests MediaModule
                                // entries only.
                                RowPhotoTopWithAd d = (RowPhotoTopWithAd) item;
                                if (rowContainsId(d.mContentsList, idOfModuleToFind)) {
                                    return i;
                                }
                                if (d.mContentsList != null && d.mContentsList.size() > 0) {
                                    for (Object object : d.mContentsList) {
                                        if (object instanceof MediaModule) {
                                            MediaModule mm = (MediaModule) object;
                                            if (mm.stubModel != null) {
                                                if (mm.stubModel.id.equalsIgnoreCase(idOfModuleToFind)) {
                                                    return i;
                                                }
                                            }
                                        }
                                    }
                                }
                            } else if (item instanceof RowPhotoTriple) {
                                RowPhotoTriple d = (RowPhotoTriple) item;
                                if (d.mContentsList != null && d.mContentsList.size() > 0) {
                                    for (Object object : d.mContentsList) {
                                        if (object instanceof MediaModule) {
                                            MediaModule mm = (MediaModule) object;
                                            if (mm.stubModel != null) {
                                                if (mm.stubModel.id.equalsIgnoreCase(idOfModuleToFind)) {
                                                    return i;
                                                }
                                            }
                                        }
                                    }
                                }
                            } else if (item instanceof RowPhotoWithAd) {
                                RowPhotoWithAd d = (RowPhotoWithAd) item;
                                if (d.mContentsList != null && d.mContentsList.size() > 0) {
                                    for (Object object : d.mContentsList) {
                                        if (object instanceof MediaModule) {
                                            MediaModule mm = (MediaModule) object;
                                            if (mm.stubModel != null) {
                                                if (mm.stubModel.id.equalsIgnoreCase(idOfModuleToFind)) {
                                                    return i;
                                                }
                                            }
                                        }
                                    }
                                }
                            } else if (item instanceof RowVideoDouble) {
                                // Video rows use the shared helper, so the top card inside a
                                // RowVideoTopWithAd also matches.
                                if (rowContainsId(((RowVideoDouble) item).mContentsList, idOfModuleToFind)) {
                                    return i;
                                }
                            } else if (item instanceof RowVideoWithAd) {
                                if (rowContainsId(((RowVideoWithAd) item).mContentsList, idOfModuleToFind)) {
                                    return i;
                                }
                            } else if (item instanceof RowVideoTriple) {
                                if (rowContainsId(((RowVideoTriple) item).mContentsList, idOfModuleToFind)) {
                                    return i;
                                }
                            } else if (item instanceof RowVideoTopWithAd) {
                                if (rowContainsId(((RowVideoTopWithAd) item).mContentsList, idOfModuleToFind)) {
                                    return i;
                                }
                            }
                        }
                    }
                }
            }
        } catch(Exception e){
            e.printStackTrace();
        }

        return super.findArticle(idOfModuleToFind, sectionUri);
    }

    /**
     * Returns true when any MediaModule or MediaTopModule in the list has a stub whose id equals
     * id, ignoring case; adverts and placeholders give a null stub and are skipped, and a null
     * list gives false.
     */
    private boolean rowContainsId(ArrayList<Object> contents, String id) {
        if (contents != null) {
            for (Object object : contents) {
                StubModel stub = object instanceof MediaModule ? ((MediaModule) object).stubModel
                        : object instanceof MediaTopModule ? ((MediaTopModule) object).stubModel : null;
                if (stub != null && stub.id.equalsIgnoreCase(id)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Gives the layout resource for a type number, mirroring getViewHolder. All nine advert types
     * share one cube layout and rely on the AdSize passed to PubAdvertVH, and unknown types fall
     * back to the blank-space layout. A new view type needs a case here, in getViewHolder and in
     * getItemViewType.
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
            case 4:
                return R.layout.card_media_photo_top;
            case 5:
                return R.layout.card_media_video_top;
            case 20:
                return R.layout.row_photo_double;
            case 21:
                return R.layout.row_photo_advert;
            case 22:
                return R.layout.row_video_double;
            case 23:
                return R.layout.row_video_advert;
            case 24:
                return R.layout.row_photo_top_advert;
            case 25:
                return R.layout.row_photo_triple;
            case 26:
                return R.layout.row_video_top_advert;
            case 27:
                return R.layout.row_video_triple;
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

    //Tablet Custom Classes
    public class RowVideoTriple {
        /**
         * Holds the list passed in, not a copy; the setup methods start each row from a fresh
         * list, so no two rows share contents. As a non-static inner class, each row keeps a
         * reference to the adapter that built it.
         */
        public ArrayList<Object> mContentsList;

        public RowVideoTriple(ArrayList<Object> items) {
            mContentsList = items;
        }
    }

    public class RowVideoTopWithAd {
        /**
         * Holds [top card, advert], as built by sortVideoLandscape.
         */
        public ArrayList<Object> mContentsList;

        public RowVideoTopWithAd(ArrayList<Object> items) {
            mContentsList = items;
        }
    }

    public class RowPhotoTriple {
        /**
         * Holds three entries: MediaModule items, with the shared placeholder filling any slots
         * the last row cannot fill.
         */
        public ArrayList<Object> mContentsList;

        public RowPhotoTriple(ArrayList<Object> items) {
            mContentsList = items;
        }
    }

    public class RowPhotoTopWithAd {
        /**
         * Holds [MediaTopModule, advert], as built by sortPhotoLandscape.
         */
        public ArrayList<Object> mContentsList;

        public RowPhotoTopWithAd(ArrayList<Object> items) {
            mContentsList = items;
        }
    }

    public class MediaTopModule {
        /**
         * The item this card shows; findArticle and rowContainsId match against its id.
         */
        public StubModel stubModel;
        /**
         * Index of the item in content block 0; as built in this class it is always 0.
         */
        public int mPosition;
        /**
         * Set only by the photo constructor; the video constructor leaves it false.
         */
        public boolean hideDivider;
        /**
         * Picks view type 4 or 5 in getItemViewType.
         */
        public boolean mIsPhoto;

        public MediaTopModule(StubModel stub, int position, boolean shouldHideDivider) {
            stubModel = stub;
            mPosition = position;
            hideDivider = shouldHideDivider;
            mIsPhoto   = true;
        }

        public MediaTopModule(StubModel stub, int position) {
            stubModel = stub;
            mPosition = position;
            mIsPhoto   = false;
        }
    }

    public class RowVideoDouble {
        /**
         * Holds two MediaModule entries, or one item plus the placeholder for an odd last row.
         */
        public ArrayList<Object> mContentsList;

        public RowVideoDouble(ArrayList<Object> items) {
            mContentsList = items;
        }
    }

    public class RowVideoWithAd {
        /**
         * Holds [item at index 1, advert] for portrait video.
         */
        public ArrayList<Object> mContentsList;

        public RowVideoWithAd(ArrayList<Object> items) {
            mContentsList = items;
        }
    }

    public class RowPhotoDouble {
        /**
         * Holds two MediaModule entries, or one item plus the placeholder when the portrait photo
         * list ends on an odd item.
         */
        public ArrayList<Object> mContentsList;

        public RowPhotoDouble(ArrayList<Object> items) {
            mContentsList = items;
        }
    }

    public class  RowPhotoWithAd {
        /**
         * Holds [item at index 1, cube advert] for portrait photo.
         */
        public ArrayList<Object> mContentsList;
        public  RowPhotoWithAd(ArrayList<Object> items) {
            mContentsList = items;
        }
    }
}
