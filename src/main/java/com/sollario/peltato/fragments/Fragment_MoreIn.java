/*
 * Shows a list of choices built from an object that another screen left in MyDataHolder under an
 * id given in the arguments, and reports the one the user taps. setupViews builds the RecyclerView
 * and adapter, setupContent reads the arguments and fills the title and adapter from either a
 * SectionModel or a ModuleModel, and onSectionSelected turns a tap into a result. When this
 * fragment sits inside a Dialog_FragmentHolder, the result goes straight to the holder's target
 * fragment; otherwise it becomes the hosting activity's result and the activity finishes.
 */
package com.sollario.peltato.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peltato.readerui.models.navigation.SectionModel;
import com.sollario.peltato.MyDataHolder;
import com.sollario.peltato.R;
import com.sollario.peltato.adapters.Adapter_MoreIn;
import com.sollario.peltato.dialogs.Dialog_FragmentHolder;
import com.sollario.peltato.models.StubModel;
import com.sollario.peltato.models.navigation.ModuleModel;

import java.util.ArrayList;

public class Fragment_MoreIn extends Fragment_Basic {

    protected TextView mMoreInTV;
    protected RecyclerView mRecyclerView;
    protected Adapter_MoreIn mAdapter;

    /**
     * mDataIdentifier is the MyDataHolder key for the source object; mSelectedSection is only
     * handed on to the adapter, and only for a SectionModel source.
     */
    protected String mSelectedSection, mDataIdentifier;
    protected SectionModel mSectionModel;
    protected ModuleModel mModuleModel;

    /**
     * Defaults to true, so the parent section itself is listed unless the arguments set
     * moreinaddcurrent to false.
     */
    protected boolean mAddSelected = true;

    @Override
    protected void setupViews(View view, Bundle savedInstanceState) {
        try {
            mMoreInTV = view.findViewById(R.id.layout_textview_title);

            mRecyclerView = view.findViewById(R.id.layout_recyclerview);
            if (mRecyclerView != null) {
                LinearLayoutManager mLinearLayout = new LinearLayoutManager(getActivity());
                mRecyclerView.setLayoutManager(mLinearLayout);

                mAdapter = new Adapter_MoreIn();
                // The adapter runs this on a row tap; the tapped view must carry its model under
                // R.id.tag_metaItem for onSectionSelected to act on it.
                mAdapter.mOnClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View views) {
                        onSectionSelected(views);
                    }
                };
                mRecyclerView.setAdapter(mAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_morein;
    }

    @Override
    protected void setupContent(Bundle savedInstanceState) {
        try {
            Bundle mArguments = getArguments();
            if (mArguments != null) {
                // Each key is optional and a missing one leaves its field unchanged, so without
                // dbid_sectionmodel nothing below runs and the list stays empty.
                if (mArguments.containsKey("dbid_sectionmodel")) {
                    mDataIdentifier = mArguments.getString("dbid_sectionmodel");
                }
                if (mArguments.containsKey("moreincurrentsection")) {
                    mSelectedSection = mArguments.getString("moreincurrentsection");
                }
                if (mArguments.containsKey("moreinaddcurrent")) {
                    mAddSelected = mArguments.getBoolean("moreinaddcurrent");
                }
            }

            if (!TextUtils.isEmpty(mDataIdentifier)) {
                // The entry may be either model type; any other type, or nothing stored under the
                // id, leaves the title and the list untouched.
                Object mData = MyDataHolder.getInstance().getData(mDataIdentifier);
                if (mData instanceof SectionModel) {
                    mSectionModel = (SectionModel) mData;

                    if (mMoreInTV != null) {
                        String mText = getResources().getString(R.string.morein) + " " + mSectionModel.title;
                        mMoreInTV.setText(mText);
                    }

                    ArrayList<SectionModel> mSectionModels = new ArrayList<>();

                    // Copies only title, link, type and swipe, so the list entry for the parent
                    // itself carries no tabs of its own.
                    SectionModel mMainModel = new SectionModel();
                    mMainModel.title = mSectionModel.title;
                    mMainModel.link = mSectionModel.link;
                    mMainModel.type = mSectionModel.type;
                    mMainModel.swipe = mSectionModel.swipe;

                    if (mAddSelected) {
                        mSectionModels.add(mMainModel);
                    }

                    // Example: a section with three tabs and mAddSelected true gives four entries,
                    // the parent first, before sortAdapterData runs on them.
                    if (mSectionModel.tabs != null && mSectionModel.tabs.size() > 0) {
                        mSectionModels.addAll(mSectionModel.tabs);
                    }

                    if (mAdapter != null) {
                        mAdapter.mSelectedSection = mSelectedSection;
                        mAdapter.mSectionModels = mSectionModels;
                        mAdapter.sortAdapterData();
                        mAdapter.notifyDataSetChanged();
                    }
                } else if (mData instanceof ModuleModel) {
                    mModuleModel = (ModuleModel) mData;

                    if (mMoreInTV != null) {
                        String mText = mModuleModel.morelabel;
                        mMoreInTV.setText(mText);
                    }

                    if (mAdapter != null) {
                        // The module's own list is assigned rather than copied, so the adapter and
                        // the ModuleModel share one list.
                        ArrayList<StubModel> mStubModels = mModuleModel.items;

                        mAdapter.mStubModels = mStubModels;
                        mAdapter.sortAdapterData();
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onSectionSelected(View views) {
        try {
            // Guards against a tap that arrives after the fragment is detached, when getActivity
            // would return null.
            if (isAdded() && getActivity() != null && views != null) {
                Object mData = views.getTag(R.id.tag_metaItem);
                if (mData instanceof SectionModel) {
                    SectionModel mSectionModel = (SectionModel) mData;

                    Intent mResult = new Intent();
                    // A section pick is reported by its title alone, so the receiver has to match
                    // on the title.
                    mResult.putExtra("moreinselection", mSectionModel.title);

                    if (getParentFragment() instanceof Dialog_FragmentHolder) {
                        Dialog_FragmentHolder mHolder = (Dialog_FragmentHolder) getParentFragment();
                        // Request code 1198 marks a section pick and 1891 below marks a stub pick,
                        // which lets the target tell the two result kinds apart.
                        mHolder.getTargetFragment().onActivityResult(1198, Activity.RESULT_OK, mResult);
                        mHolder.dismiss();
                    } else {
                        getActivity().setResult(Activity.RESULT_OK, mResult);
                        getActivity().finish();
                    }
                } else if (mData instanceof StubModel) {
                    StubModel mStubModel = (StubModel) mData;
                    String mResult = mStubModel.id;

                    // The stub is stored under its own id first because only the id travels in the
                    // Intent; the receiver has to look the full StubModel up in MyDataHolder with
                    // that id.
                    MyDataHolder.getInstance().saveData(mResult, mStubModel);

                    Intent mIntent = new Intent();
                    mIntent.putExtra("moreinselection", mResult);

                    if (getParentFragment() instanceof Dialog_FragmentHolder) {
                        Dialog_FragmentHolder mHolder = (Dialog_FragmentHolder) getParentFragment();
                        mHolder.getTargetFragment().onActivityResult(1891, Activity.RESULT_OK, mIntent);
                        mHolder.dismiss();
                    } else {
                        getActivity().setResult(Activity.RESULT_OK, mIntent);
                        getActivity().finish();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Removes the shared entry this fragment was handed, unless the activity is being
            // recreated for a configuration change; after this the same id finds nothing in
            // MyDataHolder.
            if (!TextUtils.isEmpty(mDataIdentifier)
                    && (getActivity() == null || !getActivity().isChangingConfigurations())) {
                MyDataHolder.getInstance().removeData(mDataIdentifier);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }
}
