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
import com.sollario.peltato.viewholder.GreyBarVH;
import com.sollario.peltato.viewholder.NativoVH;
import com.sollario.peltato.viewholder.NativoVideoVH;
import com.sollario.peltato.viewholder.sectionfrontnew.ArticleVH;
import com.sollario.peltato.viewholder.sectionfrontnew.TodaysPaperVH;

import java.util.ArrayList;

import net.nativo.sdk.NativoSDK;
import net.nativo.sdk.ntvconstant.NativoAdType;

/**
 * Row of today's paper, an article, a Nativo slot and a second article. The slot has an image
 * holder (layout_rowitem3) and a video holder (layout_rowitem3b), and at most one is shown per
 * bind.
 */
public class RowPaperArticleVH extends BaseRowVH {

	public TodaysPaperVH todaysPaperVH;
	public ArticleVH articleVH1, articleVH2;
	public NativoVH nativoVH;
	public NativoVideoVH nativoVideoVH;
	
	public GreyBarVH divider1, divider2;
	
	/**
	 * Set from outside. When null, no load command is sent for the Nativo slot.
	 */
	public Listeners.Listener_Nativo nativoListener;
	
	/**
	 * True for a video ad, false for any other ad type, and null when the third item has no Nativo
	 * item or is not a SectionRowModel.
	 */
	public Boolean isVideo = null;
	
	public RowPaperArticleVH(View itemView, View.OnClickListener clickListener, View.OnClickListener bookmarkListener, View.OnClickListener shareListener, PeltatoEnums.NativoType nativoType) {
		super(itemView, clickListener);
		try {
			// inflate ViewHolders
			final View row1 = itemView.findViewById(R.id.layout_rowitem1);
			if(row1 != null){
				todaysPaperVH = new TodaysPaperVH(row1, clickListener);
			}
			View row2 = itemView.findViewById(R.id.layout_rowitem2);
			if(row2 != null){
				articleVH1 = new ArticleVH(row2, clickListener, bookmarkListener, shareListener);
			}
			View row3 = itemView.findViewById(R.id.layout_rowitem3);
			if(row3 != null){
				nativoVH = new NativoVH(row3, clickListener, shareListener, false);
				nativoVH.nativoType = nativoType;
			}
			View row3b = itemView.findViewById(R.id.layout_rowitem3b);
			if(row3b != null){
				nativoVideoVH = new NativoVideoVH(row3b, clickListener, shareListener, false);
				nativoVideoVH.nativoType = nativoType;
			}
			View row4 = itemView.findViewById(R.id.layout_rowitem4);
			if(row4 != null){
				articleVH2 = new ArticleVH(row4, clickListener, bookmarkListener, shareListener);
			}
			// inflate Divider ViewHolders
			View divider1View = itemView.findViewById(R.id.layout_rowdivider1);
			if(divider1View != null){
				divider1 = new GreyBarVH(divider1View, null);
			}
			View divider2View = itemView.findViewById(R.id.layout_rowdivider2);
			if(divider2View != null){
				divider2 = new GreyBarVH(divider2View, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * Binding variant that also takes the section name, the Nativo flag and the
	 * holding ViewGroup, which the Nativo SDK needs for the third item.
	 */
	public void bindDataToViewHolder(Object object, String sectionFrontName, boolean isNativoArticle, int position, ViewGroup scrollerHolder) {
		try {
			// Unlike the other rows, sub-holders here get the adapter position rather than the
			// item index.
			if(object instanceof SectionFrontRowModule){
				int itemIndex = 0;
				// add ViewHolder data for each sub-viewholder
				ArrayList<Object> rowContentsList = ((SectionFrontRowModule)object).mContentsList;
				int rowCount = rowContentsList.size();
				for(itemIndex=0;itemIndex<rowCount;itemIndex++){
					Object itemDataObject = rowContentsList.get(itemIndex);
					switch(itemIndex){
					case 0:
						checkRowModelContents(itemDataObject, position, todaysPaperVH);
						break;
					case 1:
						checkRowModelContents(itemDataObject, position, articleVH1, divider1);
						break;
					case 2:
						// The third item drives both the Nativo slot and articleVH2. Shorter lists
						// leave both as last bound.
						sortNativoSituation(itemDataObject, sectionFrontName, isNativoArticle, position, scrollerHolder);
						break;
					default:
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	protected void sortNativoSituation(Object object, String sectionName, boolean isNativoArticle, int position, ViewGroup scrollerHolder){
		/*
		 * Queries the Nativo SDK for the ad type at this position and shows either the
		 * image or the video Nativo holder; the core item is bound to articleVH2.
		 */
		try {
			if(object instanceof SectionRowModel){
				SectionRowModel model = (SectionRowModel)object;
				if(model.nativoItem != null){
					String nativoSectionName = PeltatoUtils.getNativoUrls(itemView.getContext(), sectionName, sectionName);
					// The SDK is queried with the adapter position and scrollerHolder, the same
					// values later given to the load command.
					NativoAdType adType = NativoSDK.getAdTypeForIndex(nativoSectionName, scrollerHolder, position);
					switch(adType){
						case AD_TYPE_VIDEO:
							isVideo = true;
							// The other holder is hidden first, so after this case only the video
							// holder can be visible.
							hideShowNativo(nativoVH, true); // remove the configuration from that holder
							if(isNativoArticle){
								hideShowNativo(nativoVideoVH, false); // render data in nativoVideoVH (isVideo)
							} else{
								hideShowNativo(nativoVideoVH, true); // remove the configuration from that holder (isVideo)
							}
							// The load command is sent even when isNativoArticle is false and the
							// holder has just been hidden.
							if(nativoListener != null){
								nativoListener.nativoLoadCommand(nativoVideoVH, scrollerHolder, nativoSectionName, position);
							}
							break;
						// Every ad type other than video falls here and uses the image holder.
						default:
							isVideo = false;
							hideShowNativo(nativoVideoVH, true); // remove the configuration from that holder
							if(isNativoArticle){
								hideShowNativo(nativoVH, false); // render data in nativoVH (isNotVideo)
							} else{
								hideShowNativo(nativoVH, true); // remove the configuration from that holder (isNotVideo)
							}
							if(nativoListener != null){
								nativoListener.nativoLoadCommand(nativoVH, scrollerHolder, nativoSectionName, position);
							}
							break;
					}
				} else{
					isVideo = null;
					hideShowNativo(nativoVideoVH, true);
					hideShowNativo(nativoVH, true);
				}
				// assign the coreItem to VH here
				if(model.coreItem != null){
					// re-populate core model by creating new SectionRowModel, adding coremodel to it
					SectionRowModel coreModel = new SectionRowModel(model.coreItem);
					// divider drawn by this item
					coreModel.greyBarModule = model.greyBarModule;
					// The fresh wrapper around coreItem carries the third item's greyBarModule, so
					// divider2 follows that item's divider setting.
					checkRowModelContents(coreModel, position, articleVH2, divider2);
				} else{
					// do equivalent 'null' object passing 
					checkRowModelContents(null, -999, articleVH2, divider2);
				}
				
				
			} else{
				isVideo = null;
				// not a row model - remove the configuration from all holders
				hideShowNativo(nativoVideoVH, true);
				hideShowNativo(nativoVH, true);
				
				// remove the coreItem from VH here
				// do equivalent 'null' object passing 
				checkRowModelContents(null, -999, articleVH2, divider2);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Takes Object, so a null field matches neither instanceof check and the call does nothing. A
	 * layout without that holder is therefore skipped.
	 */
	protected void hideShowNativo(Object object, boolean isHidden){
		/*
		 * Hides (GONE) or shows (VISIBLE) a Nativo image or video holder
		 */
		try {
			if(object instanceof NativoVH){
				NativoVH nativoVH = (NativoVH)object;
				if(isHidden){
					// hide full layout
					nativoVH.hideShowNativo(true);
					nativoVH.itemView.setVisibility(View.GONE);
				} else{
					// set visible to full layout
					nativoVH.hideShowNativo(false);
					nativoVH.itemView.setVisibility(View.VISIBLE);
				}
			} else if(object instanceof NativoVideoVH){
				NativoVideoVH nativovideoVH = (NativoVideoVH)object;
				if(isHidden){
					// hide full layout
					nativovideoVH.hideShowNativo(true);
					nativovideoVH.itemView.setVisibility(View.GONE);
				} else{
					// set visible to full layout
					nativovideoVH.hideShowNativo(false);
					nativovideoVH.itemView.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	public void recycleViewHolder() {
		super.recycleViewHolder();
		// Nativo visibility and isVideo keep their last values until the next bind reaches the
		// third item.
		try {
			// recycle sub-viewholders
			checkRowModelContents(null, -999, todaysPaperVH);
			checkRowModelContents(null, -999, articleVH1, divider1);
			checkRowModelContents(null, -999, articleVH2, divider2);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
