/*
 * Turns a list of stub models into pager pages, building one fragment per position whose class
 * depends on the stub's runtime type. The public fields (list, selected index, parent name,
 * listeners, origin data and module map) are read inside getItem, so they must be set before the
 * pager first asks for pages, and later changes reach only pages built afterwards. Each page that
 * is created or restored is recorded by position in registeredFragments and dropped again in
 * destroyItem, which lets getRegisteredFragment hand out the live fragment for a position.
 */
package com.sollario.peltato.adapters;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.peltato.readerui.widgets.OnOneOffClickListener;
import com.sollario.peltato.MyApplication;
import com.sollario.peltato.User;
import com.sollario.peltato.components.Listeners;
import com.sollario.peltato.fragments.Fragment_Article;
import com.sollario.peltato.fragments.Fragment_ArticleBase;
import com.sollario.peltato.fragments.Fragment_ArticleNativo;
import com.sollario.peltato.fragments.Fragment_ArticlePlaceholder;
import com.sollario.peltato.fragments.Fragment_ArticleReader;
import com.sollario.peltato.fragments.Fragment_ArticleVideo;
import com.sollario.peltato.fragments.Fragment_Basic;
import com.sollario.peltato.fragments.Fragment_PhotoList;
import com.sollario.peltato.models.ArticleModel;
import com.sollario.peltato.models.NativoModel;
import com.sollario.peltato.models.PhotoStubModel;
import com.sollario.peltato.models.ReaderArticleModel;
import com.sollario.peltato.models.StubModel;
import com.sollario.peltato.models.VideoModel;
import com.sollario.peltato.models.WeblinkModel;
import com.sollario.peltato.utilities.PeltatoEnums;

import java.util.ArrayList;

/**
 * Used as an article reading pager.
 * Will render various fragments based on model type.
 */
public class Adapter_ArticleGallery extends FragmentStatePagerAdapter {

    //**Variables**
    //Holds registered fragments mapped to positions
    // so you can always get a reference to a specific fragment in this pager
    private SparseArray<Fragment> registeredFragments = new SparseArray<Fragment>();

    //Item listings
    public ArrayList<StubModel> mlist;

    //Parent section name
    public String mParentName;

    //Current item in pager
    public int mSelectedIndex;

    //Resize order listener
    public Listeners.Listener_VideoResize mResizeOrder;

    //Pay wall credit change listener
    public Listeners.Listener_CreditChange mCreditChangeListener;

    //Login click listener
    public OnOneOffClickListener mOnLoginClick;

    //Stub map
    //Key: Stub hashcode
    //Value: Module origin
    public SparseArray<String> mModuleStubMap;

    //Allows origin of the stub to be tracked
    public MyApplication.StubOrigin stubOrigin;

    /**
     * Constructor
     * @param fm The fragment manager.
     */
    public Adapter_ArticleGallery(FragmentManager fm) {
        // The manager passed here holds the page fragments; FragmentStatePagerAdapter saves and
        // restores their state as pages leave and come back.
        super(fm);
    }

    /**
     * The pager calls this when it holds no fragment for a position. The branches are tested in
     * order and the first match wins, so a stub that passes several checks gets the earliest
     * fragment type.
     */
    @Override
    public Fragment getItem(int position) {
        // Everything below is wrapped so that a failure anywhere surfaces as one
        // IllegalStateException naming the position, with the original as its cause; getItem never
        // returns null.
        try{

            //Fetch stub
            StubModel mStubModel = mlist.get(position);

            //Make sure media data is set
            if(mStubModel.omniture != null){
                // Copies the three omniture values onto the stub before any fragment sees it, so
                // the fragment reads media type, section and subsection from the stub itself; a
                // stub without omniture keeps whatever these fields already held.
                mStubModel.mediaContentType = mStubModel.omniture.contenttype;
                mStubModel.mediaRefSection = mStubModel.omniture.contentlevel1;
                mStubModel.mediaRefSubsection = mStubModel.omniture.contentlevel2;
            }

            //Determine if this item is free or pay walled
            PeltatoEnums.ContentAccessLevel currentLevel = User.checkFreeCreditRepository(mStubModel);

            //Base fragment
            Fragment_Basic mFragment;

            //If video content
            if(mStubModel instanceof VideoModel){

                // Each branch creates the fragment and then fills its public fields through a
                // typed alias of the same object; the access level is the one computed once above
                // for this stub, so every branch hands over the same value.
                mFragment = new Fragment_ArticleVideo();
                Fragment_ArticleVideo mFragmentArticleTemp = (Fragment_ArticleVideo)mFragment;
                mFragmentArticleTemp.mStubModel = mStubModel;
                mFragmentArticleTemp.mPosition = position;
                mFragmentArticleTemp.stubOrigin = stubOrigin;
                // Only this branch and the ArticleModel branch pass the resize listener on.
                mFragmentArticleTemp.mResizeOrder = mResizeOrder;
                mFragmentArticleTemp.mParentSection = mParentName;
                mFragmentArticleTemp.mContentAccessLevel = currentLevel;
            }

            //Else if web link
            else if(mStubModel instanceof WeblinkModel){

                // Weblink stubs get the same placeholder fragment and the same fields as the
                // catch-all branch at the end.
                mFragment = new Fragment_ArticlePlaceholder();
                Fragment_ArticlePlaceholder mFragmentArticleTemp = (Fragment_ArticlePlaceholder)mFragment;
                mFragmentArticleTemp.mStubModel = mStubModel;
                mFragmentArticleTemp.mPosition = position;
                mFragmentArticleTemp.stubOrigin = stubOrigin;
                mFragmentArticleTemp.mParentSection = mParentName;
                mFragmentArticleTemp.mContentAccessLevel = currentLevel;

            }

            //Else if Reader stub
            else if(mStubModel instanceof ReaderArticleModel){
                mFragment = new Fragment_ArticleReader();
                Fragment_ArticleReader mFragmentArticleTemp = (Fragment_ArticleReader)mFragment;
                mFragmentArticleTemp.mStubModel = mStubModel;
                mFragmentArticleTemp.mPosition = position;
                mFragmentArticleTemp.stubOrigin = stubOrigin;
                mFragmentArticleTemp.mParentSection = mParentName;
                mFragmentArticleTemp.mContentAccessLevel = currentLevel;
            }

            //Else if Nativo stub
            else if(mStubModel instanceof NativoModel){
                mFragment = new Fragment_ArticleNativo();
                Fragment_ArticleNativo mFragmentArticleTemp = (Fragment_ArticleNativo)mFragment;
                mFragmentArticleTemp.mStubModel = mStubModel;
                mFragmentArticleTemp.mPosition = position;
                mFragmentArticleTemp.stubOrigin = stubOrigin;
                mFragmentArticleTemp.mParentSection = mParentName;
                mFragmentArticleTemp.mContentAccessLevel = currentLevel;
            }

            //Else if article stub
            else if(mStubModel instanceof ArticleModel){
                // Plain articles receive the most wiring: the login click, credit change and
                // resize listeners, plus the current-article flag.
                mFragment = new Fragment_Article();
                Fragment_Article mFragmentArticleTemp = (Fragment_Article)mFragment;
                mFragmentArticleTemp.mStubModel = mStubModel;
                mFragmentArticleTemp.mPosition = position;
                mFragmentArticleTemp.stubOrigin = stubOrigin;
                mFragmentArticleTemp.onLoginClick = mOnLoginClick;
                mFragmentArticleTemp.mCreditChangeListener = mCreditChangeListener;
                // The page is flagged as current only when its position equals mSelectedIndex, and
                // is otherwise left at the fragment's default; with mSelectedIndex 2, only
                // getItem(2) marks its fragment, so a later change to mSelectedIndex affects only
                // pages built after the change.
                mFragmentArticleTemp.mResizeOrder = mResizeOrder;

                //If visible article
                if(position == mSelectedIndex)
                    mFragmentArticleTemp.mIsCurrentArticle = true;

                mFragmentArticleTemp.mParentSection = mParentName;
                mFragmentArticleTemp.mContentAccessLevel = currentLevel;
            }

            //Else if Photolist stub
            else if(mStubModel instanceof PhotoStubModel && ((PhotoStubModel) mStubModel).mIsPhotoList){

                // Photo lists take the stub cast to PhotoStubModel and get the login and credit
                // listeners; no position or resize listener is assigned in this branch.
                mFragment = new Fragment_PhotoList();
                Fragment_PhotoList mFragmentArticleTemp = (Fragment_PhotoList)mFragment;
                mFragmentArticleTemp.mStubModel = (PhotoStubModel) mStubModel;
                mFragmentArticleTemp.stubOrigin = stubOrigin;
                mFragmentArticleTemp.onLoginClick = mOnLoginClick;
                mFragmentArticleTemp.mCreditChangeListener = mCreditChangeListener;

                //If visible article
                if(position == mSelectedIndex)
                    mFragmentArticleTemp.mIsCurrentArticle = true;

                mFragmentArticleTemp.mParentSection = mParentName;
                mFragmentArticleTemp.mContentAccessLevel = currentLevel;
            }

            //Default catch all
            else{

                // Anything unmatched ends up as a placeholder page, including a PhotoStubModel
                // whose mIsPhotoList is false.
                mFragment = new Fragment_ArticlePlaceholder();
                Fragment_ArticlePlaceholder mFragmentArticleTemp = (Fragment_ArticlePlaceholder)mFragment;
                mFragmentArticleTemp.mStubModel = mStubModel;
                mFragmentArticleTemp.mPosition = position;
                mFragmentArticleTemp.stubOrigin = stubOrigin;
                mFragmentArticleTemp.mParentSection = mParentName;
                mFragmentArticleTemp.mContentAccessLevel = currentLevel;

            }

            //If fragment type base
            if(mFragment instanceof Fragment_ArticleBase && mModuleStubMap != null){

                //Append related module origin
                ((Fragment_ArticleBase) mFragment).mStubModuleOrigin =
                        mModuleStubMap.get(mStubModel.hashCode(), null);
            }

            //Register fragments
            registeredFragments.put(position, mFragment);

            // By this point the fragment is recorded under its position, replacing any earlier
            // entry there. For Fragment_ArticleBase pages, when mModuleStubMap is set, it also
            // carries the origin looked up by the stub's hashCode, or null if that hash has no
            // entry.
            return mFragment;

        } catch (Exception e){
            // For example a null mlist or a position outside the list.
            throw new IllegalStateException("Unable to create page at position " + position, e);
        }
    }


    /**
     * Returns 0 for a null or empty list, so a pager without a list shows no pages.
     */
    @Override
    public int getCount() {
        if (mlist != null && mlist.size() > 0)
            return mlist.size();

        return 0;
    }

    /**
     * Registers pages the pager restores from saved state too, as those skip getItem.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The base class returns the fragment it already holds for this position if there is one,
        // and only otherwise calls getItem; registering the result here covers both paths.
        Object item = super.instantiateItem(container, position);
        // The return type is Object, so this check keeps non-fragment items out of the map.
        if(item instanceof Fragment)
            registeredFragments.put(position, (Fragment) item);
        return item;
    }

    /**
     * Here we can finally unregister the fragment.
     */
    @Override
    public void destroyItem(ViewGroup container, int positionToRemove, Object object) {
        try{
            // Removing the entry makes getRegisteredFragment return null for this position once
            // the pager has destroyed the page; SparseArray.remove ignores a position that has no
            // entry.
            registeredFragments.remove(positionToRemove);
        } catch (Exception e){ e.printStackTrace(); }

        super.destroyItem(container, positionToRemove, object);
    }

    /**
     * Get the fragment at the indicated position.
     */
    public Fragment getRegisteredFragment(int position) {
        try{
            // Returns null when nothing is registered or the position is negative; a non-negative
            // position without an entry also yields null, from SparseArray.get.
            if(registeredFragments != null && registeredFragments.size() > 0 && position >= 0)
                return registeredFragments.get(position);
        } catch (Exception e){ e.printStackTrace(); }
        return null;
    }
}
