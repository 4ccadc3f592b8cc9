/*
 * Shows a photo-list story in a vertical RecyclerView and lays metering and paywall overlays over
 * it, chosen from the user's access level and free-credit state. setupViews binds the overlay
 * views and click handlers and then runs checkCreditCount. setupContent pads the list on large
 * tablets, builds Adapter_PhotoList, attaches a sports score from cache or a download, fills the
 * list, and styles the restricted overlay from cached paywall data. Row taps reach onCoreClicked,
 * which opens a gallery, a related story or a game link. Visibility changes drive analytics and
 * advert refresh, and a configuration change rebuilds the adapter while restoring the scroll
 * position through mPositionIndex.
 */
package com.sollario.peltato.fragments;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peltato.readerui.widgets.OnOneOffClickListener;
import com.sollario.downloads.components.BaseError;
import com.sollario.peltato.MyApplication;
import com.sollario.peltato.MyDataHolder;
import com.sollario.peltato.OmnitureTracking;
import com.sollario.peltato.R;
import com.sollario.peltato.User;
import com.sollario.peltato.activities.Activity_WebviewHolder;
import com.sollario.peltato.adapters.Adapter_PhotoList;
import com.sollario.peltato.components.Listeners;
import com.sollario.peltato.models.NativoModel;
import com.sollario.peltato.models.OmnitureModel;
import com.sollario.peltato.models.PaywallModel;
import com.sollario.peltato.models.PhotoStubModel;
import com.sollario.peltato.models.StubModel;
import com.sollario.peltato.models.scores.GameModel;
import com.sollario.peltato.utilities.PeltatoEnums;
import com.sollario.peltato.utilities.PeltatoUtils;
import com.sollario.peltato.utilities.ParserConsts;
import com.sollario.peltato.utilities.modules.SectionFrontItemModuleNew;
import com.sollario.utilities.DeviceUtils;

import java.util.ArrayList;
import java.util.HashMap;

import net.nativo.sdk.NativoSDK;

public class Fragment_PhotoList extends Fragment_Basic {

	/**
	 * Overlays for the metering states: checkCreditCount switches these between VISIBLE and GONE,
	 * so at most one of the credit views is meant to show after a check.
	 */
	protected View mRestrictedContentOverlay, mCreditContainer, mCreditLimitOverlay, mCreditCheckOverlay;
	protected RecyclerView mRecyclerView;
	public StubModel genericModel;
	protected NativoModel mNativoStub;
	/**
	 * Except mCreditText and the other credit views, these are looked up only for a PARTIALACCESS
	 * user while the paywall is closed, so they stay null otherwise and every use is null-checked.
	 */
	protected TextView mRestrictedHeader, mRestrictedText, mCreditText, mCreditCheckText, mLoginText, mRestictedLoginText, mCreditLimitLoginBtn;
	protected Button mRestrictedPaywallBtn, mContinueBtn, mSubBtn;
	/**
	 * Supplied by the owner of this fragment; may be null, in which case credit and login actions
	 * from the overlays do nothing.
	 */
	public Listeners.Listener_CreditChange mCreditChangeListener;
	/**
	 * Mirrors getUserVisibleHint; refreshed in setupViews and in setUserVisibleHint.
	 */
	public boolean mIsVisible = true;
	/**
	 * Cleared after the credit banner has been hidden once, so later credit passes in this
	 * instance neither animate nor show the banner again, though the delayed hide still runs.
	 */
	private boolean showAnimation = true;
	/**
	 * Read by setupContent: PREVIEW selects the preview copy, any other value including null
	 * selects the full paywall copy. Cleared in onDestroyView.
	 */
	public PeltatoEnums.ContentAccessLevel mContentAccessLevel;
	/**
	 * mPositionIndex is -1 when no scroll restore is pending; onConfigurationChanged sets it and
	 * populatePhotoList consumes it and resets it to -1.
	 */
	protected int mPositionIndex = -1 , mTopView = -1;
	protected Adapter_PhotoList mAdapter;
	public MyApplication.StubOrigin stubOrigin;
	public PhotoStubModel mStubModel;
	/**
	 * When true, setupViews lets checkCreditCount spend a free credit on this story, unless
	 * stubOrigin is FromSearch.
	 */
	public boolean mIsCurrentArticle = false;
	public String mParentSection;
	/**
	 * onLoginClick is never assigned here; its value at binding time is what the login texts get,
	 * so the owner must set it before setupViews and setupContent run.
	 */
	public View.OnClickListener mSubClick, onLoginClick;

	@Override
	protected int getLayout() {
		return R.layout.fragment_photolist;
	}

	@Override
	protected void setupViews(View view, Bundle savedInstanceState) {
		try{
			// The manager must stay a LinearLayoutManager because populatePhotoList and
			// onConfigurationChanged cast to it.
			if((mRecyclerView = (RecyclerView) view.findViewById(R.id.layout_recyclerview)) != null){
				LinearLayoutManager llm = new LinearLayoutManager(getActivity());
				mRecyclerView.setLayoutManager(llm);
			}
			mIsVisible = getUserVisibleHint();

			mCreditCheckOverlay = view.findViewById(R.id.article_credit_credit_check);
			mCreditContainer = view.findViewById(R.id.article_credit_container);
			mCreditLimitOverlay = view.findViewById(R.id.article_credit_limit_overlay);
			mRestrictedContentOverlay = view.findViewById(R.id.article_restricted_overlay);

			// Routes overlay button taps by view id; here it is attached only to the continue
			// button.
			View.OnClickListener onClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onOverlayBtnClicked(view);
				}
			};
			// The same instance is reused for the restricted overlay's paywall button in
			// setupContent.
			mSubClick = new OnOneOffClickListener() {
				@Override
				public void onSingleClick(View view) {
					onSubscribeBtnClicked();
				}
			};

			// Same condition as the metering branch of checkCreditCount: only metered users with
			// the paywall closed get credit-overlay views bound.
			if (User.USERACCESSLEVEL.equals(PeltatoEnums.UserAccessLevel.PARTIALACCESS) && !PeltatoUtils.isPaywallOpen()) {
				if (mRestrictedContentOverlay != null) {
					mRestrictedHeader = (TextView) mRestrictedContentOverlay.findViewById(R.id.overlay_article_restricted_header);
					mRestrictedText = (TextView) mRestrictedContentOverlay.findViewById(R.id.overlay_article_restricted_paywall_text);
					mRestrictedPaywallBtn = (Button) mRestrictedContentOverlay.findViewById(R.id.overlay_article_restricted_btn);
					mRestictedLoginText = (TextView) mRestrictedContentOverlay.findViewById(R.id.overlay_article_restricted_checklogin);
				}

				mContinueBtn = (Button) view.findViewById(R.id.creditoverlay_checkbtn);
				mSubBtn = (Button) view.findViewById(R.id.creditoverlay_limitbtn);
				mLoginText = (TextView) view.findViewById(R.id.creditoverlay_checklogin);

				mCreditText = (TextView) view.findViewById(R.id.article_credit_text);
				mCreditCheckText = (TextView) view.findViewById(R.id.articles_remaining);
				mCreditLimitLoginBtn = (TextView) view.findViewById(R.id.creditoverlay_limitlogin);

				if(mContinueBtn != null) {
					mContinueBtn.setOnClickListener(onClickListener);
				}
				if(mLoginText != null) {
					mLoginText.setOnClickListener(onLoginClick);
				}
				if(mSubBtn != null) {
					mSubBtn.setOnClickListener(mSubClick);
				}
				if(mCreditLimitLoginBtn != null) {
					mCreditLimitLoginBtn.setOnClickListener(onLoginClick);
				}
			}

			// Search results never spend a credit. Example: mIsCurrentArticle true and origin
			// FromSearch gives checkCreditCount(stub, false), which shows the credit check overlay
			// instead of crediting.
			boolean currentArticle = mIsCurrentArticle;
			if (stubOrigin.equals(MyApplication.StubOrigin.FromSearch)) {
				currentArticle = false;
			}
			checkCreditCount(mStubModel, currentArticle);
		}catch (Exception ex){
			ex.printStackTrace();
		}
	}
	
	@Override
	protected void setupContent(Bundle savedInstanceState) {
		try {
			// The adapter must exist before resetOmnitureDatabase and populatePhotoList, which do
			// nothing when mAdapter is null.
			checkMarginSize(getResources().getConfiguration());
			setupAdapter();
			resetOmnitureDatabase();
			// Scores are cached under "/individual/" plus the link. A hit attaches the score
			// before populatePhotoList renders; a miss starts a download whose success makes
			// onDownloadSuccessful reread the same key. A failed download is ignored and the list
			// shows without a score.
			if (!TextUtils.isEmpty(mStubModel.sportsLink)) {
				final String sportsLink = mStubModel.sportsLink;
				Object cached = MyDataHolder.getInstance().getData("/individual/" + sportsLink);
				if(cached instanceof GameModel){
					mStubModel.sportsScore = (GameModel) cached;
				}else {
					Listeners.Listener_CoreDownload listener_coreDownload = new Listeners.Listener_CoreDownload() {
						@Override
						public void downloadUrl(String url) {
						}

						@Override
						public void downloadSuccessful() {
							onDownloadSuccessful();
						}

						@Override
						public void downloadFailed(String msg, BaseError error) {
						}
					};
					mApplication.mDownloadsHelper.downloadSportsLink(getActivity(), sportsLink, listener_coreDownload);
				}
			}
			populatePhotoList();

			try {
				// Without cached PaywallModel data the restricted overlay keeps the texts from its
				// layout.
				Object data = MyDataHolder.getInstance().getData("dbid_paywalldata");
				if (data instanceof PaywallModel) {
					PaywallModel paywallStub = (PaywallModel) data;
					int bgColor;
					String text;
					String header;

					// Color.parseColor throws IllegalArgumentException on a malformed color
					// string; the inner catch then skips all styling, while the list filled above
					// stays intact.
					if (mContentAccessLevel == PeltatoEnums.ContentAccessLevel.PREVIEW) {
						header = paywallStub.getPreviewHeader();
						text = paywallStub.getPreviewText();
						bgColor = Color.parseColor(paywallStub.getPreviewBtnColor());
					} else {
						header = paywallStub.getHeader();
						text = paywallStub.getPaywallText();
						bgColor = Color.parseColor(paywallStub.getPaywallBtnColor());
					}

					String btnText = paywallStub.getButtonText();
					if(mRestrictedHeader != null){
						mRestrictedHeader.setText(header);
					}
					if(mRestrictedText != null){
						mRestrictedText.setText(text);
					}
					if(mRestictedLoginText != null){
						mRestictedLoginText.setOnClickListener(onLoginClick);
					}
					if (mRestrictedPaywallBtn != null) {
						// The "iTunes" token in the configured button text is swapped for the
						// localized login string; other text is used unchanged.
						if (btnText.contains("iTunes")) {
							btnText = btnText.replace("iTunes", getString(R.string.login_using));
							mRestrictedPaywallBtn.setText(btnText);
						} else {
							mRestrictedPaywallBtn.setText(btnText);
						}
						mRestrictedPaywallBtn.setBackgroundColor(bgColor);
						mRestrictedPaywallBtn.setOnClickListener(mSubClick);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * May be called from a download callback off the main thread. In that case it reposts itself
	 * onto mHandler and does the work there; if mHandler is null the update is dropped. The
	 * reposted run rechecks attachment because the fragment can detach in between.
	 */
	protected void onDownloadSuccessful(){
		try {
			if (isAdded() && getActivity() != null) {
				if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
					final String sportsLink = mStubModel.sportsLink;
					String key = "/individual/" +  sportsLink;
					Object data = MyDataHolder.getInstance().getData(key);
					if (data instanceof GameModel) {
						mStubModel.sportsScore = (GameModel) data;
						// After the adapter rebuilds its contents, only position 0 is rebound.
						if(mAdapter != null) {
							mAdapter.mStub = mStubModel;
							mAdapter.setupAdapterContents();
							mAdapter.notifyItemChanged(0);
						}
					}
				} else if (mHandler != null) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							if (isAdded() && getActivity() != null) {
								onDownloadSuccessful();
							}
						}
					});
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * On extra-large tablets pads both sides by a share of the screen width. Example: landscape,
	 * 1280 px wide gives 0.2 × 1280 = 256 px per side; portrait, 800 px gives 80 px. Top and
	 * bottom padding become 0. Other devices keep their padding.
	 */
	protected void checkMarginSize(Configuration newConfig){
		try{
			if(isAdded() && getActivity() != null && mRecyclerView != null){
				//Set margin size if on a tablet
				if(DeviceUtils.isXLargeTablet(getActivity())) {
					double percentage;
					if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
						percentage = 0.2;
					}else{
						percentage = 0.1;
					}

					DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
					int screenWidth = displayMetrics.widthPixels;
					int margin = (int) (screenWidth * percentage);
					mRecyclerView.setPadding(margin,0,margin,0);
				}
			}
		}catch (Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Creates a fresh adapter on every call and replaces the old one without tearing it down, so
	 * callers that already had one, like onConfigurationChanged, must destroy it first. Row taps
	 * go to onCoreClicked. A null mRecyclerView throws and is caught, leaving mAdapter set but
	 * unattached.
	 */
	protected void setupAdapter(){
		try {
			mAdapter = new Adapter_PhotoList(getActivity());
			mAdapter.mContext = getActivity();
			mAdapter.mOnClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onCoreClicked(view);
				}
			};
			mAdapter.recyclerView = mRecyclerView;
			mRecyclerView.setAdapter(mAdapter);
		}catch (Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Replaces the adapter's record map with a new empty one.
	 */
	public void resetOmnitureDatabase() {
		try {
			if (mAdapter != null) {
				mAdapter.mOmniRecords = new HashMap<>();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Dispatches by id: the check button calls addToRepository, the limit button calls
	 * onLoginSelected(true), and either login text calls onLoginSelected(false). setupViews routes
	 * only the check button here; the other buttons get mSubClick or onLoginClick.
	 */
	protected void onOverlayBtnClicked(View v){
		try {
			if (isAdded() && getActivity() != null) {
				if(v != null) {
					if(v.getId() == R.id.creditoverlay_checkbtn){
						if(mCreditChangeListener != null){
							mCreditChangeListener.addToRepository();
						}
					}else if(v.getId() == R.id.creditoverlay_limitbtn){
						if(mCreditChangeListener != null){
							mCreditChangeListener.onLoginSelected(true);
						}
					}else if(v.getId() == R.id.creditoverlay_checklogin ||
							v.getId() == R.id.creditoverlay_limitlogin){
						if(mCreditChangeListener != null){
							mCreditChangeListener.onLoginSelected(false);
						}
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Opens the login dialog on its Subscribe page, then logs a payment-start event when the
	 * analytics helper exists.
	 */
	protected void onSubscribeBtnClicked(){
		try {
			if(mApplication != null){
				mApplication.mLoginHelper.openLoginDialog(getActivity(), PeltatoEnums.LoginPageSelected.Subscribe);
				//Matherly Analytics - payment-start
				if(mApplication.mObbeTro != null){
					HashMap<String, Object> data = new HashMap<String, Object>();
					data.put("category", "payment"); //Category/grouping of event
					data.put("action", "start"); //Action being taken
					data.put("type", "subscription");
					data.put("offersMultiple", mApplication.mObbeTro.setOffers(getActivity())); //Array of Offers available as a paywall
					mApplication.mObbeTro.trackEvent(getActivity(), data);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * The row's tag under tag_metaItem picks the action. A photo module opens the gallery at the
	 * tapped position. A section item opens that story. A game opens its link in a web view, or
	 * shows a toast when the link is empty. Other tags do nothing.
	 */
	protected void onCoreClicked(View v) {
		try{
			if (isAdded() && getActivity() != null) {
				Object object = v.getTag(R.id.tag_metaItem);
				if (object instanceof Adapter_PhotoList.PhotoListModule) {
					Adapter_PhotoList.PhotoListModule photoList = (Adapter_PhotoList.PhotoListModule) object;

					PhotoStubModel model = new PhotoStubModel(mStubModel);
					mApplication.loadImageGallery(getActivity(), model, photoList.mPosition, mParentSection, model.id, stubOrigin);
				} else if (object instanceof SectionFrontItemModuleNew) {
					SectionFrontItemModuleNew sectionFrontItemModule = (SectionFrontItemModuleNew) object;

					// An intent extra overrides this fragment's stubOrigin field, which also
					// changes later getOmnitureSource results and credit checks in this instance.
					Bundle extras = getActivity().getIntent().getExtras();
					if (extras != null) {
						if (extras.containsKey("stuborigin")) {
							stubOrigin = (MyApplication.StubOrigin) extras.getSerializable("stuborigin");
						}
					}

					ArrayList<StubModel> stubs = new ArrayList<>();
					genericModel = sectionFrontItemModule.stubModel;
					stubs.add(genericModel);
					// Example: section "news" and id "123" give the page name "Article_news123".
					String omniPageName = "Article_" + mParentSection + genericModel.id;
					// Only Related origins with ARTICLE or PHOTOLIST content use loadRelatedStub;
					// everything else uses loadStub. Both pass Related as the new origin.
					if(stubOrigin.equals(MyApplication.StubOrigin.Related)
							&& (genericModel.contentType.equals(ParserConsts.PeltatoContentType.ARTICLE)
							|| genericModel.contentType.equals(ParserConsts.PeltatoContentType.PHOTOLIST))){
						mApplication.loadRelatedStub(getActivity(), stubs, 0, mParentSection, omniPageName, MyApplication.StubOrigin.Related);
					}else{
						mApplication.loadStub(getActivity(), genericModel, stubs, 0, mParentSection, omniPageName, MyApplication.StubOrigin.Related);
					}
				} else if (object instanceof GameModel) {
					GameModel gameModel = (GameModel) object;
					if (!TextUtils.isEmpty(gameModel.link)) {
						Intent intent = new Intent(getActivity(), Activity_WebviewHolder.class);
						intent.putExtra("loadThisFragment", Fragment_Webview.class.getName());
						intent.putExtra("webviewurl", gameModel.link);
						intent.putExtra("webviewwideviewport", true);
						getActivity().startActivity(intent);

						OmnitureTracking.trackWebLink(gameModel.link, mStubModel.omniture, PeltatoEnums.OmnitureSource.App, null);
					} else {
						displayToast(getActivity().getString(R.string.scores_nogamelink), false);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Pushes the stub, analytics source, section label, orientation and visibility into the
	 * adapter, then rebuilds its contents. A section containing "photos" in any case, such as
	 * "Sports Photos", shows the localized photo label instead of the raw name. A null
	 * mParentSection throws here and is caught before the adapter is refreshed.
	 */
	protected void populatePhotoList() {
		try{
			if (isAdded() && getActivity() != null) {
				if (mStubModel != null && mAdapter != null) {
					mAdapter.mStub = mStubModel;
					mAdapter.omnitureSource = getOmnitureSource();
					if(mParentSection.toLowerCase().contains("photos")){
						mAdapter.mSectionName = getString(R.string.PhotoSection);
					}else {
						mAdapter.mSectionName = mParentSection;
					}

					// The landscape flag is set only on extra-large tablets; elsewhere the adapter
					// keeps whatever value it already had.
					if(DeviceUtils.isXLargeTablet(getActivity())) {
						//Landscape Mode
						mAdapter.mOrientationLand = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
					}
					mAdapter.mIsVisible = getUserVisibleHint();
					mAdapter.setupAdapterContents();
					mAdapter.notifyDataSetChanged();

					// Restores the saved position once, then resets it so later repopulations do
					// not jump.
					if(mPositionIndex != -1){
						LinearLayoutManager layoutManager = ((LinearLayoutManager)mRecyclerView.getLayoutManager());
						layoutManager.scrollToPositionWithOffset(mPositionIndex, 0);
						mPositionIndex = -1;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Outcomes for a metered user with the paywall closed: LIMITED_DENIED shows only the limit
	 * overlay. FULL only hides the limit overlay. RESTRICTED or PREVIEW shows the restricted
	 * overlay. Any other result either spends a credit and flashes the banner, when tryToCredit is
	 * true, or shows the credit check overlay. Other users get all three credit views hidden, and
	 * the restricted overlay is left untouched.
	 */
	public void checkCreditCount(StubModel stub, boolean tryToCredit){
		try{
			if (isAdded() && getActivity() != null) {
				if (User.USERACCESSLEVEL.equals(PeltatoEnums.UserAccessLevel.PARTIALACCESS) && !PeltatoUtils.isPaywallOpen()) {
					//------------METERING BEHAVIOR------------
					PeltatoEnums.ContentAccessLevel creditResult = User.checkFreeCreditRepository(stub);
					if (creditResult != PeltatoEnums.ContentAccessLevel.LIMITED_DENIED) {
						if (creditResult != PeltatoEnums.ContentAccessLevel.FULL) {
							if(tryToCredit) {
								if (creditResult == PeltatoEnums.ContentAccessLevel.RESTRICTED ||
										creditResult == PeltatoEnums.ContentAccessLevel.PREVIEW) {
									//Restricted or Preview so show Restricted Overlay
									if (mRestrictedContentOverlay != null) {
										mRestrictedContentOverlay.setVisibility(View.VISIBLE);
									}
									if (mCreditCheckOverlay != null) {
										mCreditCheckOverlay.setVisibility(View.GONE);
									}
								} else {
									//Previously unseen article, so may need crediting
									//Remove restricted overlay if visible
									if (mRestrictedContentOverlay != null) {
										mRestrictedContentOverlay.setVisibility(View.GONE);
									}
									// The repository is updated before creditArticleText is read,
									// so the banner text is fetched after the credit is recorded.
									User.updateFreeCreditRepository(getActivity(), stub);
									if (mCreditChangeListener != null) {
										mCreditChangeListener.addToRepository();
									}

									if (mCreditContainer != null) {
										// With showAnimation false the banner is not shown, yet
										// the delayed hide below still runs.
										if(showAnimation) {
											Animation animation;
											if (DeviceUtils.isPhone(mApplication)) {
												animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down);
											} else {
												animation = AnimationUtils.loadAnimation(getActivity(), R.anim.fadein);
											}

											mCreditContainer.startAnimation(animation);
											mCreditContainer.setVisibility(View.VISIBLE);
										}
									}
									String remaining = User.creditArticleText(getActivity());
									if (mCreditText != null && !TextUtils.isEmpty(remaining)) {
										mCreditText.setText(Html.fromHtml(remaining));
										// After 3500 ms the banner slides up or fades out and is
										// hidden. The attachment is rechecked because the fragment
										// may be gone by then.
										mHandler.postDelayed(new Runnable() {
											@Override
											public void run() {
												try {
													if (isAdded() && getActivity() != null) {
														Animation animation;
														if (DeviceUtils.isPhone(mApplication)) {
															animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);
														} else {
															animation = AnimationUtils.loadAnimation(getActivity(), R.anim.fadeout);
														}
														if (mCreditContainer != null) {
															mCreditContainer.startAnimation(animation);
															mCreditContainer.setVisibility(View.GONE);
															showAnimation = false;
														}
													}
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
										}, 3500);
									}
									if (mCreditCheckOverlay != null) {
										mCreditCheckOverlay.setVisibility(View.GONE);
									}
								}
							}else{
								//Not current article
								if (creditResult == PeltatoEnums.ContentAccessLevel.RESTRICTED ||
										creditResult == PeltatoEnums.ContentAccessLevel.PREVIEW) {
									//Restricted or Preview so show Restricted Overlay
									if (mRestrictedContentOverlay != null) {
										mRestrictedContentOverlay.setVisibility(View.VISIBLE);
									}
									if (mCreditCheckOverlay != null) {
										mCreditCheckOverlay.setVisibility(View.GONE);
									}
								} else {
									//Show the credit check overlay
									if (mRestrictedContentOverlay != null) {
										mRestrictedContentOverlay.setVisibility(View.GONE);
									}
									if (mCreditContainer != null) {
										mCreditContainer.setVisibility(View.GONE);
									}
									if (mCreditCheckOverlay != null) {
										mCreditCheckOverlay.setVisibility(View.VISIBLE);
									}

									String creditedAmount = User.creditArticleText(getActivity());
									if (mCreditCheckText != null && !TextUtils.isEmpty(creditedAmount)) {
										mCreditCheckText.setText(Html.fromHtml(creditedAmount));
									}
								}
							}
						}
						if (mCreditLimitOverlay != null) {
							mCreditLimitOverlay.setVisibility(View.GONE);
						}
					} else {
						//Else if user has not been granted access
						//If user has reached their limit show the credit limit overlay
						if (mCreditContainer != null) {
							mCreditContainer.setVisibility(View.GONE);
						}
						if (mCreditCheckOverlay != null) {
							mCreditCheckOverlay.setVisibility(View.GONE);
						}
						if (mCreditLimitOverlay != null) {
							mCreditLimitOverlay.setVisibility(View.VISIBLE);
						}
					}
				} else {
					if (mCreditContainer != null) {
						mCreditContainer.setVisibility(View.GONE);
					}
					if (mCreditCheckOverlay != null) {
						mCreditCheckOverlay.setVisibility(View.GONE);
					}
					if (mCreditLimitOverlay != null) {
						mCreditLimitOverlay.setVisibility(View.GONE);
					}
				}

				// Runs after the overlay states are settled, so it logs an action only when the
				// check or limit overlay ended up visible.
				if(mCreditCheckOverlay != null && mCreditCheckOverlay.getVisibility() == View.VISIBLE){
					trackActionShown(mStubModel.omniture, PeltatoEnums.OmnitureSource.App);
				}else if(mCreditLimitOverlay != null && mCreditLimitOverlay.getVisibility() == View.VISIBLE){
					trackActionShown(mStubModel.omniture, PeltatoEnums.OmnitureSource.App);
				}
			}
		}catch (Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Runs only while visible and when omniture data exists. It logs the page state and the page
	 * view, and also the action and metering events when either credit overlay is visible; this
	 * needs both overlay views to be non-null.
	 */
	protected void omnitureTrack(){
		try {
			if(getUserVisibleHint() && mStubModel != null && mStubModel.omniture != null) {
				String pageName = mStubModel.omniture.pageName;
				PeltatoEnums.OmnitureSource source = getOmnitureSource();
				OmnitureTracking.trackState(pageName, mStubModel.omniture, source);
				trackObbeTro();

				if(mCreditCheckOverlay != null && mCreditLimitOverlay != null) {
					if (mCreditCheckOverlay.getVisibility() == View.VISIBLE
							|| mCreditLimitOverlay.getVisibility() == View.VISIBLE) {
						if (getUserVisibleHint()) {
							trackActionShown(mStubModel.omniture, source);
							trackMeteringPaywall();
						}
					}
				}
			}
		}catch (Exception ex){
			ex.printStackTrace();
		}
	}

	protected void trackActionShown(OmnitureModel omniture, PeltatoEnums.OmnitureSource source){
		PeltatoEnums.ContentAccessLevel creditResult = User.checkFreeCreditRepository(mStubModel);
		if(getUserVisibleHint()) {
			// The combined test reduces to any credit result other than LIMITED_GRANTED for a
			// PARTIALACCESS user.
			if (User.USERACCESSLEVEL.equals(PeltatoEnums.UserAccessLevel.PARTIALACCESS)
					&& (creditResult == PeltatoEnums.ContentAccessLevel.LIMITED_DENIED
					|| creditResult != PeltatoEnums.ContentAccessLevel.LIMITED_GRANTED)) {
				boolean checkArticle = true;
				String metered = "metered:free";

				// A visible limit overlay reports meter level "metered" and asks getActionName for
				// the non-check action; otherwise "metered:free" and the check action.
				if (mCreditLimitOverlay != null && mCreditLimitOverlay.getVisibility() == View.VISIBLE) {
					//Meter Limit Overlay visible
					checkArticle = false;
					metered = "metered";
				}

				String action = User.getActionName(checkArticle);
				// contentDirectory is the last colon-separated segment of hier:
				// "news:local:sports" gives "sports", and a value with no colon is used whole.
				String[] structure = omniture.hier.split(":");

				HashMap<String, String> map = new HashMap<>();
				map.put("actionShown", "true");
				map.put("actionName", action);
				map.put("meterLevel", metered);
				map.put("conversation name", "all users");
				map.put("pageName", omniture.pageName);
				map.put("contentDirectory", structure[structure.length - 1]);
				OmnitureTracking.trackAction("actionShown", omniture, source, map);
			}
		}
	}

	/**
	 * Reader origin maps to StoryWindow; every other origin, including null, maps to App.
	 */
	protected PeltatoEnums.OmnitureSource getOmnitureSource() {
		PeltatoEnums.OmnitureSource source = PeltatoEnums.OmnitureSource.App;
		if (stubOrigin == MyApplication.StubOrigin.Reader) {
			//Reader Path
			source = PeltatoEnums.OmnitureSource.StoryWindow;
		}
		return source;
	}

	//------------- Matherly Analytics ---------------
	protected void trackObbeTro(){
		// While visible with no application instance, it reposts itself on the main looper and
		// retries on each later pass until the instance appears or the fragment is hidden.
		try{
			if(getUserVisibleHint()){
				if(mApplication == null){
					//Application instance not available so post back to main queue
					Handler refreshHandler = new Handler(Looper.getMainLooper());
					refreshHandler.post(new Runnable() {
						@Override
						public void run() {
							trackObbeTro();
						}
					});
				}else{
					if(mStubModel != null) {
						HashMap<String, Object> data = mApplication.mObbeTro.setArticleData(mStubModel);
						mApplication.mObbeTro.trackPageView(getActivity(), data);
					}
				}
			}
		}catch (Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Logs a block/stop event with the available offers, only while visible and when the analytics
	 * helper exists.
	 */
	protected void trackMeteringPaywall(){
		try{
			if(getUserVisibleHint() && mApplication.mObbeTro != null){
				HashMap<String, Object> data = new HashMap<String, Object>();
				data.put("category", "block"); //Category/grouping of event
				data.put("action", "stop"); //Action being taken
				data.put("offersMultiple", mApplication.mObbeTro.setOffers(getActivity())); //Array of Offers available as a paywall
				mApplication.mObbeTro.trackEvent(getActivity(), data);
			}
		}catch (Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Drops the ad model both here and in the adapter, only while attached.
	 */
	protected void blankNativo(){
		try{
			if (isAdded() && getActivity() != null) {
				mNativoStub = null;
				if (mAdapter != null) {
					mAdapter.mNativoModel = null;
				}
			}
		}catch (Exception ex){
			ex.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		//----------------------- NATIVO -----------------------
		try {
			// Forwards the lifecycle to the ad SDK after the fragment resumes; onPause below
			// forwards before the fragment pauses.
			NativoSDK.onResume();
		} catch(Exception ex){
			ex.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		try {
			NativoSDK.onPause();
		} catch(Exception ex){
			ex.printStackTrace();
		}
		super.onPause();
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		try {
			// Saves the first fully visible row, falling back to the first partly visible one. Row
			// 0 counts as no restore because a rebuilt list starts at the top. Example: row 4
			// fully visible gives mPositionIndex 4, and populatePhotoList then scrolls to row 4
			// with offset 0.
			mPositionIndex = ((LinearLayoutManager)mRecyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
			if (mPositionIndex == -1) {
				mPositionIndex = ((LinearLayoutManager)mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
			}
			if (mPositionIndex == 0) {
				mPositionIndex = -1;
			}
			checkMarginSize(newConfig);
			// The old adapter's adverts are torn down before setupAdapter replaces it.
			if (mAdapter != null) {
				mAdapter.onPauseResumeDestroyAdverts(null);
				mAdapter.onAdapterDestroyed();
			}
			setupAdapter();
			populatePhotoList();

			NativoSDK.onConfigurationChanged(newConfig);
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// A hidden page scrolls back to the top, so it reappears from the start. Tracking and
		// advert refresh follow; omnitureTrack does nothing while hidden. On becoming visible, the
		// Nativo flags are reset so the adapter asks for a fresh ad.
		super.setUserVisibleHint(isVisibleToUser);
		try {
			mIsVisible = getUserVisibleHint();
			if (!mIsVisible) {
				if (mRecyclerView != null) {
					mRecyclerView.scrollToPosition(0);
				}
			}


			//Perform tracking
			omnitureTrack();

			if (mAdapter != null) {
				mAdapter.mIsVisible = getUserVisibleHint();
				mAdapter.refreshAdverts();
			}


			if (mIsVisible && mAdapter != null) {
				mAdapter.mAddNativo = true;
				mAdapter.mNativoPresent = false;
				mAdapter.nativoUpdateRequired();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onDestroyView() {
		try{
			if(mAdapter != null){
				mAdapter.onPauseResumeDestroyAdverts(null);
				mAdapter.onAdapterDestroyed();
			}
			if (mRecyclerView != null) {
				mRecyclerView.setAdapter(null);
			}
			mContentAccessLevel = null;
		}catch (Exception e){
			e.printStackTrace();
		}

		super.onDestroyView();
	}

}
