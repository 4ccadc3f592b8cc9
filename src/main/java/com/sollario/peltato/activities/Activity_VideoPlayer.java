/*
 * Plays one video full screen inside a Fragment_BrightCovePlayer. setupViews and setupActionBar
 * reduce the chrome to a back button. setupContents copies selected intent extras into the
 * fragment's arguments and adds the fragment to the holder view. When the fragment reports
 * completion, onActivityCompleted finishes the activity. finish returns the video id, module id
 * and parent content type as the result, and onDestroy resumes the background download helper.
 */
package com.sollario.peltato.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentTransaction;

import com.sollario.peltato.R;
import com.sollario.peltato.components.Listeners;
import com.sollario.peltato.fragments.Fragment_BrightCovePlayer;

public class Activity_VideoPlayer extends Activity_Basic {

	/**
	 * Created in setupContents and read again in finish to build the result intent.
	 */
	protected Fragment_BrightCovePlayer mBrightCovePlayer;
	protected View mBackButton;
	protected View mTablayoutBackground;
	private boolean isComplete = false;
    private boolean isDeepLink = false;
    private String mOriginModule;

	
	@Override
	protected int getLayout() {
		return R.layout.activity_videoplayer;
	}

    /**
     * The override has no body, so calls to setRotationLock do nothing in this activity.
     */
    @Override
    protected void setRotationLock() {
    }
	
	@Override
	protected void setupViews() {
		super.setupViews();
		try{
			// Brought to the front so the app bar draws above its sibling views.
			if(mAppBarLayout != null){
				mAppBarLayout.bringToFront();
			}
			
		    if(mToolbar != null){
				
				this.mToolbarLogo = (ImageView)mToolbar.findViewById(R.id.layout_toolbar_logo);
				if(this.mToolbarLogo != null){
					this.mToolbarLogo.setVisibility(View.GONE);
				}
				
				this.mToolbarTitle = (TextView)mToolbar.findViewById(R.id.layout_toolbar_title);
				if(this.mToolbarTitle != null){
					this.mToolbarTitle.setVisibility(View.GONE);
				}
				
				this.mBackButton = mToolbar.findViewById(R.id.layout_toolbar_back);
				if(this.mBackButton != null){
					this.mBackButton.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
						    onBackPressed();
						}
						});
					}
				}
		    
			this.mTablayoutBackground = findViewById(R.id.photogallery_topbackground);
			
			}catch(Exception e){
				e.printStackTrace();
			}
	}
	
	@Override
	protected void setupActionBar() {		
		try{
			ActionBar mActionBar = getSupportActionBar();
			if(mActionBar != null){
				mActionBar.setDisplayShowTitleEnabled(false);
				mActionBar.setDisplayHomeAsUpEnabled(false);
				mActionBar.setDisplayShowHomeEnabled(false);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	protected void setupContents() {
		super.setupContents();
		//Load the BrightCove Player fragment
		try{
			Bundle mProps = new Bundle();
			Bundle extras = getIntent().getExtras();
			if(extras != null){
				// Each extra is copied only when present. stuborigin and liveplayerhasadverts go
				// through as Serializable, keeping whatever type the caller put in.
				if(extras.containsKey("parentsection")){
					mProps.putString("parentsection", extras.getString("parentsection"));
				}
				if(extras.containsKey("dbid_video")){
					mProps.putString("dbid_video", extras.getString("dbid_video"));
				}
				if(extras.containsKey("parent_video_title")){
					mProps.putString("parent_video_title", extras.getString("parent_video_title"));
				}
                if(extras.containsKey("stuborigin")){
                    mProps.putSerializable("stuborigin", extras.getSerializable("stuborigin"));
                }
				if(extras.containsKey("liveplayerhasadverts")){
					mProps.putSerializable("liveplayerhasadverts", extras.getSerializable("liveplayerhasadverts"));
				}
				if(extras.containsKey("liveplayerfrag")){
					mProps.putBoolean("liveplayerfrag", extras.getBoolean("liveplayerfrag",false));
				}
                if(extras.containsKey("liveplayerallowfullscreen")){
                    mProps.putBoolean("liveplayerallowfullscreen", extras.getBoolean("liveplayerallowfullscreen",false));
                }
				// moduleId is not passed to the fragment. It is kept only so finish can return it.
				if(extras.containsKey("moduleId")) {
				    this.mOriginModule = extras.getString("moduleId");
				}
				// The key's presence alone sets the flag to true, whatever value it holds.
				if(extras.containsKey("is_from_section_front")) {
				    mProps.putBoolean("is_from_section_front", true);
				}
				// The share link and page name are copied only as a pair. If either is missing,
				// neither reaches the fragment.
				if(extras.containsKey("shareLink_from_section_front") && extras.containsKey("pageData_from_section_front_video")){
				    mProps.putString("shareLink_from_section_front",extras.getString("shareLink_from_section_front"));
				    mProps.putString("pageData_from_section_front_video",extras.getString("pageData_from_section_front_video"));
                }


				// This sits inside the extras check, so an intent with no extras gives the
				// fragment an empty bundle without the full-screen flag.
				mProps.putBoolean("liveplayerisfullscreen", true);
			}
			
			mBrightCovePlayer = new Fragment_BrightCovePlayer();
			mBrightCovePlayer.setArguments(mProps);
			// The verdict is ignored, so any completion callback finishes the activity.
			mBrightCovePlayer.mActivityCompleteListener = new Listeners.Listener_SimpleInterface(){
				@Override
				public void listenerVerdict(boolean isTrue) {
					onActivityCompleted();
				}};
			
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();  
			transaction.add(R.id.layout_fragmentHolder, mBrightCovePlayer);
			transaction.commit();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	protected void onActivityCompleted(){
		try{
			this.isComplete = true;
			finish();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void finish() {
	    try {
            // If the fragment has no video item yet, the exception skips setResult and the
            // activity finishes with the default cancelled result. super.finish runs either way.
            Intent mResult = new Intent();
            mResult.putExtra("articleId",mBrightCovePlayer.getVideoItem().id);
            mResult.putExtra("moduleId",this.mOriginModule);

            mResult.putExtra("parentContentType",mBrightCovePlayer.getVideoItem().parentContentType.name());
            setResult(RESULT_OK,mResult);
        } catch (Exception e) {
            e.printStackTrace();
        }
		super.finish();
	}
	
	@Override
	protected void onDestroy() {
		try{
			// Resumes the background download helper only when both the application and the helper
			// exist.
			if(mApplication != null && mApplication.mBackgroundDownloadHelper != null){
				mApplication.mBackgroundDownloadHelper.onResume();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		super.onDestroy();
	}

}
