/*
 * Shows a full-screen photo slideshow: onCreate reads link and caption lists, a title, a share
 * link and a colon-separated navigation trail from the launching intent, then MakeGallery fills a
 * ViewFlipper with one frame per link. currentIndex is the shared cursor; moveRight and moveLeft
 * step the flipper and the index together, and updateSelection then loads that image and refreshes
 * the caption, the "x of y" counter, the arrow buttons and the ad trigger, and reports a content
 * view. Single taps toggle the menus and horizontal flings page. The share button opens a context
 * menu that hands the current caption, image and link to the email, Twitter or Facebook helpers.
 */
package com.sollario.photogallery;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.sollario.peltato.App;
import com.sollario.peltato.R;
import com.sollario.omniture.Omniture;
import com.sollario.utils.Email;
import com.sollario.utils.FacebookWrapper;
import com.sollario.utils.TwitterWrapper;

import java.util.ArrayList;
import java.util.Arrays;

public class ImageGallery2 extends Activity implements View.OnClickListener {
	/**
	 * Created once in onCreate, before MakeGallery, and handed to every CustomGalleryView that
	 * createView builds.
	 */
	private DrawableManager dManager;
	private static final class ViewHolder {
		private CustomGalleryView webImageView;
	}
	private GestureDetector gestureDetector;
	/**
	 * Fling limits used by MyGestureDetector: a page turn needs more than 120 px of horizontal
	 * travel and more than 200 px/s of horizontal speed, and is dropped if vertical travel exceeds
	 * 250 px.
	 */
	private static final int SWIPE_MIN_DISTANCE=120;
	private static final int SWIPE_MAX_OFF_PATH=250;
	private static final int SWIPE_THRESHOLD_VELOCITY=200;
	
	/**
	 * Whether the caption and menu bars are shown; single taps flip it, and MakeGallery reapplies
	 * it on every rebuild.
	 */
	boolean isVisible=true;
	/**
	 * Zero-based position of the shown photo, used to index both pl and caps, so caps needs at
	 * least as many entries as pl.
	 */
	int currentIndex=0;
	
	/**
	 * Image links and captions from the "PicLinks" and "PicCaps" extras, read by position.
	 */
	ArrayList<String> pl, caps;
	
	ViewFlipper gallery;
	
	private String shareLink="";
	private String galleryTitle="";
	private boolean showAd=true;
	
	/**
	 * Trail sent with each content view: "imagegallery", then the pieces of the "stack" extra
	 * split on ':', then the gallery title. For example, stack "home:news" with title "Show" gives
	 * [imagegallery, home, news, Show]. It stays null when there is no "stack" extra.
	 */
	private ArrayList<String> activityStack;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, which MakeGallery calls later.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		gestureDetector = new GestureDetector(new MyGestureDetector());
		Bundle extras=getIntent().getExtras();		
			// Any exception while reading extras or building the gallery is caught and logged
			// instead of ending the activity; with no extras at all, no layout is set.
			try{
				if (extras != null){
					pl = extras.getStringArrayList("PicLinks");
					caps = extras.getStringArrayList("PicCaps");
					
					if (extras.getString("stack")!=null){
						activityStack=new ArrayList<String>();
						activityStack.add("imagegallery");
						activityStack.addAll(Arrays.asList(extras.getString("stack").split(":")));
					}
					
					// A supplied title is also appended to the trail; otherwise a default title is
					// used and the trail gets nothing.
					if (extras.getString("GalleryTitle")!=null){
						galleryTitle=extras.getString("GalleryTitle");
						if (activityStack!=null)
							activityStack.add(galleryTitle);
					}						
					else
						galleryTitle="Gazette Photos";
					if (extras.getString("ShareLink")!=null)
						shareLink=extras.getString("ShareLink");
					else
						shareLink="http://www.gazette.example";
					
					dManager= new DrawableManager(this);
					MakeGallery(pl, caps);	
					
					Log.e("Robin",activityStack.toString());
				}
			}
			catch(Exception e){
				Log.e("Robin", "Error - "+e);
			}
	}
	
	/**
	 * Builds or rebuilds the whole screen from the current fields: it inflates the layout, adds
	 * one frame per link, refreshes the caption and buttons, reapplies menu visibility and shows
	 * the child at currentIndex. Because it reads only fields, the position and menu state survive
	 * a rebuild after a configuration change.
	 */
	private void MakeGallery(ArrayList<String> picLinks, ArrayList<String> picCaps){
		setContentView(R.layout.image_gallery);
		
		ImageButton shareBtn = (ImageButton)findViewById(R.id.galShrBtn);
		// Lets the share button open the "Share Options" menu built in onCreateContextMenu.
		registerForContextMenu(shareBtn);
		
		//The ViewFlipper, this makes a simple gallery view work for us
		gallery = (ViewFlipper)findViewById(R.id.flip);
		
		// Starts from no children, so child indexes in the flipper line up with positions in pl.
		gallery.removeAllViews();
		
		//Add all images to the flipper
		for (int i=0; i<picLinks.size(); i++)		
			gallery.addView(createView(i));

		updateSelection(gallery.getCurrentView());
		
		if (isVisible==false)
			HideMenus();
		else
			ShowMenus();		
		
		// Jumps to the saved position; the next line loads the link for currentIndex into the
		// frame now shown.
		gallery.setDisplayedChild(currentIndex);
		
		//Load the current image
		((CustomGalleryView)((FrameLayout)gallery.getCurrentView()).getChildAt(0)).loadImage(pl.get(currentIndex), 1, true);

		
	}

	/**
	 * Every touch that reaches the activity is passed to the gesture detector, and the detector's
	 * result decides whether the touch counts as handled.
	 */
	public boolean onTouchEvent(MotionEvent e){
		return gestureDetector.onTouchEvent(e);
	}
	
	//Create the view holding one image, to be added to the flipper
	private View createView(int i){
		Log.d("Robin", "Creating view for: "+ Integer.toString(i));

		CustomGalleryView cGalleryView = new CustomGalleryView(this, dManager);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		
		lp.gravity=Gravity.CENTER;
		
		cGalleryView.setLayoutParams(lp);		
		
		FrameLayout f=new FrameLayout(this);
		f.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		f.addView(cGalleryView, 0);
		
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.webImageView = cGalleryView;
		cGalleryView.reset();
		
		return f;
	}
	
	    
    protected void loadAd(){
    	App.internalActivity=true;
    	App.amsConnect.getAd(this, "YOUR_AD_ZONE_ID");
    }
    
    /**
     * Shows the caption box and both bars; HideMenus below sets them to GONE, so hidden bars take
     * up no layout space.
     */
    protected void ShowMenus(){    	
		//Show the text box
		TextView txt = (TextView)findViewById(R.id.gal_txt);
		txt.setVisibility(TextView.VISIBLE);
		//Show the top and bottom menu bars
		RelativeLayout relativeLayout2 = (RelativeLayout) findViewById(R.id.relativeLayout2);
		relativeLayout2.setVisibility(RelativeLayout.VISIBLE);
		RelativeLayout relativeLayout1 = (RelativeLayout) findViewById(R.id.relativeLayout1);
		relativeLayout1.setVisibility(RelativeLayout.VISIBLE);	
    }
    
    protected void HideMenus(){		
		//Hide the text box
		TextView txt = (TextView)findViewById(R.id.gal_txt);
		txt.setVisibility(TextView.GONE);
		//Hide the top and bottom menu bars
		RelativeLayout relativeLayout2 = (RelativeLayout) findViewById(R.id.relativeLayout2);
		relativeLayout2.setVisibility(RelativeLayout.GONE);
		RelativeLayout relativeLayout1 = (RelativeLayout) findViewById(R.id.relativeLayout1);
		relativeLayout1.setVisibility(RelativeLayout.GONE);	
  }
    
    /**
     * The counter is one-based: position 0 with 12 links reads "1 of 12". The caption is made
     * scrollable and scrolled back to the top, so a long caption doesn't open partway down.
     */
    protected void updateCaptionText(View view, int position){
        // Set the text in the menu bar to the caption for this photo.
        TextView txt = (TextView)findViewById(R.id.gal_txt);
        txt.setText(caps.get(position).toString());
        txt.setMovementMethod(ScrollingMovementMethod.getInstance());
        txt.scrollTo(0, 0);
        
        // Set the image of x of y
        TextView numText = (TextView)findViewById(R.id.gal_num);
        numText.setText(Integer.toString(position+1)+" of "+Integer.toString(pl.size()));   	
    }
   
	//updateSelection loads the current image and updates the caption, buttons and ads
    private void updateSelection(View view){
    	FrameLayout f=(FrameLayout)view;
    	CustomGalleryView c_Image=(CustomGalleryView)f.getChildAt(0);
    	
    	//Load up the current image that is appearing on the screen
    	c_Image.loadImage(pl.get(currentIndex), 1, true);
    	
    	updateCaptionText(view, currentIndex);
		
		//If we are at the end of the view, hide the forward button
    	if (currentIndex==(pl.size()-1)){
			ImageButton fwdButton = (ImageButton)findViewById(R.id.galFwdBtn);
			fwdButton.setVisibility(ImageButton.GONE);
			((ImageButton)findViewById(R.id.galRwdBtn)).setVisibility(currentIndex>0 ? ImageButton.VISIBLE : ImageButton.GONE);
		}
    	//If we are at the start of the view, hide the backwards button
		else if(currentIndex==0){
			ImageButton bckButton = (ImageButton)findViewById(R.id.galRwdBtn);
			bckButton.setVisibility(ImageButton.GONE);
			((ImageButton)findViewById(R.id.galFwdBtn)).setVisibility(ImageButton.VISIBLE);
		}
		//Otherwise, show both buttons
		else{
			ImageButton fwdBtn = (ImageButton)findViewById(R.id.galFwdBtn);
			fwdBtn.setVisibility(ImageButton.VISIBLE);
			
			ImageButton rwdBtn = (ImageButton)findViewById(R.id.galRwdBtn);
			rwdBtn.setVisibility(ImageButton.VISIBLE);
		}
		
		// An ad is requested on reaching index 5 or 15. showAd blocks a repeat while the index
		// stays put and is re-armed by any other index, so paging 4, 5, 6, 5 requests twice.
		if (currentIndex==5 || currentIndex==15){
			//Check show ad boolean and then load ad
			if (showAd){
				loadAd();
				showAd=false;
			}			
		}
		else
			showAd=true;
		
		Log.d("Robin", Integer.toString(gallery.getChildCount()));
		
		// Reports a content view with the navigation trail on every selection change.
		Omniture.Omn.ContentView(activityStack);
    }
    
    @Override
	public void onClick(View v) {
		switch(v.getId()){
    	case R.id.galShrBtn: 
    	{
    		Log.d("Robin", "Share button");
    		// Opens the context menu registered in MakeGallery.
    		v.showContextMenu();
    		break;
    	}    	
    	case R.id.galBckBtn: 
    	{ 
    		finish();
    		break;
    	}    	
    	case R.id.galFwdBtn:
    	{
			if (currentIndex < pl.size())
				moveRight();
			break;
    	}
    	case R.id.galRwdBtn: 
    	{
			if (currentIndex > 0)
				moveLeft();
			break;
    	}
		}	
	}
	
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Item ids 0 to 2 are added, but onContextItemSelected matches items by their title
		// strings.
		menu.setHeaderTitle("Share Options");
		menu.add(0, 0, 0, "Email");
		menu.add(0, 1, 0, "Twitter");
		menu.add(0, 2, 0, "Facebook");
	}
	
	 /**
	  * Each branch shares the photo at currentIndex. Email gets its caption, an HTML link to
	  * shareLink when one is set, and the app's signature string; Twitter gets the title and link;
	  * Facebook gets the title, caption, link and the photo's own link as its picture. Each
	  * matched item also records a share event and returns true; any other item returns false.
	  */
	 public boolean onContextItemSelected(final MenuItem item) {
		  boolean bReturnValue=false;
		  
		  if (item.getTitle()=="Email"){
			  Log.e("Robin","Email");
			  final Email newEmailAct=new Email(this);
			  String sendString = caps.get(currentIndex).toString();
			  if (!shareLink.equals(""))
			  			sendString+="<br /><br /><p><a href='"+shareLink+"'>"+shareLink+"</a></p>";
			  newEmailAct.SendEmail(galleryTitle, sendString+getString(R.string.SentByApp));
			  Omniture.Omn.SocialShare("email");
			  bReturnValue=true;
		  }
		  
		  else if (item.getTitle()=="Twitter"){
			  Log.e("Robin","Twitter");
			  TwitterWrapper twitWrap=new TwitterWrapper(this);
			  twitWrap.StartTwitter(galleryTitle+" "+shareLink, true);
			  Omniture.Omn.SocialShare("twitter");
			  bReturnValue=true;
		  }
		  
		  else if (item.getTitle()=="Facebook"){
			  Log.e("Robin","Facebook");
			  FacebookWrapper newFbWrap = new FacebookWrapper(this);
			  newFbWrap.postToFaceBook(true, galleryTitle, caps.get(currentIndex).toString(), shareLink, pl.get(currentIndex).toString());
			  Omniture.Omn.SocialShare("facebook");
			  bReturnValue=true;
		  }
		  
		  return bReturnValue;
	 }
	 
	 @Override
	 public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	    // Rebuilds the layout for the new configuration; currentIndex and isVisible are fields, so
	    // they carry over.
	    MakeGallery(pl, caps);
	 }
	 
	 /**
	  * The flipper moves first and the index second, so updateSelection sees the new current view
	  * together with its matching index.
	  */
	 private void moveRight(){ 
		gallery.showNext();
		
		//Increment currentIndex to match the new position
		try{
			currentIndex++;
			updateSelection(gallery.getCurrentView());
		}
		catch(Exception e){
			Log.e("Robin","Error - "+e);
		}
	}
	
	private void moveLeft(){	
		gallery.showPrevious();
		
		//Decrement currentIndex to match the new position
		try{
			currentIndex--;
			updateSelection(gallery.getCurrentView());
		}
		catch(Exception e){
			Log.e("Robin","Error - "+e);
		}
	}
	
	/**
	 * Single taps toggle the menus and flings page; both handlers report the event as consumed.
	 */
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener{
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			//Toggle menu items when a single tap up is performed
			if (isVisible == true){
				isVisible=false;
				HideMenus();
			}
			else{
				isVisible=true;
				ShowMenus();
			}
			return true;
		}
		
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY){
			// Example: a 300 px leftward fling at 500 px/s with 40 px of vertical drift pages
			// forward; the same fling at 150 px/s does nothing.
			if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
				return false;
		
			// right to left swipe
			try {
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY){
					// Bounds guard so the flipper does not wrap past the last photo.
					if (currentIndex < pl.size()-1)
						moveRight();
				}
				// left to right swipe
				else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY){
					if (currentIndex > 0)
						moveLeft();
				}
			} catch (Exception e) {}		
			
			// Returns true for every fling inside the vertical limit, even when no page turn
			// happened.
			return true;
		}
	}
}
