/*
 * Fills a row of up to three article slots in which each of the first two slots may show a Nativo
 * ad instead of, or next to, its article. The constructor looks up optional child layouts and
 * wraps each one in a holder, tagging every ad holder with the given nativoType. Binding walks the
 * contents list by index. Entries 0 and 1 go through sortNativoSituation, which asks NativoSDK for
 * the ad type at this position, shows the matching display or video ad holder, asks nativoListener
 * to load it, and then binds the core article. Entries from index 2 go to the third slot.
 * hideShowNativo is the single place that toggles ad visibility, and recycleViewHolder uses it to
 * reset all ad holders.
 */
package com.sollario.peltato.viewholder.sectionfront_rowsnew;

import android.view.View;
import android.view.ViewGroup;

import com.sollario.peltato.R;
import com.sollario.peltato.components.Listeners;
import com.sollario.peltato.models.SectionRowModel;
import com.sollario.peltato.utilities.PeltatoEnums;
import com.sollario.peltato.utilities.PeltatoUtils;
import com.sollario.peltato.utilities.modules.SectionFrontItemModuleNew;
import com.sollario.peltato.utilities.modules.SectionFrontRowModule;
import com.sollario.peltato.viewholder.BasePeltatoViewHolder;
import com.sollario.peltato.viewholder.BaseRowVH;
import com.sollario.peltato.viewholder.GreyBarVH;
import com.sollario.peltato.viewholder.NativoVH;
import com.sollario.peltato.viewholder.NativoVideoVH;
import com.sollario.peltato.viewholder.sectionfrontnew.ArticleVH;

import java.util.ArrayList;

import net.nativo.sdk.NativoSDK;
import net.nativo.sdk.ntvconstant.NativoAdType;

public class RowArticleNativoVH extends BaseRowVH {
    /**
     * Outcome of the latest sortNativoSituation call: true for a video ad, false for any other ad
     * type, and null when the entry has no ad or is not a SectionRowModel.
     */
    public Boolean isVideo = null;

    /**
     * Display and video ad holders for the first slot. Those ending in 2 belong to the second
     * slot, and any of them stays null when the layout lacks its view.
     */
    public NativoVH nativoVH;
    public NativoVideoVH nativoVideoVH;
    public NativoVH nativoVH2;
    public NativoVideoVH nativoVideoVH2;

    /**
     * Assigned from outside. While it is null, ad holders are only shown or hidden and no load is
     * requested.
     */
    public Listeners.Listener_Nativo nativoListener;


    public ArticleVH articleVH1;
    public ArticleVH articleVH2;
    public ArticleVH articleVH3;

    public GreyBarVH divider1;
    public GreyBarVH divider2;
    public GreyBarVH divider3;

    public RowArticleNativoVH(View itemView, View.OnClickListener onClickListener,
                              View.OnClickListener onSavedClicked, View.OnClickListener onSharedClicked
                            , PeltatoEnums.NativoType nativoType) {
        super(itemView,onClickListener );

        // Any exception is printed and stops the remaining lookups, so the later holders stay
        // null.
        try {
            View layout;

            layout = itemView.findViewById(R.id.layout_rowitem1);
            if( layout != null ){
                articleVH1 = new ArticleVH(layout, onClickListener, onSavedClicked, onSharedClicked);
            }

            layout = itemView.findViewById(R.id.layout_rowitem2);
            if( layout != null ){
                articleVH2 = new ArticleVH(layout, onClickListener, onSavedClicked, onSharedClicked);
            }

            layout = itemView.findViewById(R.id.layout_rowitem3);
            if( layout != null ){
                articleVH3 = new ArticleVH(layout, onClickListener, onSavedClicked, onSharedClicked);
            }

            layout = itemView.findViewById(R.id.layout_rowdivider1);
            if( layout != null ){
                // Dividers are built without a click listener.
                divider1 = new GreyBarVH(layout, null);
            }
            layout = itemView.findViewById(R.id.layout_rowdivider2);
            if( layout != null ){
                divider2 = new GreyBarVH(layout, null);
            }
            layout = itemView.findViewById(R.id.layout_rowdivider3);
            if( layout != null ){
                divider3 = new GreyBarVH(layout, null);
            }

            layout = itemView.findViewById(R.id.layout_rowitem2b);
            if( layout != null ){
                nativoVH = new NativoVH(layout, onClickListener, onSharedClicked, false);
                // Each ad holder carries the nativoType passed in, so both slots use the same
                // type.
                nativoVH.nativoType = nativoType;
            }

            layout = itemView.findViewById(R.id.layout_rowitem2c);
            if( layout != null ){
                nativoVideoVH = new NativoVideoVH(layout, onClickListener, onSharedClicked, false);
                nativoVideoVH.nativoType = nativoType;
            }

            layout = itemView.findViewById(R.id.layout_rowitem3b);
            if( layout != null ){
                nativoVH2 = new NativoVH(layout, onClickListener, onSharedClicked, false);
                nativoVH2.nativoType = nativoType;
            }

            layout = itemView.findViewById(R.id.layout_rowitem3c);
            if( layout != null ){
                nativoVideoVH2 = new NativoVideoVH(layout, onClickListener, onSharedClicked, false);
                nativoVideoVH2.nativoType = nativoType;
            }




        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null contents list throws on size(), and the catch prints it; the slots then keep whatever
     * they showed before. sectionName selects the Nativo key, while container and position are
     * passed to the SDK and to the load listener.
     */
    public void bindDataToViewHolder(Object object, String sectionName, boolean isHomeSection, int position, ViewGroup container) {
        try {
            if (object instanceof SectionFrontRowModule) {
                SectionFrontRowModule sfrm = (SectionFrontRowModule) object;
                ArrayList<Object> cardsList = sfrm.mContentsList;
                int cardNo = cardsList.size();

                for (int i = 0; i < cardNo; i++) {
                    Object obj = cardsList.get(i);

                    // Entries that are not SectionRowModel are skipped, so their slot keeps its
                    // earlier state.
                    if (obj instanceof SectionRowModel) {
                        SectionRowModel sectionRowModel = (SectionRowModel) obj;
                        boolean hasNativoUnit = (sectionRowModel.nativoItem != null);
                        SectionFrontItemModuleNew coreItem = sectionRowModel.coreItem;

                        switch (i) {
                            case 0:
                                NativoVH tempNativoVH = (nativoVH != null) ? nativoVH : null;
                                NativoVideoVH tempNativoVideoVH = (nativoVideoVH != null) ? nativoVideoVH : null;

                                // An empty first entry hides the article and divider as INVISIBLE,
                                // keeping their space, and hides the ad holders.
                                if(sectionRowModel.nativoItem == null && sectionRowModel.coreItem == null){

                                    if(articleVH1 != null) articleVH1.itemView.setVisibility(View.INVISIBLE);
                                    if(divider1 != null) divider1.itemView.setVisibility(View.INVISIBLE);
                                    hideShowNativo(tempNativoVH, true);
                                    hideShowNativo(tempNativoVideoVH, true);

                                }else {
                                    // The first slot always uses its own ad holders.
                                    sortNativoSituation(obj, sectionName, hasNativoUnit, position, container, articleVH1, divider1, tempNativoVH, tempNativoVideoVH);
                                }
                            break;

                            case 1:
                                // Falls back to the first slot's ad holders when the layout has
                                // none for the second slot and the first entry holds no ad.
                                boolean firstSlotFree = !(cardsList.get(0) instanceof SectionRowModel) || ((SectionRowModel) cardsList.get(0)).nativoItem == null;
                                NativoVH tempNativoVH2 = (nativoVH2 != null || !firstSlotFree) ? nativoVH2 : nativoVH;
                                NativoVideoVH tempNativoVideoVH2 = (nativoVideoVH2 != null || !firstSlotFree) ? nativoVideoVH2 : nativoVideoVH;
                                sortNativoSituation(obj, sectionName, hasNativoUnit, position, container, articleVH2, divider2, tempNativoVH2, tempNativoVideoVH2);
                                break;

                            default:
                                // Every entry at index 2 or above is bound into the third slot in
                                // turn, without any ad handling.
                                checkRowModelContents(obj, position, articleVH3, divider3);
                                break;
                        }
                    }
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * coreVH and coreItemDivider are the article slot and divider that receive the entry's core
     * item, while the two ad holders are the ones this slot may show.
     */
    protected void sortNativoSituation(Object rowObject, String sectionName, boolean hasNativoUnit, int position, ViewGroup container
            , BasePeltatoViewHolder coreVH, BasePeltatoViewHolder coreItemDivider, NativoVH nativoVH, NativoVideoVH nativoVideoVH){
        try {
            if (rowObject instanceof SectionRowModel) {
                SectionRowModel sectionRowModel = (SectionRowModel) rowObject;

                if (sectionRowModel.nativoItem != null) {
                    // sectionName is passed as both arguments when building the Nativo key.
                    String nativoKey = PeltatoUtils.getNativoUrls(itemView.getContext(), sectionName, sectionName);
                    // The SDK decides the ad type for this key, container and position, and that
                    // choice picks which of the two holders is shown and loaded.
                    NativoAdType adType = NativoSDK.getAdTypeForIndex(nativoKey, container, position);

                    switch (adType) {
                        case AD_TYPE_VIDEO:
                            isVideo = true;

                            // A video ad hides the display holder and loads into the video holder.
                            hideShowNativo(nativoVH, true);

                            if (hasNativoUnit) {
                                hideShowNativo(nativoVideoVH, false);
                            } else {
                                hideShowNativo(nativoVideoVH, true);
                            }

                            if (nativoListener != null) {
                                nativoListener.nativoLoadCommand(nativoVideoVH, container, nativoKey, position);
                            }
                            break;

                        // Every ad type other than video is treated as a display ad, using the
                        // display holder.
                        default:
                            isVideo = false;

                            hideShowNativo(nativoVideoVH, true);

                            if (hasNativoUnit) {
                                hideShowNativo(nativoVH, false);
                            } else {
                                hideShowNativo(nativoVH, true);
                            }

                            if (nativoListener != null) {
                                nativoListener.nativoLoadCommand(nativoVH, container, nativoKey, position);
                            }
                            break;
                    }

                } else {
                    // Entries without an ad hide both ad holders, so only the article remains.
                    isVideo = null;

                    //NOT NATIVO

                        hideShowNativo(nativoVideoVH, true);
                        hideShowNativo(nativoVH, true);
                }

                if( sectionRowModel.coreItem != null ) {
                    // The core item is rewrapped in a new SectionRowModel, with the grey bar
                    // module carried over, so the article slot is bound from the core item alone.
                    SectionRowModel updatedSectionRowModel = new SectionRowModel(sectionRowModel.coreItem);
                    updatedSectionRowModel.greyBarModule = sectionRowModel.greyBarModule;
                    checkRowModelContents(updatedSectionRowModel, position, coreVH, coreItemDivider);
                }else{
                    // With no core item, the slot is given the same null model and position that
                    // recycleViewHolder uses to reset it.
                    checkRowModelContents(null, -999, coreVH, coreItemDivider);
                }

            }else {
                // Any object that is not a SectionRowModel hides the ads and resets the article
                // slot.
                isVideo = null;

                //UNKNOWN TYPE
                hideShowNativo(nativoVideoVH, true);
                hideShowNativo(nativoVH, true);
                checkRowModelContents(null, -999, coreVH, coreItemDivider);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes an Object so that a null or unrelated argument does nothing. Hiding uses GONE, which
     * frees the space, unlike the INVISIBLE used for an empty first entry.
     */
    protected void hideShowNativo(Object nativoViewHolder, boolean hide){
        try {
            if (nativoViewHolder instanceof NativoVH) {
                NativoVH nativoVH = (NativoVH) nativoViewHolder;

                if (hide) {
                    nativoVH.hideShowNativo(true);
                    nativoVH.itemView.setVisibility(View.GONE);

                } else {
                    nativoVH.hideShowNativo(false);
                    nativoVH.itemView.setVisibility(View.VISIBLE);
                }

            } else if (nativoViewHolder instanceof NativoVideoVH) {
                NativoVideoVH nativoVideoVH = (NativoVideoVH) nativoViewHolder;

                if (hide) {
                    nativoVideoVH.hideShowNativo(true);
                    nativoVideoVH.itemView.setVisibility(View.GONE);

                } else {
                    nativoVideoVH.hideShowNativo(false);
                    nativoVideoVH.itemView.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * All three article slots and their dividers are rebound with a null model here, and the ad
     * holders are hidden.
     */
    @Override
    public void recycleViewHolder() {
        super.recycleViewHolder();

        try {
            checkRowModelContents(null, -999, articleVH1, divider1);
            checkRowModelContents(null, -999, articleVH2, divider2);
            checkRowModelContents(null, -999, articleVH3, divider3);
            hideShowNativo(nativoVH, true);
            hideShowNativo(nativoVideoVH, true);
            hideShowNativo(nativoVH2, true);
            hideShowNativo(nativoVideoVH2, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
