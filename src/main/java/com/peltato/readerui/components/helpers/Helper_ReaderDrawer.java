/*
 * Keeps a list of navigation items, shown either in a sliding DrawerLayout or in a full-page
 * RelativeLayout; the init overload that is called picks the mode and wires the adapter's click
 * handler to match. In drawer mode a click stores the selected object and a pending Runnable, then
 * closes the drawer, and the drawer listener runs that Runnable once the drawer settles idle, so
 * navigation happens after the close animation. In full-page mode the selection is delivered at
 * once and the activity is finished. Both paths hand the stored object to onPostNavigationClosed,
 * which clears it and passes it to the listener. Opening and closing the drawer also sends a
 * CLOSE_MENU action with a true or false FLAG through the SDK action manager.
 */
package com.peltato.readerui.components.helpers;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peltato.readerui.R;
import com.peltato.readerui.components.ReaderUiListeners;
import com.peltato.readerui.components.reader.Adapter_ReaderDrawer;
import com.peltato.readerui.models.navimenu.SimpleNavigationModel;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.component.threading.PSThreadManager;

/**
 * Handles the creation and updating of the navigation drawer
 * Nav bar will populate with Sections/Menu items from the edition
 */
public class Helper_ReaderDrawer {
    protected Activity mActivity;
    protected DrawerLayout mDrawerLayout;
    protected RecyclerView mRecyclerView;
    protected ReaderEdition mEdition;
    protected Adapter_ReaderDrawer mAdapter;
    protected ReaderUiListeners.Listener_NaviClicked mNaviClickedListener;
    protected DrawerLayout.DrawerListener mDrawerListener;
    /**
     * Pending work queued by onNavigationItemClicked; the drawer listener runs it and sets it back
     * to null when the drawer reaches STATE_IDLE, so it fires at most once per click.
     */
    private Runnable mRunnable;
    /**
     * Selected item held between the click and onPostNavigationClosed, which clears it before
     * calling the listener.
     */
    protected Object mActionObject;
    
    /**
     * Drawer mode: clicks go to onNavigationItemClicked, and selections wait for the drawer to
     * finish closing.
     */
    public void init(Activity activity, DrawerLayout drawerLayout, ReaderUiListeners.Listener_NaviClicked simpleNavigationClicked) {
        try{
            this.mActivity = activity;
            this.mDrawerLayout = drawerLayout;
            this.mNaviClickedListener = simpleNavigationClicked;

            if(this.mDrawerLayout != null){
                // Starts locked closed so a swipe cannot open it; openCloseNaviDrawer(true) still
                // opens it in code.
                this.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                mDrawerListener = new DrawerLayout.DrawerListener() {
                    @Override
                    public void onDrawerSlide(View drawerView, float slideOffset) {
                    }

                    @Override
                    public void onDrawerOpened(View drawerView) {
                        //Disable actions due to menu state change
                        Action closeAc = new Action(Action.ActionName.CLOSE_MENU, "PeltaToActionBar");
                        // FLAG true tells the "PeltaToActionBar" listeners the menu is now open.
                        // onDrawerClosed sends false to undo it.
                        closeAc.addParam(Action.ActionParam.FLAG, true);
                        if(ReaderManagerInstance.getInstance().getActionManager() != null)
                            ReaderManagerInstance.getInstance().getActionManager().notify(closeAc);

                        // Unlocking while open lets the user drag the drawer shut as well as use
                        // the close button.
                        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                    }

                    @Override
                    public void onDrawerClosed(View drawerView) {
                        //re-enable actions due to menu state change
                        Action closeAc = new Action(Action.ActionName.CLOSE_MENU, "PeltaToActionBar");
                        closeAc.addParam(Action.ActionParam.FLAG, false);
                        if(ReaderManagerInstance.getInstance().getActionManager() != null)
                            ReaderManagerInstance.getInstance().getActionManager().notify(closeAc);

                        // Relocks after closing, which returns to the state set in init.
                        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                    }

                    @Override
                    public void onDrawerStateChanged(int newState) {
                        //Performs item selection after drawer is closed
                        if(mRunnable != null && newState == DrawerLayout.STATE_IDLE){
                            // Runs on the idle state that follows the close started by
                            // onNavigationItemClicked; it is cleared afterwards so later idle
                            // states do nothing.
                            mRunnable.run();
                            mRunnable = null;
                        }
                    }
                };
                mDrawerLayout.addDrawerListener(mDrawerListener);
            }

            this.mRecyclerView = drawerLayout.findViewById(R.id.drawerContent_recyclerView);
            if(mRecyclerView != null){
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.mActivity);
                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                this.mRecyclerView.setLayoutManager(linearLayoutManager);
                // With no item animator, notifyDataSetChanged redraws the rows without change
                // animations.
                this.mRecyclerView.setItemAnimator(null);
            }

            this.mAdapter = new Adapter_ReaderDrawer(this.mActivity);
            this.mAdapter.mOnClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onNavigationItemClicked(v);
                }
            };
            // The list is sorted before the adapter is attached, so the first layout already shows
            // the sorted order.
            this.mAdapter.sortDrawerList();
            mRecyclerView.setAdapter(this.mAdapter); //Must occur after all the setup
        } catch(Exception e) { e.printStackTrace(); }
    }


    /**
     * Full-page mode: no DrawerLayout is stored here, so drawer calls return early, and the
     * night-mode flag picks both the background color and the adapter variant.
     */
    public void init(Activity activity, RelativeLayout drawerLayout, boolean isAsNightmodeSetInReaderUIManager, ReaderUiListeners.Listener_NaviClicked simpleNavigationClicked) {
        try{
            this.mActivity = activity;
            this.mNaviClickedListener = simpleNavigationClicked;
            
            this.mRecyclerView = drawerLayout.findViewById(R.id.drawerContent_recyclerView);
            
            if(mRecyclerView != null){
	            // For example, true selects manu_page_background_color_night and false selects
	            // manu_page_background_color.
	            mRecyclerView.setBackgroundColor(ContextCompat.getColor(activity, isAsNightmodeSetInReaderUIManager ? R.color.manu_page_background_color_night : R.color.manu_page_background_color));
	
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.mActivity);
                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                this.mRecyclerView.setLayoutManager(linearLayoutManager);
                this.mRecyclerView.setItemAnimator(null);
                    
            }
            this.mAdapter = new Adapter_ReaderDrawer(this.mActivity,isAsNightmodeSetInReaderUIManager);
            this.mAdapter.mOnClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onMenuItemClicked(v);
                }
            };
            this.mAdapter.sortDrawerList();
            mRecyclerView.setAdapter(this.mAdapter); //Must occur after all the setup
        } catch(Exception e) { e.printStackTrace(); }
    }


    /**
     * Updates the Navigation List for the given edition
     */
    public void updateNavigationList(ReaderEdition edition){
        // Sets the adapter's edition, not this helper's mEdition. Sorting runs on the calling
        // thread, and only the adapter notification is posted to the UI thread, as RecyclerView
        // requires.
        try{
            if(this.mAdapter != null){
                this.mAdapter.mEdition = edition;
                this.mAdapter.sortDrawerList();
                PSThreadManager.getInstance().submitOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Helper_ReaderDrawer.this.mAdapter.notifyDataSetChanged();
                    }
                });
            }
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * A section/menu selection was clicked
     *
     * */
    protected void onNavigationItemClicked(View view){
        try{
            if(view != null &&
                    this.mActivity != null ){
                // The row's tag_metaItem tag is the object that is sent to the listener; rows
                // without one send nothing unless a case below supplies an object.
                Object indexObj = view.getTag(R.id.tag_metaItem);

                // If the close button also carries a tag, the block below still queues that tag
                // after the drawer closes.
                if (view.getId() == R.id.navi_actionbar_closebtn) {
                    openCloseNaviDrawer(false);
                } else if (view.getId() == R.id.navi_searchbar_container) {
                    // The search bar has no item tag, so a model labelled readersearch stands in
                    // for it and the listener handles search like any other selection.
                    SimpleNavigationModel navModel = new SimpleNavigationModel();
                    navModel.label = "readersearch";
                    indexObj = navModel;
                }

                if(indexObj != null){
                    //Handle when drawer is fully closed
                    //- Perform navigation from listener
                    this.mActionObject = indexObj;
                    mRunnable = new Runnable() {
                        @Override
                        public void run() {
                            onPostNavigationClosed();
                        }
                    };
                    // Closing leads to STATE_IDLE in the drawer listener, which then runs
                    // mRunnable and delivers mActionObject.
                    openCloseNaviDrawer(false); //After drawer is fully closed - perform item action

                }
            }
        } catch (Exception e) { e.printStackTrace(); }
    }
    
    
    //Handles a click when the menu is shown as a full page
    protected void onMenuItemClicked(View view){
        try{
            if(view != null &&
                    this.mActivity != null ){
                Object indexObj = view.getTag(R.id.tag_metaItem);

                // In this mode the close button ends the hosting activity instead of closing a
                // drawer.
                if (view.getId() == R.id.navi_actionbar_closebtn) {
                    //Simply finish here.. this is a full page activity and not a Drawer
                    this.mActivity.finish();
                } else if (view.getId() == R.id.navi_searchbar_container) {
                    SimpleNavigationModel navModel = new SimpleNavigationModel();
                    navModel.label = "readersearch";
                    indexObj = navModel;
                }

                if(indexObj != null){
                    this.mActionObject = indexObj;
                    // The listener is called synchronously, before finish(), so it runs while the
                    // activity is still alive.
                    onPostNavigationClosed();
                    this.mActivity.finish();
                }
            }
        } catch (Exception e) { e.printStackTrace(); }
    }

    /** Passes the selected item to the navigation listener **/
    protected void onPostNavigationClosed(){
        try{
            if(this.mActivity != null &&
                    this.mActionObject != null  ){
                // The field is cleared before delivery, so a second call without a new click
                // passes nothing.
                Object indexObj = mActionObject;
                this.mActionObject = null;
                if(mNaviClickedListener != null){
                    // Receives either the row's tag object or the readersearch model built in the
                    // click handlers.
                    mNaviClickedListener.NaviItemClicked(indexObj);
                }
            }
        }catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * The drawer sits at Gravity.END; the call does nothing when no DrawerLayout was given.
     */
    public void openCloseNaviDrawer(boolean show){
        try{
            if(mDrawerLayout == null)
                return;

            if(show){
                mDrawerLayout.openDrawer(Gravity.END);
            } else {
                mDrawerLayout.closeDrawer(Gravity.END);
            }
        } catch (Exception e) { e.printStackTrace(); }
    }

    public boolean isNaviDrawerOpen(){
        // Always false in full-page mode, since no DrawerLayout is set there.
        return (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.END));
    }


    public void setEdition(ReaderEdition readerEdition) {
        mEdition=readerEdition;
    }
}
