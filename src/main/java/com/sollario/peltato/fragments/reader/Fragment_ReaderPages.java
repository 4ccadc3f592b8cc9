/*
 * Shows the pages of one edition in a grid and returns the tapped page to the calling activity.
 * setupContent reads the edition guid from the "editionguid" argument and asks the reader SDK for
 * that edition. When the edition arrives, it is stored in mEdition and the adapter is filled on
 * the UI thread. A tap finishes the activity with RESULT_OK, a one-based page number and the
 * edition id. The column count follows the same orientation and device rules as the archive grid
 * and is recomputed on configuration changes.
 */
package com.sollario.peltato.fragments.reader;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sollario.peltato.R;
import com.sollario.peltato.adapters.reader.Adapter_ReaderPages;
import com.sollario.peltato.fragments.Fragment_Basic;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.component.threading.PSThreadManager;
import com.sollario.utilities.DeviceUtils;

public class Fragment_ReaderPages extends Fragment_Basic {

    /** Local Control Vars **/
    protected RecyclerView mRecyclerView;
    protected Adapter_ReaderPages mAdapter;
    /**
     * Set when the SDK delivers the edition. Page tiles appear only after this, and onPageSelected
     * relies on that when it reads the edition id.
     */
    protected ReaderEdition mEdition;

    @Override
    protected int getLayout() {
        return R.layout.fragment_reader_pages;
    }

    @Override
    protected void setupViews(View root, Bundle savedInstanceState) {
        try {
            //Locate controls
            mRecyclerView = (RecyclerView) root.findViewById(R.id.layout_recyclerview);

            if(mRecyclerView != null){
                setRecyclerLayoutManager(getResources().getConfiguration());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void setupContent(Bundle savedInstanceState) {
        try {
            // Arguments must hold "editionguid". Without arguments the call below throws and is
            // caught here, so the adapter is never attached.
            Bundle bnd = this.getArguments();
            mAdapter = new Adapter_ReaderPages();
            ContentOptions options = new ContentOptions();
            // The request is scoped by the app's main publication id as the options' uniqueId.
            options.uniqueId = getString(R.string.publication_guid);
            ReaderManagerInstance.getInstance().getContentManager().getEdition(bnd.getString("editionguid"), options, new IContentManager.IContentListener<PageCollection>() {
                @Override
                public void deliverContent(PageCollection publication) {
                    // The delivered PageCollection is cast to ReaderEdition and kept, then applied
                    // to the adapter on the UI thread.
                    mEdition = (ReaderEdition)publication;
                    PSThreadManager.getInstance().submitOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mEdition != null) {
                                mAdapter.mEdition = mEdition;
                                mAdapter.setupAdapterContents();
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }

                @Override
                public void failed(ContentException exception) {

                }
            });
            mAdapter.mOnClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onPageSelected(view);
                }
            };

            // The adapter is attached right away, empty; it is filled and notified once the
            // edition arrives.
            mRecyclerView.setAdapter(mAdapter);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onPageSelected(View view){
        try {
            if(this.isAdded() && getActivity() != null) {
                if (view != null && view.getTag(R.id.tag_metaPosition) != null) {
                    // The tag holds a zero-based position and the result carries it plus one. For
                    // example, the third tile (position 2) returns frag_edpno 3.
                    int position = (int) view.getTag(R.id.tag_metaPosition);
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("frag_edpno", position + 1);
                    returnIntent.putExtra("editionguid",mEdition.getId());

                    getActivity().setResult(Activity.RESULT_OK, returnIntent);
                    getActivity().finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the number of columns based on the following resolutions:
     * Portrait Phone:2
     * Portrait Tablet:3 (XLarge Tablet:4)
     * Landscape Phone:3
     * Landscape Tablet:4 (XLarge Tablet:5)
     */
    protected void setRecyclerLayoutManager(Configuration config) {
        try {
            // Starts at 4 and is overridden per case, like the archive grid, but device checks use
            // the activity instead of the application.
            int grid = 4;
            if(config.orientation == Configuration.ORIENTATION_LANDSCAPE){
                if(!DeviceUtils.isPhone(getActivity())) {
                    if(DeviceUtils.isXLargeTablet(getActivity())){
                        grid = 5;
                    }
                }else{
                    grid = 3;
                }
            } else {
                if(DeviceUtils.isPhone(getActivity())) {
                    grid = 2;
                } else if (!DeviceUtils.isXLargeTablet(getActivity())) {
                    grid = 3;
                }
            }
            GridLayoutManager mGridLayoutManager = new GridLayoutManager(getActivity(), grid);
            mRecyclerView.setLayoutManager(mGridLayoutManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Update the layout manager
        setRecyclerLayoutManager(newConfig);
    }
}
