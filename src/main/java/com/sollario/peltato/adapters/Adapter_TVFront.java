/*
 * Turns a section front's modules into the rows of a video front list and binds them to row
 * holders. setupAdapterContents reads mSectionFront and fills the inherited mList with one black
 * blank-space entry, then one SectionFrontRowModule for each module that yields items.
 * getItemViewType maps each entry to a code. getLayout and getViewHolder turn codes 1 and 1001
 * into horizontal row holders and every other code into a blank-space holder. Binding pushes
 * mIsVisible and selectedVideo down into the holders, so those fields and the click listeners
 * should be set before the list is built and shown. Advert views are paused, resumed or released
 * through onPauseResumeDestroyAdverts and the attach and detach callbacks.
 */
package com.sollario.peltato.adapters;

import android.content.res.Configuration;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.peltato.readerui.models.navigation.SectionModel;
import com.sollario.peltato.R;
import com.sollario.peltato.components.AdRequestManager;
import com.sollario.peltato.components.Listeners;
import com.sollario.peltato.models.StubModel;
import com.sollario.peltato.models.VideoModel;
import com.sollario.peltato.models.VideoSeriesModel;
import com.sollario.peltato.models.navigation.ModuleModel;
import com.sollario.peltato.models.navigation.SectionFrontModel;
import com.sollario.peltato.utilities.PeltatoEnums;
import com.sollario.peltato.utilities.modules.BlankSpaceModule;
import com.sollario.peltato.utilities.modules.ColourBarModule;
import com.sollario.peltato.utilities.modules.GreyBarDarkModule;
import com.sollario.peltato.utilities.modules.GreyBarModule;
import com.sollario.peltato.utilities.modules.SectionFrontItemModuleNew;
import com.sollario.peltato.utilities.modules.SectionFrontRowModule;
import com.sollario.peltato.viewholder.BannerCubeAdvertVH;
import com.sollario.peltato.viewholder.BasePeltatoViewHolder;
import com.sollario.peltato.viewholder.BlankSpaceVH;
import com.sollario.peltato.viewholder.GreyBarVH;
import com.sollario.peltato.viewholder.PubAdvertVH;
import com.sollario.peltato.viewholder.mediafront.MediaSectionVH;
import com.sollario.peltato.viewholder.tvfront.RowTVVH;
import com.sollario.peltato.viewholder.tvfront.RowVerticalVideoVH;
import com.sollario.utilities.DeviceUtils;
import com.sollario.utilities.NetworkUtils;

import java.util.ArrayList;

public class Adapter_TVFront extends Adapter_Basic {
	public Listeners.ListenerTvItems tvListener;
	public StubModel selectedVideo;
	public SectionFrontModel mSectionFront;
	public SectionModel mSectionModel;
	/**
	 * Field initializers run when the adapter is constructed, after the superclass constructor, so
	 * these colours are read from whatever mApplication holds at that moment.
	 */
	public int darkGrey = ContextCompat.getColor(mApplication, R.color.black_grey);
	public int lightGrey = ContextCompat.getColor(mApplication, R.color.grey_peltato_pagebg);
	public boolean mOrientationLand = false;
	public boolean mIsVisible = true;

	public View.OnClickListener mOnClickListener;
	public View.OnClickListener mSavedClickedListener;
	public View.OnClickListener mSharedClickedListener;
	public View.OnClickListener mMoreClickedListener;

	public Adapter_TVFront(Listeners.ListenerTvItems tvListener) {
		this.tvListener = tvListener;
	}

	/**
	 * Recreated empty on every setupAdapterContents call, and emptied again when
	 * onPauseResumeDestroyAdverts runs with null.
	 */
	protected ArrayList<AdManagerAdView> mPublisherAdList;
	protected String[] mAds = new String[]{
			"as1",
			"bs2",
			"bs3"};

	/**
	 * Rebuilds mList from scratch on each call and does not notify the RecyclerView itself. Any
	 * exception is caught and printed, so a failure part way through leaves mList holding only the
	 * rows added so far.
	 */
	public void setupAdapterContents() {
		try {
			mPublisherAdList = new ArrayList<>();
			mList = new ArrayList<>();

			if (mSectionFront != null) {
				if (mSectionFront.content != null && mSectionFront.content.size() > 0) {
					int yellow = ContextCompat.getColor(mApplication.getApplicationContext(), R.color.yellow_video);
					String title;

					//Title of header and tabs
					if (mSectionModel != null && mSectionModel.tabs != null && mSectionModel.tabs.size() > 0) {
						title = mSectionModel.title;
					}

					// This spacer always sits at index 0 whenever the section has content, so the
					// first module row lands at index 1.
					mList.add(new BlankSpaceModule(Color.BLACK, true));


					//For each module in a section
					for (ModuleModel modules : mSectionFront.content) {
						ArrayList<Object> mRows = new ArrayList<>();
						// Records the index this module's row will take in mList, and every item
						// in the row carries it. For example, the first module gets 1 because the
						// spacer holds 0. A module that produces no rows is not added, so the next
						// module reuses the same index.
						int areaIndex = mList.size();
						// video-list and video-series modules keep the TVCategory row type. Only
						// vertical-video-list switches it below, and module names matching none of
						// the three branches produce no rows at all.
						PeltatoEnums.SectionFrontRowType rowType = PeltatoEnums.SectionFrontRowType.TVCategory;

						//Video Modules
						if (modules.module.equalsIgnoreCase("video-list")) {
							if (modules.items != null) {
								for (int i = 0; i < modules.items.size(); i++) {
									StubModel stub = modules.items.get(i);

									if (stub instanceof VideoModel) {
										((VideoModel)stub).playlist = ((VideoModel) modules.items.get(i)).playlist;
									}

									updateModelWithAdditionalMatrics(stub);
									SectionFrontItemModuleNew itemModuleNew = new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.Video, areaIndex, stub, modules);
									mRows.add(itemModuleNew);
								}
							}
						} else if (modules.module.equalsIgnoreCase("video-series")) {
							if (modules.items != null) {
								// Unlike the video-list branch, items that are not
								// VideoSeriesModel are skipped here rather than added.
								for (StubModel stub : modules.items) {
									if (stub instanceof VideoSeriesModel) {
										updateModelWithAdditionalMatrics(stub);
										VideoSeriesModel series = (VideoSeriesModel) stub;
										SectionFrontItemModuleNew itemModuleNew = new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.VideoSeries, areaIndex, series, modules);
										mRows.add(itemModuleNew);
									}
								}
							}
						} else if (modules.module.equalsIgnoreCase("vertical-video-list")) {
							if (modules.items != null) {
								for (int i = 0; i < modules.items.size(); i++) {
									StubModel stub = modules.items.get(i);

									if (stub instanceof VideoModel) {
										((VideoModel)stub).playlist = ((VideoModel) modules.items.get(i)).playlist;
									}

									updateModelWithAdditionalMatrics(stub);
									SectionFrontItemModuleNew itemModuleNew = new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.VerticalVideoCard, areaIndex, stub, modules);
									mRows.add(itemModuleNew);
								}


								//Pads full width listings with empty boxes so all items are the same size
								if(DeviceUtils.isXLargeTablet(mApplication.getApplicationContext())){
									if (mRows.size() > 0) {
										SectionFrontItemModuleNew item = new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.VerticalVideoCardEmptyView, areaIndex, null, modules);
										if(mApplication.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
											mRows.add(item);
										}
										else{
											mRows.add(item);
											mRows.add(item);
											mRows.add(item);
										}
									}
								}
								//Empty view for horizontal area
								else if(mRows.size() > 0 && DeviceUtils.isSevenInch(mApplication.getApplicationContext())){
									SectionFrontItemModuleNew item = new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.VerticalVideoCardEmptyView, areaIndex, null, modules);
									if(mApplication.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
										mRows.add(item);
									}
								}
							}
							rowType = PeltatoEnums.SectionFrontRowType.VerticalVideoModuleRow;
						}

						//Only add module if there are items in the module
						if (mRows.size() > 0) {
							SectionFrontRowModule sectionFrontRow = new SectionFrontRowModule(rowType, mRows, Color.BLACK);

							//Allocate a section front row
							sectionFrontRow.title = modules.title;
							sectionFrontRow.logo = modules.logo;

							mList.add(sectionFrontRow);
						}
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	//Updates mediaRefs on stubs from matrics at the top of Section Front JSON
	private void updateModelWithAdditionalMatrics(StubModel stub) {
		// When the section carries no omniture block, the stub's media reference fields are left
		// as they were.
		if (mSectionFront.omniture != null) {
			stub.mediaContentType = mSectionFront.omniture.contenttype;
			stub.mediaRefSection = mSectionFront.omniture.contentlevel1;
			stub.mediaRefSubsection = mSectionFront.omniture.contentlevel2;
		}
	}

	@Override
	public int getItemViewType(int position) {
		// Codes 996 to 999 and 3 have no case in getLayout or getViewHolder, so those entries
		// inflate row_blank_space and get a BlankSpaceVH. Row types with no case here fall through
		// to the superclass code.
		if (mList != null && mList.size() > 0) {
			Object o = mList.get(position);
			// Attempt To Find Proper View For Module...
			if (o instanceof ColourBarModule) {
				return 996;
			} else if (o instanceof GreyBarDarkModule) {
				return 997;
			} else if (o instanceof GreyBarModule) {
				return 998;
			} else if (o instanceof BlankSpaceModule) {
				return 999;
			} else if (o instanceof SectionFrontRowModule) {
				SectionFrontRowModule module = (SectionFrontRowModule) o;
				switch (module.mType) {
					//TV
					case TVCategory:
						return 1;
					//Vertical Video
					case VerticalVideoModuleRow:
						return 1001;
				}
			} else if (o instanceof SectionFrontItemModuleNew) {
				SectionFrontItemModuleNew module = (SectionFrontItemModuleNew) o;
				switch (module.type) {
					case HeaderBar:
						return 3;
				}
			}
		}
		return super.getItemViewType(position);
	}

	@Override
	protected int getLayout(int i) {
		switch (i) {
			//TV
			case 1:
				return R.layout.row_tv;
			//Vertical Video
			case 1001:
				return R.layout.layout_carousel_row;
		}
		return R.layout.row_blank_space;
	}

	@Override
	protected RecyclerView.ViewHolder getViewHolder(View v, int i) {
		switch (i) {
			case 1:
				// The listener references are passed in when the holder is created, so reassigning
				// these fields afterwards does not reach holders that already exist.
				return new RowTVVH(v, mOnClickListener, tvListener);
			case 1001:
				return new RowVerticalVideoVH(v, false, mOnClickListener, tvListener);
			default:
				return new BlankSpaceVH(v, null);
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		try {
			Object o = mList.get(position);
			if (holder instanceof GreyBarVH) {
				GreyBarVH vh = (GreyBarVH) holder;
				if (o instanceof GreyBarModule) {
					GreyBarModule module = (GreyBarModule) o;

					// An entry marked offlineHide is visible only while the network is connected.
					// Any other entry is always visible.
					vh.misVisible = module.offlineHide ? NetworkUtils.isConnected(vh.itemView.getContext()) : true;

					vh.bindDataToViewHolder(module, position);
				}
			} else if (holder instanceof BlankSpaceVH) {
				BlankSpaceVH vh = (BlankSpaceVH) holder;
				if (o instanceof BlankSpaceModule) {
					BlankSpaceModule module = (BlankSpaceModule) o;
					vh.mIsVisible = module.offlineHide ? NetworkUtils.isConnected(vh.itemView.getContext()) : true;
					vh.bindDatatoViewHolder(module);
				}
			} else if (holder instanceof PubAdvertVH) {
				PubAdvertVH vh = (PubAdvertVH) holder;

				if (o instanceof BannerCubeAdvertVH.RecyclerAdvert) {
					BannerCubeAdvertVH.RecyclerAdvert stub = (BannerCubeAdvertVH.RecyclerAdvert) o;
					vh.mIsVisible = mIsVisible;
					vh.bindDatatoViewHolder(stub);
				}
			} else if (holder instanceof RowTVVH) {
				// Checked ahead of the generic BasePeltatoViewHolder branch, so these row holders
				// also hand the current selectedVideo to their nested adapter before binding.
				RowTVVH vh = (RowTVVH) holder;
				vh.mIsVisible = mIsVisible;
				if (vh.adapter != null) {
					vh.adapter.selectedVideo = selectedVideo;
				}
				vh.bindDataToViewHolder(o, position);
			} else if (holder instanceof RowVerticalVideoVH) {
				RowVerticalVideoVH vh = (RowVerticalVideoVH) holder;
				vh.mIsVisible = mIsVisible;
				if (vh.adapter != null) {
					vh.adapter.selectedVideo = selectedVideo;
				}
				vh.bindDataToViewHolder(o, position);
			} else if (holder instanceof BasePeltatoViewHolder) {
				BasePeltatoViewHolder vh = (BasePeltatoViewHolder) holder;
				vh.mIsVisible = mIsVisible;
				vh.bindDataToViewHolder(o, position);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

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

	@Override
	public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
		super.onViewAttachedToWindow(holder);
		try {
			if (holder instanceof PubAdvertVH) {
				PubAdvertVH vh = (PubAdvertVH) holder;
				if (vh.mPublisherAdV != null)
					vh.mPublisherAdV.resume();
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
				PubAdvertVH vh = (PubAdvertVH) holder;
				if (vh.mPublisherAdV != null)
					vh.mPublisherAdV.pause();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Rebinds only the advert entries, leaving every other row untouched.
	 */
	public void refreshAdverts() {
		try {
			for (int i = 0; i < mList.size(); i++) {
				if (mList.get(i) instanceof BannerCubeAdvertVH.RecyclerAdvert)
					notifyItemChanged(i);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * flipFlop is three-way: null cancels each view's ad request and then empties the list, true
	 * pauses each view, and false resumes each one. Null entries in the list are skipped.
	 */
	public void onPauseResumeDestroyAdverts(Boolean flipFlop) {
		try {
			if (mPublisherAdList != null && mPublisherAdList.size() > 0) {
				for (AdManagerAdView mPublisher : mPublisherAdList) {
					if (flipFlop == null) {
						if (mPublisher != null) {
							AdRequestManager.removeAdRequest(mPublisher);
						}
					} else if (flipFlop) {
						if (mPublisher != null)
							mPublisher.pause();
					} else {
						if (mPublisher != null)
							mPublisher.resume();
					}
				}
				if (flipFlop == null) mPublisherAdList = new ArrayList<>();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}


	/**
	 * Returns the index of the first MediaModule whose stub id equals articleFrontId, ignoring
	 * case. It returns -1 when articleFrontId is empty, when no entry matches, or when the scan
	 * throws.
	 */
	public int findArticle(String articleFrontId, String articleId) {
		int position = -1;
		try {
			if (TextUtils.isEmpty(articleFrontId))
				return position;

			int size = getItemCount();
			if (size > 0) {
				for (int i = 0; i < size; i++) {
					Object o = mList.get(i);
					if (o instanceof Adapter_MediaFront.MediaModule) {
						Adapter_MediaFront.MediaModule module = (Adapter_MediaFront.MediaModule) o;
						if (module.stubModel != null && module.stubModel.id.equalsIgnoreCase(articleFrontId)) {
							return i;
						}
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return position;
	}

	/**
	 * Holds a header bar's title, its more-in label and their colours, and the constructor sets
	 * every field. Because this is an inner class, creating one needs an enclosing adapter
	 * instance.
	 */
	public class TopBarModule {
		public String moduleTitle;
		public int backgroundColour = -1;
		public int textColour = Color.BLACK;

		public String moreInTitle;
		public int moreInTextColour = Color.BLACK;

		public TopBarModule(String moduleTitle, int backGroundColour, int textColour, String moreInTitle, int moreInTextColour){
			this.moduleTitle = moduleTitle;
			this.backgroundColour = backGroundColour;
			this.textColour= textColour;

			this.moreInTitle = moreInTitle;
			this.moreInTextColour = moreInTextColour;
		}
	}
}
