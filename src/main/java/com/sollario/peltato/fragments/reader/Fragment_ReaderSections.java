/*
 * Lists the sections of one edition, ordered by start page, and returns the chosen section's start
 * page and the edition's id to the host activity as a result. setupContent reads the editionguid
 * argument, fetches that edition through the content manager and fills the adapter on the UI
 * thread. onItemSelected then reads mEdition, which that fetch sets, to build the result.
 */
package com.sollario.peltato.fragments.reader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sollario.peltato.R;
import com.sollario.peltato.adapters.reader.Adapter_ReaderSections;
import com.sollario.peltato.fragments.Fragment_Basic;
import com.sollario.peltato.models.reader.ReaderParSecModel;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.component.object.content.ReaderSection;
import com.sollario.reader_sdk.component.threading.PSThreadManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Fragment_ReaderSections extends Fragment_Basic {
    protected RecyclerView mRecyclerView;
    protected Adapter_ReaderSections mAdapter;
    /**
     * Set only in the getEdition callback. It stays null until that callback runs, or if the
     * content is not a ReaderEdition, and onItemSelected reads its id.
     */
    protected ReaderEdition mEdition;
    protected ReaderParSecModel mParSecModel;

    @Override
    protected int getLayout() {
        return R.layout.fragment_reader_pages;
    }

    @Override
    protected void setupViews(View view, Bundle savedInstanceState) {
        try {
            this.mRecyclerView = view.findViewById(R.id.layout_recyclerview);
            if(this.mRecyclerView != null) {
                LinearLayoutManager manager = new LinearLayoutManager(getActivity());
                this.mRecyclerView.setLayoutManager(manager);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void setupContent(Bundle savedInstanceState) {
        try {
            Bundle params = this.getArguments();
            // Without arguments no adapter is created and nothing is fetched, so the list stays
            // empty and no row can be clicked.
            if(params != null) {
                String editionId = params.getString("editionguid");

                this.mAdapter = new Adapter_ReaderSections();
                this.mAdapter.mOnClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemSelected(v);
                    }
                };
                this.mRecyclerView.setAdapter(this.mAdapter);

                ReaderManagerInstance.getInstance().getContentManager().getEdition(editionId, new IContentManager.IContentListener<PageCollection>() {
                    @Override
                    public void deliverContent(final PageCollection content) {
                        if (content instanceof ReaderEdition) {
                            mEdition = (ReaderEdition)content;
                            if(mAdapter != null) {
                                if (mEdition.getSections() != null) {
                                    // Sorting a copy leaves the edition's own section list in its
                                    // original order.
                                    ArrayList<ReaderSection> sections = (ArrayList<ReaderSection>) mEdition.getSections();
                                    final List<ReaderSection> sortedSections = new ArrayList<>(sections);
                                    if (sortedSections.size() > 0) {
                                        // The comparator orders by descending startPage, and the
                                        // reverse then makes the list ascending: start pages 5, 1,
                                        // 3 sort to 5, 3, 1 and end as 1, 3, 5. Sections that
                                        // share a start page end up in the reverse of their
                                        // original order, since the stable sort keeps them as they
                                        // were and the reverse flips them.
                                        Collections.sort(sortedSections, new Comparator<ReaderSection>() {
                                            @Override
                                            public int compare(ReaderSection lhs, ReaderSection rhs) {
                                                return Integer.compare(rhs.startPage, lhs.startPage);
                                            }
                                        });
                                        Collections.reverse(sortedSections);
                                    }
                                    // Items are added and the refresh is made together on the
                                    // UI thread.
                                    PSThreadManager.getInstance().submitOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // addAll appends to whatever the adapter already holds
                                            // rather than replacing it.
                                            mAdapter.mList.addAll(sortedSections);
                                            mAdapter.notifyDataSetChanged();
                                        }
                                    });
                                }
                            }
                        }
                    }

                    @Override
                    public void failed(ContentException ex) {
                        // A failed fetch is only reported, and the list stays empty.
                        ReaderManager.reportError(ex);
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //On recyclerview item clicked
    protected void onItemSelected(View view) {
        try {
            if(this.isAdded() && this.getActivity() != null && view != null) {
                // Tags that are missing or are not a ReaderSection are ignored, and the activity
                // stays open.
                if(view.getTag(R.id.tag_metaItem) != null) {
                    Object tagObj = view.getTag(R.id.tag_metaItem);
                    if(tagObj instanceof ReaderSection) {
                        ReaderSection section = (ReaderSection)tagObj;
                        // The section's startPage is sent as frag_edpno together with the edition
                        // id under editionguid. These are the keys Fragment_ReaderSavedEditions
                        // also returns for bookmarks.
                        int pageNo = section.startPage;

                        Intent intent = new Intent();
                        intent.putExtra("frag_edpno", pageNo);
                        intent.putExtra("editionguid", this.mEdition.getId());
                        this.getActivity().setResult(Activity.RESULT_OK, intent);
                        this.getActivity().finish();
                    }
                }
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }
}
