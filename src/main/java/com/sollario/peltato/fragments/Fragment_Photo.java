/*
 * Shows one gallery photo with its title and caption in a zoomable view, and relays taps and zoom
 * gestures to an Activity_PhotoGallery host. The creator sets mPhoto, stubModel, omnitureSource
 * and mClickInterface as public fields. setupViews wires the views; onActivityCreated binds the
 * text, matches the details panel to the activity's mHideEverything flag and starts the image
 * load. onImageLoadVerdict receives the load result, swaps in a placeholder on failure, resets
 * zoom and hides the spinner. The host drives showHideSystem and resetImageZoom, and onDestroyView
 * cancels any pending load.
 */
package com.sollario.peltato.fragments;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.sollario.images.ImageHandler;
import com.sollario.peltato.R;
import com.sollario.peltato.activities.Activity_PhotoGallery;
import com.sollario.peltato.components.Listeners;
import com.sollario.peltato.models.PhotoModel;
import com.sollario.peltato.models.StubModel;
import com.sollario.peltato.utilities.PeltatoEnums;
import com.sollario.peltato.utilities.PeltatoUtils;
import com.sollario.peltato.widgets.TouchImageView;

public class Fragment_Photo extends Fragment_Basic {

    /**
     * Receives true from an image tap while the details are shown and false while they are hidden.
     */
    public Listeners.Listener_SimpleInterface mClickInterface;

    protected View mImageDetails;
    protected TouchImageView mImageView;
    protected TextView mImageTitle, mImageDescription;
    protected ProgressBar mSpinner;

    public PeltatoEnums.OmnitureSource omnitureSource;
    public StubModel stubModel;
    /**
     * Must be set before onActivityCreated; while it is null, no text or image is bound.
     */
    public PhotoModel mPhoto;

    @Override
    protected void setupViews(View view, Bundle savedInstanceState) {
        try {
            mImageView = view.findViewById(R.id.layout_imageview);
            mImageDetails = view.findViewById(R.id.photo_imageDetails);
            if (mImageDetails != null) {
                // Both text views are looked up inside the details panel, so they stay null if the
                // panel is missing, and every later use checks them.
                mImageTitle = mImageDetails.findViewById(R.id.photo_imageTitle);
                mImageDescription = mImageDetails.findViewById(R.id.photo_imageDescription);
            }

            // Font sizes come from integer resources and are applied through setUserTextSize from
            // Fragment_Basic.
            setUserTextSize(mImageTitle, getActivity().getResources().getInteger(R.integer.photogallery_heading));
            setUserTextSize(mImageDescription, getActivity().getResources().getInteger(R.integer.photogallery_description));

            mSpinner = view.findViewById(R.id.layout_spinner);

            if (mImageView != null) {
                mImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onImageClicked(v);
                    }
                });

                // TouchImageView reports through this whether the parent pager may take over touch
                // gestures.
                mImageView.mImageGalleryViewPagerDisabler = new Listeners.ImageGalleryViewPagerDisabler() {
                    @Override
                    public void ViewPagerDisabledOrEnabled(boolean shouldAllow) {
                        interruptParentTouchCapacity(shouldAllow);
                    }
                };
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_photo;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            if (mPhoto != null) {
                if (mImageTitle != null) {
                    String mTitle = mPhoto.image_title;
                    int mVisibility = View.VISIBLE;

                    // An empty or null title sets the view to GONE, so it takes no space in the
                    // panel.
                    if (TextUtils.isEmpty(mTitle)) {
                        mTitle = "";
                        mVisibility = View.GONE;
                    }

                    mImageTitle.setText(mTitle);
                    mImageTitle.setVisibility(mVisibility);
                }

                if (mImageDescription != null) {
                    String mDescription = "";
                    if (!TextUtils.isEmpty(mPhoto.caption)) {
                        mDescription = mPhoto.caption;
                    }

                    // The caption, which may be empty, becomes styled text built together with
                    // stubModel and omnitureSource; LinkMovementMethod below makes its links
                    // respond to taps.
                    CharSequence mNoUnderline = PeltatoUtils.noUnderline(getActivity(), stubModel, mDescription, omnitureSource);

                    mImageDescription.setText(mNoUnderline);
                    mImageDescription.setMovementMethod(LinkMovementMethod.getInstance());
                }

                if (getActivity() instanceof Activity_PhotoGallery) {
                    Activity_PhotoGallery mPhotoUI = (Activity_PhotoGallery) getActivity();

                    // Matches this page's details panel to the gallery's current shown or hidden
                    // state, so a newly created page does not show details the user has hidden.
                    showHideSystem(mPhotoUI.mHideEverything);
                }

                if (mImageView != null) {
                    String mImagePath = mPhoto.image_path;

                    //Load photo
                    if (!TextUtils.isEmpty(mImagePath)) {
                        // The view is tagged with the path being loaded; with an empty path no
                        // load starts, onImageLoadVerdict is never called and the spinner is left
                        // as it is.
                        mImageView.setTag(mImagePath);
                        mApplication.mImageHandler.loadImage(mImageView, mImagePath, false,
                                new com.sollario.images.component.Listeners.Listener_ImageLoader() {
                            @Override
                            public void complete(String savePath) {
                                onImageLoadVerdict(true);
                            }

                            @Override
                            public void failed(String error) {
                                onImageLoadVerdict(false);
                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onImageLoadVerdict(final boolean downloadSuccessful) {
        try {
            if (isAdded() && getActivity() != null) {
                if (mImageView != null) {
                    // The loader callback is moved to the UI thread, and the fragment state is
                    // checked again inside because it can change before the Runnable runs.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (isAdded() && getActivity() != null) {
                                    if (mImageView != null) {
                                        if (!downloadSuccessful) {
                                            // Only a failure replaces the image with the
                                            // placeholder; on success the view keeps what the
                                            // loader gave it, and both cases reset zoom and show
                                            // the view.
                                            mImageView.setImageResource(R.drawable.ic_placeholder);
                                        }

                                        //Reset the zoom mode
                                        mImageView.resetZoomMode();
                                        mImageView.setVisibility(View.VISIBLE);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                // The spinner is hidden after either outcome.
                if (mSpinner != null) {
                    hideShowView(mSpinner, false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onImageClicked(View v) {
        try {
            // Taps are ignored unless the host is an Activity_PhotoGallery.
            if (isAdded() && getActivity() != null && getActivity() instanceof Activity_PhotoGallery) {
                Activity_PhotoGallery mPhotoUI = (Activity_PhotoGallery) getActivity();
                // The value passed is the opposite of mHideEverything: true while details are
                // showing, false while they are hidden; the listener decides what to toggle.
                if (mPhotoUI.mHideEverything) {
                    if (mClickInterface != null) {
                        mClickInterface.listenerVerdict(false);
                    }
                } else {
                    if (mClickInterface != null) {
                        mClickInterface.listenerVerdict(true);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void interruptParentTouchCapacity(boolean shouldAllow) {
        try {
            if (isAdded() && getActivity() != null) {
                Activity mActivity = getActivity();
                if (mActivity instanceof Activity_PhotoGallery) {
                    ViewPager mPager = mActivity.findViewById(R.id.layout_viewpager);
                    if (mPager != null) {
                        // Inverted flag: shouldAllow false makes the pager stop intercepting, so
                        // drags go to the image view instead of turning the page; shouldAllow true
                        // lets page swipes resume.
                        mPager.requestDisallowInterceptTouchEvent(!shouldAllow);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showHideSystem(boolean hide) {
        try {
            if (isAdded() && getActivity() != null) {
                // hide true hides the details panel through hideShowView, and false shows it
                // again.
                if (hide) {
                    if (mImageDetails != null) {
                        hideShowView(mImageDetails, false);
                    }
                } else {
                    if (mImageDetails != null) {
                        hideShowView(mImageDetails, true);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Public so the host can return this page to its unzoomed state; it does nothing before the
     * image view exists.
     */
    public void resetImageZoom() {
        try {
            if (mImageView != null) {
                mImageView.resetZoomMode();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Zoom is reset on each configuration change so the image is refitted to the new view
        // size.
        super.onConfigurationChanged(newConfig);
        try {
            if (mImageView != null) {
                mImageView.resetZoomMode();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        try {
            if (mImageView != null) {
                // Cancels any load still bound to this view and drops its drawable before the view
                // hierarchy is released.
                ImageHandler.getInstance().cancelWork(mImageView);
                mImageView.setImageDrawable(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroyView();
    }
}
