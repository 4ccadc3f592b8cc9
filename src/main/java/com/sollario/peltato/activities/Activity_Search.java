/*
 * Implements a search screen. Pressing Enter or the D-pad centre key in the edit text builds a URL
 * from the urls_search template and downloads it through the application's downloads helper. The
 * download callbacks are posted to the UI thread. On success, the SearchModule stored in
 * MyDataHolder under the same URL supplies the stubs shown by Adapter_Search, or a no-results
 * message is shown instead. A failure, or a missing module, raises a retry/cancel dialog. The edit
 * text stays disabled while a search is running. A tapped result opens through loadStub with the
 * FromSearch origin, and page views are reported through OmnitureTracking.
 */
package com.sollario.peltato.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sollario.downloads.components.BaseError;
import com.sollario.downloads.components.DownloadErrorHolder;
import com.sollario.peltato.MyApplication;
import com.sollario.peltato.MyDataHolder;
import com.sollario.peltato.OmnitureTracking;
import com.sollario.peltato.R;
import com.sollario.peltato.adapters.Adapter_Search;
import com.sollario.peltato.components.Listeners;
import com.sollario.peltato.components.NativeShareHijacker;
import com.sollario.peltato.components.threading.PSThreadManager;
import com.sollario.peltato.models.OmnitureModel;
import com.sollario.peltato.models.SearchModule;
import com.sollario.peltato.models.StubModel;
import com.sollario.peltato.utilities.Consts;
import com.sollario.peltato.utilities.PeltatoEnums;
import com.sollario.peltato.utilities.ParserConsts;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class Activity_Search extends Activity_Basic {
	protected TextView mBackButton;

	protected RecyclerView mRecyclerView;
	protected EditText mSearchEditTV;
	protected TextView mNoResults;
	protected View mSpinnerLayout;

	protected Adapter_Search mAdapter;

	/**
	 * Holds the items from the last successful search. The adapter receives this same list, and
	 * onItemOpened and the login result index into it.
	 */
	protected ArrayList<StubModel> mArrayStubs;

	/**
	 * "{DEVICE}" is replaced once in setupViews, and "{query}" is replaced on each search.
	 */
	protected String baseUrl = "";
	protected String query;
	protected String url;

	/**
	 * When true, closing the screen returns RESULT_OK with "mytownsmodified" to the caller.
	 */
	protected boolean mListUpdated = false;

	@Override
	protected void setupViews() {
		super.setupViews();

		try{
			baseUrl = getResources().getString(R.string.urls_search);
			baseUrl = baseUrl.replace("{DEVICE}", mApplication.mDeviceType);

			if(mToolbar != null){
				mBackButton = mToolbar.findViewById(R.id.layout_toolbar_back);
				if(mBackButton != null){
					mBackButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							closeSearchMyTown();
						}
					});
				}
			}

			mSpinnerLayout = findViewById(R.id.layout_spinnercontainer);
			mRecyclerView = (RecyclerView)findViewById(R.id.layout_recyclerview);
			mNoResults = (TextView)findViewById(R.id.tv_noresults);

			if(mRecyclerView != null){
				LinearLayoutManager layoutManager = new LinearLayoutManager(this);
				mRecyclerView.setLayoutManager(layoutManager);
			}

			mSearchEditTV = (EditText)findViewById(R.id.layout_edittext);
			if(mSearchEditTV != null){
				
				mSearchEditTV.setOnKeyListener(new View.OnKeyListener() {
					@Override
					public boolean onKey(View view, int i, KeyEvent keyEvent) {
						try{
							// Checking only ACTION_DOWN means one key press runs one search, not
							// two. Returning true consumes the key.
							if(keyEvent.getAction() == KeyEvent.ACTION_DOWN && (i == KeyEvent.KEYCODE_ENTER|| i == KeyEvent.KEYCODE_DPAD_CENTER))
							{
								
								performSearch();
								return true;
							}
						} catch (Exception error){
							error.printStackTrace();
						}
						return false;
					}
				});
			}
		} catch (Exception error){
			error.printStackTrace();
		}
	}

	@Override
	protected void setupActionBar(){
		try{
			ActionBar actionBar = getSupportActionBar();
			if(actionBar != null){
				actionBar.setDisplayShowTitleEnabled(false);
				actionBar.setDisplayHomeAsUpEnabled(false);
				actionBar.setDisplayShowHomeEnabled(false);
			}

		} catch (Exception error){
			error.printStackTrace();
		}
	}

	@Override
	protected void setupContents(){
		super.setupContents();
		try{
			if(mRecyclerView != null){
				mAdapter = new Adapter_Search();

				// Tapping an item opens it, the saved toggle is delegated to the application's
				// saved helper, and share builds a native share.
				mAdapter.mOnClickListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onItemOpened(v);
					}
				};

				mAdapter.mSavedClickedListener = new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						mApplication.mSavedHelper.onSavedItemClicked(Activity_Search.this, view);
					}
				};

				mAdapter.mSharedClickedListener = new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						onSharedItemClicked(view);
					}
				};
				mRecyclerView.setAdapter(mAdapter);
			}

			// track page start
			trackOmniture(null, null);
		} catch (Exception error){
			error.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try{
			// A RESULT_OK for request 2001 only redraws the rows.
			if(requestCode == 2001) {
				if (resultCode == RESULT_OK) {
					mAdapter.notifyDataSetChanged();
				}
			} else if(requestCode == Consts.REQUEST_LOGIN){
				if(resultCode == RESULT_OK){
					Log.e(TAG, "Login Done, must update");

					Bundle extras = data.getExtras();
					if(extras != null) {
						if (extras.containsKey("articleId")) {
							String articleId = extras.getString("articleId");
							if (!TextUtils.isEmpty(articleId)) {
								if (mArrayStubs != null) {
									int position = extras.getInt("stubposition");
									StubModel directStub = mArrayStubs.get(position);
									if (directStub != null) {
										String parentSection = extras.getString("parentsection");

										String stubOriginString = extras.getString("stuborigin");
										MyApplication.StubOrigin stubOrigin = MyApplication.StubOrigin.Regular;

										if(!TextUtils.isEmpty(stubOriginString)){
											stubOrigin = MyApplication.StubOrigin.valueOf(stubOriginString);
										}

										String dbArticleId = extras.getString("dbid_article");
										mApplication.loadStub(this, directStub, mArrayStubs, position, parentSection, dbArticleId, stubOrigin);
									}
								}
							}
						}
					}
				}
			}
		} catch (Exception error){
			error.printStackTrace();
		}
		// The superclass is still called after the handling above, even if that handling throws.
		super.onActivityResult(requestCode, resultCode, data);
	}

	protected void performSearch(){
		try{
			// An empty or all-blank query, such as "   ", only re-enables the field and sends no
			// request.
			query = mSearchEditTV.getText().toString().trim();

			if("".equals(query)) {
				mSearchEditTV.setEnabled(true);
				return;
			}

			// The trimmed text is written back so the field shows exactly what was searched.
			mSearchEditTV.setText(query);

			try {
				// URLEncoder turns spaces into '+', so "red car" becomes "red+car" in the URL.
				url = baseUrl.replace("{query}", URLEncoder.encode(query, "utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				// Every Java platform must support UTF-8, so this fallback with the raw query is
				// reached only if encoding throws.
				url = baseUrl.replace("{query}", query);
			}

			downloadSearch(url);
		} catch (Exception error){
			error.printStackTrace();
		}
	}

	protected void downloadSearch(final String searchUrl){
		try{
			// The spinner shows and input is blocked until the results arrive or the user cancels
			// the error dialog.
			this.displayView(mSpinnerLayout, true);
			mSearchEditTV.setEnabled(false);

			Listeners.Listener_CoreDownload coreDownloadListener = new Listeners.Listener_CoreDownload() {
				@Override
				public void downloadUrl(String url) {

				}

				@Override
				public void downloadSuccessful() {
					// The handlers change views, so they are posted to the UI thread.
					PSThreadManager.getInstance().submitOnUiThread(() -> onSearchDownloaded(searchUrl));
				}

				@Override
				public void downloadFailed(String url, BaseError error) {
					PSThreadManager.getInstance().submitOnUiThread(() -> onSearchFailed(url, error));
				}
			};

			mApplication.mDownloadsHelper.downloadSearch(this, searchUrl, coreDownloadListener);
		} catch (Exception error){
			error.printStackTrace();
		}
	}

	protected void onSearchDownloaded(String url){
		try {
			this.displayView(mSpinnerLayout, false);
			// The result is looked up with the same URL that was passed to downloadSearch.
			Object downloadedContent = MyDataHolder.getInstance().getData(url);

			SearchModule searchModule = null;

			if (downloadedContent instanceof SearchModule) {
				searchModule = (SearchModule) downloadedContent;
			}

			if (searchModule != null) {
				// The new items replace the previous results. If the module's items are null, the
				// error dialog is shown below.
				mArrayStubs = searchModule.items;

				OmnitureModel omnitureModel = searchModule.omniture;

				if (omnitureModel != null) {
					// The module's own tracking data is reported in addition to the default page
					// start sent from setupContents.
					trackOmniture(omnitureModel, null);
				}
			}

			if (searchModule != null && mArrayStubs != null) {
				if (mSearchEditTV != null) {
					mSearchEditTV.setEnabled(true);
					mSearchEditTV.setSelection(mSearchEditTV.getText().length());
				}

				if (mArrayStubs.isEmpty()) {
					if (mNoResults != null) {
						this.displayView(mNoResults, true);
						// The message uses the query field from performSearch; a retry reuses the
						// URL and leaves the field unchanged.
						mNoResults.setText("Sorry, no articles match for your search on " + query);
					}

					this.displayView(mRecyclerView, false);
				} else {
					this.displayView(mNoResults, false);
					this.displayView(mRecyclerView, true);

					if (mAdapter != null) {
						mAdapter.mStubArray = mArrayStubs;
						// The adapter receives the list and rebuilds its contents before it is
						// notified.
						mAdapter.setupAdapterContents();
						mAdapter.notifyDataSetChanged();
					}
				}
			} else {
				// Spinner is already hidden; the edit text stays disabled until the dialog's
				// Cancel button is pressed.
				handleError(DownloadErrorHolder.DownloadError.CONTENT_UNAVAILABLE, url);
			}
		} catch (Exception error){
			error.printStackTrace();
		}
	}

	protected void onSearchFailed(String url, BaseError error){
		try{
			this.displayView(mSpinnerLayout, false);
			handleError(error, url);
		} catch (Exception excError){
			excError.printStackTrace();
		}
	}

	protected void handleError(final BaseError error, final String destination){
		try{
			// Retry downloads the same URL again, with the field still disabled. Cancel re-enables
			// the field and moves the cursor to the end. The dialog is dismissed after any button.
			displayAlertDialog(getResources().getString(R.string.search_text_failed), error.getUserMsg(this),
					getResources().getString(R.string.Retry),
					getResources().getString(R.string.Cancel),
					null, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int button)
						{
							try
							{
								switch (button)
								{
									case DialogInterface.BUTTON_POSITIVE:
										downloadSearch(destination);
										break;
									case DialogInterface.BUTTON_NEGATIVE:
										mSearchEditTV.setEnabled(true);
										mSearchEditTV.setSelection(mSearchEditTV.getText().length());
										break;
									case DialogInterface.BUTTON_NEUTRAL:
										break;
								}
								if (dialog != null)
								{
									dialog.dismiss();
								}
							} catch (Exception error){
								error.printStackTrace();
							}
						}
					}, null
					, null, false);

		} catch (Exception excError){
			excError.printStackTrace();
		}
	}

	protected void onItemOpened(View view){
		try{
			StubModel stub = (StubModel) view.getTag(R.id.tag_metaItem);

			// The position is found by matching stub ids. Image gallery stubs are forced to
			// position 0 even when no match is found.
			int foundPosition = -1;

			for (int j = 0, stubSize = mArrayStubs.size(); j < stubSize; j++) {
				StubModel stubModel = mArrayStubs.get(j);
				if (stubModel.id.equals(stub.id)) {
					foundPosition = j;
					break;
				}
			}

			if (stub.contentType.equals(ParserConsts.PeltatoContentType.IMAGEGALLERY)) {
				foundPosition = 0;
			}

			if(foundPosition != -1) {
				// create copy of items
				ArrayList<StubModel> stubs = new ArrayList<StubModel>();
				// The list, not its stubs, is copied, so a later search that replaces mArrayStubs
				// does not change the list handed to loadStub.
				stubs.addAll(mArrayStubs);

				String sectionName = stub.sectionName;

				// The stub's link is passed in the argument position where the login path passes
				// "dbid_article".
				String id = stub.link;

				mApplication.loadStub(this, stub, stubs, foundPosition, sectionName, id, MyApplication.StubOrigin.FromSearch);
			} else {
				Log.e("TAG", "Selected stub not found");
			}
		} catch (Exception error){
			error.printStackTrace();
		}
	}

	protected void onSharedItemClicked(View v){
		try{
			Object taggedModel = v.getTag(R.id.tag_metaItem);

			if(taggedModel instanceof StubModel){
				StubModel stub = (StubModel) taggedModel;

				// Only a StubModel tag is shared; it passes the title, share link and tracking
				// data.
				NativeShareHijacker shareHijacker = new NativeShareHijacker(this);
				shareHijacker.setupHijacker(stub.title, stub.shareLink, stub.omniture);
			}

		} catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	protected int getLayout()
	{
		return R.layout.activity_search;
	}

	public void closeSearchMyTown(){
		try{
			if(mListUpdated){
				Intent i = new Intent();
				i.putExtra("mytownsmodified", true);
				setResult(RESULT_OK, i);
			}
			finish();
		} catch (Exception error){
			error.printStackTrace();
		}
	}

	/**
	 * With a null model, a default "search" model is built whose pageName is "search -
	 * peltato:search". A pending app link is reported once, lowercased, as "appLink" and
	 * "appLinkPage", then cleared so later states don't repeat it.
	 */
	protected void trackOmniture(OmnitureModel omnitureModel, HashMap<String, String> customMap){
		try{

			if(omnitureModel == null){
				omnitureModel = new OmnitureModel();
				omnitureModel.title = "search";
				omnitureModel.contenttype = "search";
				omnitureModel.contentlevel1 = "search";
				omnitureModel.contentlevel2 = "search";
				omnitureModel.contentlevel3 = "search";
				omnitureModel.hier = "peltato";
				omnitureModel.hier += ":search";

				omnitureModel.pageName = omnitureModel.title + " - " + omnitureModel.hier;
			}

			if(customMap == null){
				customMap = new HashMap<String, String>();
			}

			if(!TextUtils.isEmpty(OmnitureTracking.mAppLink)){
				String link = OmnitureTracking.mAppLink;
				String pageNameOfItem = getResources().getString(R.string.search_text);

				customMap.put("appLink", link.toLowerCase(Locale.ENGLISH));
				customMap.put("appLinkPage", pageNameOfItem.toLowerCase(Locale.ENGLISH));

				OmnitureTracking.mAppLink = null;
			}

			OmnitureTracking.trackState(omnitureModel.pageName, omnitureModel, PeltatoEnums.OmnitureSource.App, customMap);
		} catch (Exception error){
			error.printStackTrace();
		}
	}

	@Override
	protected void onDestroy(){
		try{

			if(mApplication != null){
				if(mApplication.mBackgroundDownloadHelper != null){
					// When this screen is destroyed, the background download helper is told to
					// resume.
					mApplication.mBackgroundDownloadHelper.onResume();
				}
			}

		} catch (Exception error){
			error.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		try
		{
			// The rows are redrawn when saved items were changed elsewhere; the flag is not
			// cleared here.
			if (mApplication.mSavedAltered)
			{
				if (mAdapter != null)
				{
					mAdapter.notifyDataSetChanged();
				}
			}
		}
		catch (Exception error)
		{
			error.printStackTrace();
		}
	}

	@Override
	protected void onPause(){
		super.onPause();
	}
}
