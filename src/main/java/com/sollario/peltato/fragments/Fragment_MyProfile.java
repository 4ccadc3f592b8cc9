/*
 * Fetches the signed-in user's profile and shows its first name, last name, zip code and user name
 * in four text views. setupContent builds a key from the stored email address, shows a loading
 * dialog and starts the download. The callbacks then either fill the views from the ProfileModel
 * stored in MyDataHolder under mUrl or hide the dialog and show the error as a toast. mUrl is
 * shared by these steps and by onDestroyView, which cancels the download by that key.
 */
package com.sollario.peltato.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sollario.downloads.components.BaseError;
import com.sollario.peltato.MyDataHolder;
import com.sollario.peltato.R;
import com.sollario.peltato.User;
import com.sollario.peltato.components.Listeners;
import com.sollario.peltato.components.threading.PSThreadManager;
import com.sollario.peltato.models.ProfileModel;

public class Fragment_MyProfile extends Fragment_Basic {

    /**
     * Key for both the MyDataHolder lookup and download cancelling; set in setupContent and
     * overwritten by the helper's downloadUrl callback.
     */
    protected String mUrl;

    protected TextView mFirstNameTV;
    protected TextView mLastNameTV;
    protected TextView mZipCodeTV;
    protected TextView mEmailTV;

    @Override
    protected void setupViews(View view, Bundle savedInstanceState) {
        super.setupViews(view, savedInstanceState);
        try {
            mFirstNameTV = view.findViewById(R.id.tvFirstNameInfo);
            mLastNameTV = view.findViewById(R.id.tvLastNameInfo);
            mZipCodeTV = view.findViewById(R.id.tvZipCodeInfo);
            mEmailTV = view.findViewById(R.id.tvEmailInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_my_profile;
    }

    @Override
    protected void setupContent(Bundle savedInstanceState) {
        try {
            String mNyTUserName = User.getUserData(getActivity(), "emailAddress");

            mUrl = getActivity().getResources().getString(R.string.urls_profile);
            // The built string is not passed to downloadProfiles; it only serves as the key until
            // downloadUrl reports the one the helper uses.
            mUrl = mUrl.replace("{EMAIL}", mNyTUserName);

            displayLoadingDialog(getResources().getString(R.string.Loading), true, null);
            mApplication.mDownloadsHelper.downloadProfiles(getActivity(), new Listeners.Listener_CoreDownload() {
                @Override
                public void downloadSuccessful() {
                    onProfileDownloaded();
                }

                @Override
                public void downloadUrl(String url) {
                    // Keeps mUrl equal to the helper's key, so onProfileDownloaded finds the
                    // stored profile and onDestroyView cancels the right request.
                    mUrl = url;
                }

                @Override
                public void downloadFailed(String statusCode, BaseError error) {
                    onDownloadFailed(statusCode, error);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onProfileDownloaded() {
        // View updates are posted to the UI thread, and the fragment is checked again there
        // because it may have been detached while the download ran.
        PSThreadManager.getInstance().submitOnUiThread(() -> {
            try {
                if (isAdded() && getActivity() != null) {
                    hideLoadingDialog();

                    Object mObject = MyDataHolder.getInstance().getData(mUrl);
                    if (mObject instanceof ProfileModel) {
                        ProfileModel mProfile = ((ProfileModel) mObject);
                        if (mFirstNameTV != null)
                            mFirstNameTV.setText(mProfile.firstname);
                        if (mLastNameTV != null)
                            mLastNameTV.setText(mProfile.lastname);
                        if (mZipCodeTV != null)
                            mZipCodeTV.setText(mProfile.zipcode);
                        if (mEmailTV != null)
                            mEmailTV.setText(mProfile.username);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    protected void onDownloadFailed(String statusCode, BaseError error) {
        try {
            if (isAdded() && getActivity() != null) {
                hideLoadingDialog();

                // Shows the user-facing message that the BaseError builds for this activity.
                displayToast(error.getUserMsg(getActivity()), false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        try {
            if (mApplication != null && mApplication.mDownloadsHelper != null) {
                if (!TextUtils.isEmpty(mUrl)) {
                    // Runs before super.onDestroyView, so a download still in flight is cancelled
                    // once the views it would fill are going away.
                    mApplication.mDownloadsHelper.onDownloadCanceled(mUrl, "nv4_profile");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroyView();
    }
}
