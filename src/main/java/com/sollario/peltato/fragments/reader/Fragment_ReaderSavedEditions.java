/*
 * Shows either the reader's saved editions or its saved bookmarks in one list, switched by a radio
 * group, and returns the chosen item to the host activity as a result. setupContent expects the
 * views found by setupViews. It wires the adapter's click and delete listeners, the tab listener
 * and an Edit/Done button in the host toolbar, then loads the first list through sortAdapter.
 * Every load goes through sortAdapter, which reads mIsEdition to pick the source and fills the
 * adapter from callbacks posted to the UI thread. mIsEdition and mEditMode are shared between the
 * fragment and those callbacks, and are copied onto the adapter when the flag changes or a list
 * arrives.
 */
package com.sollario.peltato.fragments.reader;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sollario.peltato.R;
import com.sollario.peltato.activities.Activity_FragmentHolder;
import com.sollario.peltato.adapters.reader.Adapter_ReaderSavedEditions;
import com.sollario.peltato.components.Listeners;
import com.sollario.peltato.fragments.Fragment_Basic;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.IContent;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.component.object.content.ReaderPage;
import com.sollario.reader_sdk.component.threading.PSThreadManager;
import com.sollario.reader_sdk.util.PSUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class Fragment_ReaderSavedEditions extends Fragment_Basic {
    /**
     * True while the list is in delete mode. Only onEditSelected toggles it, and it is mirrored to
     * the adapter's own mEditMode.
     */
    protected boolean mEditMode;
    /**
     * Picks the data source: true for downloaded editions, false for bookmarks. It starts true, so
     * the first load in setupContent shows editions, and the UI-thread callbacks compare it again
     * before filling the list.
     */
    protected boolean mIsEdition = true;
    protected RadioGroup mRadioGroup;
    protected RecyclerView mRecyclerView;
    /**
     * This view lives in the host activity's toolbar, not in this fragment's layout. It stays null
     * when the host is not an Activity_FragmentHolder, and each use checks for that.
     */
    protected TextView mEditBtn;
    protected TextView mBlankTV;
    protected Adapter_ReaderSavedEditions mAdapter;
    protected View mSpinner;

    @Override
    protected int getLayout() {
        return R.layout.fragment_reader_savededitions;
    }

    @Override
    protected void setupViews(View view, Bundle savedInstanceState) {
        try {
            this.mRadioGroup = view.findViewById(R.id.layout_radiogroup);
            this.mRecyclerView = view.findViewById(R.id.layout_recyclerview);
            // A null RecyclerView is tolerated here. But setupContent calls setAdapter on it
            // without a check, so a layout lacking layout_recyclerview makes that call throw, and
            // its catch skips the rest of setupContent.
            if(this.mRecyclerView != null) {
                LinearLayoutManager manager = new LinearLayoutManager(getActivity());
                manager.setOrientation(RecyclerView.VERTICAL);
                this.mRecyclerView.setLayoutManager(manager);
            }
            this.mBlankTV = view.findViewById(R.id.layout_textview);
            this.mSpinner = view.findViewById(R.id.layout_spinnercontainer);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void setupContent(Bundle savedInstanceState) {
        try {
            this.mAdapter = new Adapter_ReaderSavedEditions();
            // Adapter row clicks and delete requests are routed back to this fragment, so the
            // fragment decides what a click returns and how content is removed.
            this.mAdapter.mItemClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemSelected(v);
                }
            };
            this.mAdapter.mDeletionListener = new Listeners.DeletedSavedContentListener() {
                @Override
                public void deleteItem(Object content, int position) {
                    onItemDeleted(content, position);
                }
            };
            this.mRecyclerView.setAdapter(this.mAdapter);

            if(this.mRadioGroup != null) {
                this.mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        onTabSelected(group, checkedId);
                    }
                });
            }
            // The Edit button is borrowed from the host's right toolbar. With any other host
            // activity no button is set up, and onEditSelected, which only that button calls, is
            // never reached.
            if(getActivity() instanceof Activity_FragmentHolder) {
                Activity_FragmentHolder mainActivity = ((Activity_FragmentHolder)getActivity());
                View rightToolbar = mainActivity.findViewById(R.id.layout_toolbar_right);
                if(rightToolbar != null) {
                    this.mEditBtn = rightToolbar.findViewById(R.id.layout_toolbar_right_text);
                    if(this.mEditBtn != null) {
                        this.mEditBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onEditSelected(v);
                            }
                        });
                        // The label starts as Edit because mEditMode begins false.
                        this.mEditBtn.setText(this.getResources().getString(R.string.Edit));
                        this.mEditBtn.setVisibility(View.VISIBLE);
                    }
                }
            }
            // Loads editions, because mIsEdition is still true on first setup.
            sortAdapter();
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reloads the list for the current tab. The adapter's items are cleared straight away, but
     * notifyDataSetChanged only runs once results arrive on the UI thread. Both branches copy
     * mIsEdition into the adapter's mEditionMode.
     */
    protected void sortAdapter() {
        try {
            if(this.mIsEdition) {
                if(this.mAdapter.mList != null) {
                    this.mAdapter.mList.clear();
                }
                // Only the map's String keys go to the database lookup. Copying them into a new
                // list gives the lookup a fixed snapshot even if the concurrent map changes
                // meanwhile. The integer lists stored as values are not used here.
                ConcurrentHashMap<String, ArrayList<Integer>> map = ReaderManagerInstance.getInstance().getEditionManager().getDownloads();
                ArrayList<String> list = new ArrayList<>(map.keySet());
                ReaderManagerInstance.getInstance().getContentManager().getEditionListFromDb(list, new IContentManager.IContentListListener<List<PageCollection>>() {
                    @Override
                    public void deliverContent(final List<PageCollection> content) {
                        // Adapter changes must run on the UI thread, so the update is posted
                        // there rather than run in the callback. Results for a tab no longer
                        // shown are dropped.
                        PSThreadManager.getInstance().submitOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(mAdapter != null && mIsEdition) {
                                    mAdapter.mList.clear();
                                    mAdapter.mList.addAll(content);
                                    mAdapter.mEditionMode = mIsEdition;
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        });
                    }

                    @Override
                    public void failed(ContentException ex) {
                        // A failure is only reported: the adapter keeps the list cleared above and
                        // no message is shown.
                        ReaderManager.reportError(ex);
                    }
                });
            } else {
                if(this.mAdapter.mList != null) {
                    this.mAdapter.mList.clear();
                }
                // The bookmark query asks for downloaded content with no page type set. What these
                // options filter is up to the bookmark manager.
                ContentOptions options = new ContentOptions();
                options.downloaded = true;
                options.pageType = null;
                ReaderManagerInstance.getInstance().getBookmarkManager().getAllBookmarks(options,new IContentManager.IContentListListener<List<BaseReaderPage>>() {
                            @Override
                            public void deliverContent(final List<BaseReaderPage> content) {
                                PSThreadManager.getInstance().submitOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The same guard as the edition branch, inverted: a
                                        // bookmark result that arrives after the user switched
                                        // back to editions is ignored.
                                        if(mAdapter != null && !mIsEdition) {
                                            mAdapter.mList.clear();
                                            mAdapter.mList.addAll(content);
                                            mAdapter.mEditionMode = mIsEdition;
                                            mAdapter.notifyDataSetChanged();
                                        }
                                    }
                                });
                            }

                            @Override
                            public void failed(ContentException ex) {
                                ReaderManager.reportError(ex);
                            }
                        });

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    //edit button clicked
    protected void onEditSelected(View view) {
        // Toggles delete mode, with the label chosen from the old state. For example, with
        // mEditMode false the button becomes Done and the flag turns true; pressing again shows
        // Edit and clears it.
        try {
            if(this.isAdded() && this.getActivity() != null) {
                String buttonText = getResources().getString(R.string.Done);
                if(this.mEditMode) {
                    buttonText = getResources().getString(R.string.Edit);
                }
                this.mEditMode = !this.mEditMode;

                if(this.mEditBtn != null) {
                    this.mEditBtn.setText(buttonText);
                }
                if(this.mAdapter != null) {
                    this.mAdapter.mEditMode = this.mEditMode;
                    // Marks are cleared on each toggle, so rows picked in one edit session never
                    // carry into the next, and leaving edit mode drops any marks made.
                    this.mAdapter.mMarkedForDeletion.clear();
                    this.mAdapter.notifyDataSetChanged();
                }
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    //Tab toggle from editions to bookmarks
    protected void onTabSelected(RadioGroup group, int idSelected) {
        try {
            if(this.isAdded() && this.getActivity() != null) {
                // Only layout_radiotwo selects bookmarks. Any other checked id, including -1 from
                // a cleared group, falls back to editions.
                if(idSelected == R.id.layout_radiotwo) {
                    this.mIsEdition = false;
                } else {
                    this.mIsEdition = true;
                }
                // Each tab change reloads from the managers rather than reusing the previous tab's
                // list.
                sortAdapter();
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    //User deleted item in edit mode
    protected void onItemDeleted(Object content, final int position) {
        try {
            if(this.isAdded() && this.getActivity() != null) {
                // Editions are removed through the edition manager on an AsyncTask background
                // thread. Bookmarks go straight to the bookmark manager on the calling thread.
                if(content instanceof PageCollection) {
                    PageCollection edition = (PageCollection) content;
                    IContentManager.IContentListener<PageCollection> callback = new IContentManager.IContentListener<PageCollection>() {
                        @Override
                        public void deliverContent(final PageCollection content) {
                            // The success toast appends the edition's display name to the
                            // localized message.
                            Log.d(TAG, "Edition Deleted Successfully: " + content.getUrl());
                            PSUtils.displayToast(getContext(), getString(R.string.toast_edition_deleted_success) + ": " + content.getDisplayName());
                        }

                        @Override
                        public void failed(ContentException ex) {
                            ReaderManager.reportError(ex);
                            PSUtils.displayToast(getContext(), getString(R.string.toast_edition_deleted_failure));
                        }
                    };
                    AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... params) {
                            ReaderManagerInstance.getInstance().getEditionManager().remove(edition.getEditionGuid(), callback);
                            return null;
                        }
                    };
                    task.execute();
                } else if(content instanceof ReaderPage) {
                    ReaderPage bookmark = (ReaderPage) content;
                    // Success needs no action. A failed bookmark removal is reported and the list is
                    // reloaded so the row shows again.
                    IContentManager.IContentListener callback = new IContentManager.IContentListener() {
                        @Override
                        public void deliverContent(IContent content) {

                        }

                        @Override
                        public void failed(ContentException ex) {
                            ReaderManager.reportError(ex);
                            PSThreadManager.getInstance().submitOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(isAdded() && getActivity() != null) {
                                        sortAdapter();
                                    }
                                }
                            });
                        }
                    };
                    // The bookmark is identified by its page number and edition GUID rather than
                    // by the object itself.
                    ReaderManagerInstance.getInstance().getBookmarkManager().removeBookmark(bookmark.getPageNum(), bookmark.getEditionGuid(), false, callback);
                }
                // The row is removed from the view as soon as removal starts, before either
                // callback runs. A failed bookmark removal brings it back through the reload,
                // while a failed edition removal only shows a toast. This call also runs for
                // content of any other type.
                this.mAdapter.notifyItemRemoved(position);
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    //User clicked item in recyclerview
    protected void onItemSelected(View view) {
        try {
            if(this.isAdded() && this.getActivity() != null && view != null) {
                // Rows carry their item in tag_metaItem. Bookmark rows also carry a position in
                // tag_metaPosition, which is sent back as frag_edpno.
                Object item = view.getTag(R.id.tag_metaItem);
                Intent intent = new Intent();
                // An edition returns only its GUID under editionguid. A bookmark adds the
                // frag_edpno position, the same keys Fragment_ReaderSections returns.
                if(item instanceof ReaderEdition) {
                    String editionGuid = ((ReaderEdition)item).getEditionGuid();
                    intent.putExtra("editionguid", editionGuid);
                    this.getActivity().setResult(Activity.RESULT_OK, intent);
                    this.getActivity().finish();
                } else if(item instanceof ReaderPage) {
                    ReaderPage bookmark = (ReaderPage)item;
                    Integer position = (Integer)view.getTag(R.id.tag_metaPosition);
                    intent.putExtra("editionguid", bookmark.getEditionGuid());
                    intent.putExtra("frag_edpno", position);
                }
                // Any other tag, including none, still finishes the activity with RESULT_OK and an
                // intent without extras, so a caller cannot rely on editionguid being present.
                this.getActivity().setResult(Activity.RESULT_OK, intent);
                this.getActivity().finish();
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    //Updates UI after loading data adapter
    protected void displayRecycler(final boolean isShow) {
        // Visibility changes are deferred through mHandler. isAdded is checked again when the
        // runnable runs, because the fragment may have been detached in between.
        try {
            if(this.isAdded() && this.getActivity() != null) {
                this.mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if(isAdded() && getActivity() != null) {
                                int showRecycler = View.VISIBLE;
                                int showTV = View.GONE;

                                // isShow false swaps the list for the blank text view; true shows
                                // the list and hides the text.
                                if(!isShow) {
                                    showRecycler = View.GONE;
                                    showTV = View.VISIBLE;
                                }

                                if(mRecyclerView != null) {
                                    mRecyclerView.setVisibility(showRecycler);
                                }
                                if(mBlankTV != null) {
                                    mBlankTV.setVisibility(showTV);
                                }
                            }
                        } catch(Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
