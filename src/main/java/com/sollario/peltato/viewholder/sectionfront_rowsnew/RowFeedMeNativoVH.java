/*
 * Binds a three-slot section-front row: the first two entries go to article holders, and the third
 * goes to a slot that shows a Nativo ad unit plus a story. Each article slot has a standard and a
 * video variant of its holder, all built in the constructor, and the core item's type picks one
 * per entry. The third entry goes through sortNativoSituation, which asks NativoSDK for the ad
 * type at the row index, shows at most one of the two Nativo holders, records the outcome in
 * isVideo and passes the chosen holder to nativoListener to load. recycleViewHolder clears every
 * article holder with the -999 row value.
 */
package com.sollario.peltato.viewholder.sectionfront_rowsnew;

import android.view.View;
import android.view.ViewGroup;

import com.sollario.peltato.R;
import com.sollario.peltato.components.Listeners;
import com.sollario.peltato.models.SectionRowModel;
import com.sollario.peltato.utilities.PeltatoEnums;
import com.sollario.peltato.utilities.PeltatoUtils;
import com.sollario.peltato.utilities.modules.SectionFrontRowModule;
import com.sollario.peltato.viewholder.BaseRowVH;
import com.sollario.peltato.viewholder.NativoVH;
import com.sollario.peltato.viewholder.NativoVideoVH;
import com.sollario.peltato.viewholder.sectionfrontnew.ArticleVH;

import java.util.ArrayList;

import net.nativo.sdk.NativoSDK;
import net.nativo.sdk.ntvconstant.NativoAdType;

public class RowFeedMeNativoVH extends BaseRowVH
{
    /**
     * Tri-state result of the last sortNativoSituation call: true when NativoSDK reported a video
     * ad, false for any other ad type, and null when the slot had no Nativo item or no row model.
     * recycleViewHolder does not reset it.
     */
    public Boolean isVideo = null;

    /**
     * Holders for the first, second and fourth layout items. Each has a private video twin built
     * from the matching "b" layout, and any of them stays null when its view id is missing from
     * the inflated layout.
     */
    public ArticleVH articleVH1;
    private ArticleVH articleVH1Video;
    public ArticleVH articleVH2;
    private ArticleVH articleVH2Video;
    /**
     * Standard and video Nativo holders for the third layout item. Both receive the nativoType
     * passed to the constructor, and sortNativoSituation shows at most one of them at a time.
     */
    public NativoVH nativoVH;
    public NativoVideoVH nativoVideoVH;
    public ArticleVH articleVH3;
    private ArticleVH articleVH3Video;

    //Listeners
    public Listeners.Listener_Nativo nativoListener;

    /**
     * Looks up each slot view by id and builds a holder only when the view is found, so a layout
     * may omit any of them. Exceptions are printed and swallowed, so holders built before a
     * failure are kept and the rest stay null.
     */
    public RowFeedMeNativoVH(View view, View.OnClickListener listener, View.OnClickListener listenerComments, View.OnClickListener listenerFavourite,
                             PeltatoEnums.NativoType nativoType)
    {
        super(view, listener);
        try
        {
            View articleRow1 = view.findViewById(R.id.layout_rowitem1);
            if(articleRow1 != null)
            {
                articleVH1 = new ArticleVH(articleRow1, listener, listenerComments, listenerFavourite);
                articleVH1.preventHide = true;
            }
            View articleRow1b = view.findViewById(R.id.layout_rowitem1b);
            if(articleRow1b != null)
            {
                articleVH1Video = new ArticleVH(articleRow1b, listener, listenerComments, listenerFavourite);
                articleVH1Video.preventHide = true;
            }

            View articleRow2 = view.findViewById(R.id.layout_rowitem2);
            if(articleRow2 != null)
            {
                articleVH2 = new ArticleVH(articleRow2, listener, listenerComments, listenerFavourite);
                articleVH2.preventHide = true;
            }
            View articleRow2b = view.findViewById(R.id.layout_rowitem2b);
            if(articleRow2b != null)
            {
                articleVH2Video = new ArticleVH(articleRow2b, listener, listenerComments, listenerFavourite);
                articleVH2Video.preventHide = true;
            }

            View articleRow3 = view.findViewById(R.id.layout_rowitem3);
            if(articleRow3 != null)
            {
                nativoVH = new NativoVH(articleRow3, listener, listenerFavourite, false);
                nativoVH.nativoType = nativoType;
            }
            View articleRow3b = view.findViewById(R.id.layout_rowitem3b);
            if(articleRow3b != null)
            {
                nativoVideoVH = new NativoVideoVH(articleRow3b, listener, listenerFavourite, false);
                nativoVideoVH.nativoType = nativoType;
            }

            View articleRow4 = view.findViewById(R.id.layout_rowitem4);
            if(articleRow4 != null)
            {
                articleVH3 = new ArticleVH(articleRow4, listener, listenerComments, listenerFavourite);
                articleVH3.preventHide = true;
            }
            View articleRow4b = view.findViewById(R.id.layout_rowitem4b);
            if(articleRow4b != null)
            {
                articleVH3Video = new ArticleVH(articleRow4b, listener, listenerComments, listenerFavourite);
                articleVH3Video.preventHide = true;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the two-argument binds of the other rows, this one also takes the section URL,
     * whether two positions are free and the parent ViewGroup used for the ad lookup, and it does
     * not call the base bind. Items that are not a SectionFrontRowModule are ignored.
     */
    public void bindDataToViewHolder(Object item, String sectionUrl, boolean positionsTwoFree, int overallRow, ViewGroup parentView)
    {
        try
        {
            if((item instanceof SectionFrontRowModule))
            {
                ArticleVH articleHolder1 = articleVH1;
                ArticleVH articleHolder2 = articleVH2;

                // The module's own list is read here and padded in place below, so the padding
                // stays in place for later binds of the same module.
                ArrayList<Object> models = ((SectionFrontRowModule) item).mContentsList;
                int modelSize = models.size();
                // A two-entry row is padded by inserting null at index 1, which moves the second
                // entry into the Nativo slot: [A, B] becomes [A, null, B]. Because the list itself
                // now has three entries, a later bind of the same module skips this step.
                if(modelSize == 2)
                {
                    models.add(1, null);
                    modelSize++;
                }

                // Only indexes 0 to 2 reach a switch case; further entries are read but bound
                // nowhere, and a one-entry list binds only slot 0.
                for(int y = 0; y < modelSize; y++)
                {
                    Object obj = models.get(y);
                    if (obj != null)
                    {
                        // The video holder replaces the standard one only for ArticleFeedMeVideo
                        // entries in slots 0 and 1. A null type throws here, and the
                        // catch below ends binding for the rest of the row.
                        if ((obj instanceof SectionRowModel) && ((SectionRowModel) obj).coreItem != null && ((SectionRowModel) obj).coreItem.type.equals(PeltatoEnums.SectionFrontType.ArticleFeedMeVideo))
                        {
                            if (y == 0)
                                articleHolder1 = articleVH1Video;
                            else if (y == 1)
                                articleHolder2 = articleVH2Video;
                        }
                    }
                    else
                    {
                        // A null entry clears both local holders, so that slot gets a null holder.
                        // The locals are not restored afterwards, so a later non-video entry at
                        // slot 1 also gets a null holder: for [null, A, B], slots 0 and 1 both
                        // receive null, while B still reaches sortNativoSituation.
                        articleHolder1 = null;
                        articleHolder2 = null;
                    }

                    switch (y)
                    {
                        case 0:
                        {
                            checkRowModelContents(obj, overallRow, articleHolder1);
                            break;
                        }
                        case 1:
                        {
                            checkRowModelContents(obj, overallRow, articleHolder2);
                            break;
                        }
                        case 2:
                        {
                            // Slot 2 always goes through sortNativoSituation, even when its entry
                            // is null.
                            sortNativoSituation(obj, sectionUrl, positionsTwoFree, overallRow, parentView);
                            break;
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Decides which Nativo holder is visible for the third slot and binds that slot's story. The
     * article holder is chosen first from the core item's type, so both story branches below bind
     * the same one.
     */
    protected void sortNativoSituation(Object obj, String url, boolean twoFree, int overallRow, ViewGroup parentView)
    {
        try
        {
            ArticleVH articleHolder = articleVH3;
            if((obj instanceof SectionRowModel))
            {
                SectionRowModel rowModel = ((SectionRowModel) obj);
                if (rowModel.coreItem != null && rowModel.coreItem.type.equals(PeltatoEnums.SectionFrontType.ArticleFeedMeVideo))
                {
                    articleHolder = articleVH3Video;
                }

                if(rowModel.nativoItem != null)
                {
                    // The section URL is passed as both URL arguments to build the ad path, and
                    // the ad type is then looked up for this row's overall index within
                    // parentView.
                    String pathUrl = PeltatoUtils.getNativoUrls(itemView.getContext(), url, url);
                    NativoAdType adType = NativoSDK.getAdTypeForIndex(pathUrl, parentView, overallRow);
                    // Only AD_TYPE_VIDEO selects the video holder; every other returned type uses
                    // the standard one. A null result throws on the switch and is caught below, so
                    // neither holder changes and no story is bound.
                    switch (adType)
                    {
                        case AD_TYPE_VIDEO:
                        {
                            isVideo = true;

                            //Hide the non-video nativo
                            hideShowNativo(nativoVH, true);

                            //Only show the nativo when the positions are free
                            if(twoFree)
                                hideShowNativo(nativoVideoVH, false);
                            else
                                hideShowNativo(nativoVideoVH, true);
                            // The load command is sent whether or not twoFree kept the holder
                            // hidden, and it is skipped only when no listener is set.
                            if(nativoListener != null)
                                nativoListener.nativoLoadCommand(nativoVideoVH, parentView, pathUrl, overallRow);
                            break;
                        }
                        default:
                        {
                            isVideo = false;

                            //Hide the video nativo
                            hideShowNativo(nativoVideoVH, true);

                            //Only show the nativo when the positions are free
                            if(twoFree)
                                hideShowNativo(nativoVH, false);
                            else
                                hideShowNativo(nativoVH, true);
                            // As in the video branch, loading is requested even while the holder
                            // is hidden.
                            if(nativoListener != null)
                                nativoListener.nativoLoadCommand(nativoVH, parentView, pathUrl, overallRow);
                            break;
                        }
                    }
                }
                else
                {
                    // With no Nativo item, both ad holders are hidden and isVideo returns to null,
                    // but the story below is still bound.
                    isVideo = null;

                    //Hide both nativo holders
                    hideShowNativo(nativoVideoVH, true);
                    hideShowNativo(nativoVH, true);
                }

                //Always add a story
                if(rowModel.coreItem != null)
                {
                    // The story is rebound as a new SectionRowModel built from the core item, with
                    // only the grey-bar module copied across from rowModel.
                    SectionRowModel newRow = new SectionRowModel(rowModel.coreItem);
                    newRow.greyBarModule = rowModel.greyBarModule;

                    checkRowModelContents(newRow, overallRow, articleHolder);
                }
                else
                {
                    // With no core item, the article holder is cleared using the -999 row value,
                    // the same call recycleViewHolder makes.
                    checkRowModelContents(null, -999, articleHolder);
                }
            }
            else
            {
                // A null or non-row-model entry hides both ad holders and clears articleVH3,
                // because no type check has chosen the video variant.
                isVideo = null;

                //Hide both nativo holders
                hideShowNativo(nativoVideoVH, true);
                hideShowNativo(nativoVH, true);

                //Always add a story
                checkRowModelContents(null, -999, articleHolder);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Accepts either Nativo holder type. A null holder, as when its view is absent from the
     * layout, fails both instanceof checks and is ignored. Hiding tells the holder to hide its ad
     * and sets its whole item view to GONE, so it takes no space; showing reverses both.
     */
    protected void hideShowNativo(Object item, boolean hideNativo)
    {
        try
        {
            if (item instanceof NativoVH)
            {
                NativoVH vh = (NativoVH)item;
                if(hideNativo)
                {
                    vh.hideShowNativo(true);
                    vh.itemView.setVisibility(View.GONE);
                }
                else
                {
                    vh.hideShowNativo(false);
                    vh.itemView.setVisibility(View.VISIBLE);
                }
            }
            else if (item instanceof NativoVideoVH)
            {
                NativoVideoVH vh = (NativoVideoVH)item;
                if(hideNativo)
                {
                    vh.hideShowNativo(true);
                    vh.itemView.setVisibility(View.GONE);
                }
                else
                {
                    vh.hideShowNativo(false);
                    vh.itemView.setVisibility(View.VISIBLE);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void recycleViewHolder()
    {
        // The base recycle runs first, and then each article holder is cleared; a holder that was
        // never built is passed as null.
        super.recycleViewHolder();
        try
        {
            // The standard and video article holders are cleared; the Nativo holders
            // are not touched here.
            checkRowModelContents(null, -999, articleVH1);
            checkRowModelContents(null, -999, articleVH2);
            checkRowModelContents(null, -999, articleVH3);
            checkRowModelContents(null, -999, articleVH1Video);
            checkRowModelContents(null, -999, articleVH2Video);
            checkRowModelContents(null, -999, articleVH3Video);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
