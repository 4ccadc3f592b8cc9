/*
 * A prompt view offering the left page, the right page or both pages of a page group, with a
 * bookmark-state icon next to each choice. Clicks on the three containers go straight to the
 * PageSelectedListener. init registers an action observer with the shared action manager.
 * setPageGroup seeds the left and right flags from each page's bookmark state, and later
 * BOOKMARK_ADDED or BOOKMARK_REMOVED actions update the flag of the page whose id matches. Every
 * icon is redrawn through updateIconState. onPause and onResume disable and re-enable the
 * observer, and onDestroy removes it and drops the group and listener.
 */
package com.sollario.reader_sdk.component.pageprompt;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.action.IActionListener;
import com.sollario.reader_sdk.component.listener.PageSelectedListener;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.PageGroup;
import com.sollario.reader_sdk.component.styling.IStylingManager;
import com.sollario.reader_sdk.widget.BasicComponentView;

import java.util.ArrayList;
import java.util.HashMap;

public class PSPageSelectPrompt extends BasicComponentView {

    private static final String TAG = PSPageSelectPrompt.class.getSimpleName();

    protected TextView titleView;
    protected TextView descriptionView;

    protected View leftContainer;
    protected ImageView leftIcon;
    protected TextView leftText;

    protected View rightContainer;
    protected ImageView rightIcon;
    protected TextView rightText;

    protected View bothContainer;
    protected ImageView bothIcon;
    protected TextView bothText;

    protected PageSelectedListener mPageSelectedListener;
    /**
     * Last known bookmark state of each side; together they decide whether the "both" icon shows
     * as selected.
     */
    protected boolean isLeftAdded = false, isRightAdded = false;
    /**
     * Icon URLs; a non-empty URL for the state being drawn wins over the drawables and resource
     * ids.
     */
    protected String mIconDefault, mIconSelected;
    protected int mDefaultIconResource, mSelectedIconResource;
    /**
     * Drawables are used only when both of them are set; otherwise the resource ids are used.
     */
    protected Drawable mSelectedIconDrawable, mDefaultIconDrawable;
    /**
     * Held in a field so that the very instance registered in init can later be disabled, enabled
     * and removed.
     */
    protected IActionListener mActionListener;
    /**
     * Page group whose page ids are matched against bookmark actions; hideView and onDestroy null
     * it, and after that updateIconStates ignores every action.
     */
    protected PageGroup mPageGroup;

    public PSPageSelectPrompt(Context context) {
        super(context);
    }

    public PSPageSelectPrompt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PSPageSelectPrompt(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PSPageSelectPrompt(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected int getLayout() {
        return R.layout.ps_layout_pageselectprompt_view;
    }

    @Override
    protected void init(final Context context) {
        super.init(context);
        try {
            // The method reference makes one listener object, and keeping it is what lets
            // removeObserver find the same registration.
            mActionListener = this::shouldHandleAction;
            ReaderManagerInstance.getInstance().getActionManager().addObserver(mActionListener);
        } catch (Throwable e) {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(e);
            ReaderManager.reportError(exception);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        try {
            IStylingManager stylingManager = ReaderManagerInstance.getInstance().getStylingManager();
            titleView = rootView.findViewById(R.id.ps_pageSelectPrompt_title);
            // The title, description and label views are null-checked, but the containers are not.
            // A missing container makes setOnClickListener throw, the catch reports it, and every
            // lookup after that point is skipped.
            if (titleView != null) {
                stylingManager.applyTextColor(titleView, "reader_text_primary_dark");
            }
            descriptionView = rootView.findViewById(R.id.ps_pageSelectPrompt_description);
            if (descriptionView != null) {
                stylingManager.applyTextColor(descriptionView, "reader_text_primary_dark");
            }

            leftContainer = rootView.findViewById(R.id.ps_pageSelectPrompt_leftContainer);
            // Each container click calls the matching select method, which calls the listener with
            // no null check.
            leftContainer.setOnClickListener(v -> selectLeftPage());
            leftIcon = rootView.findViewById(R.id.ps_pageSelectPrompt_leftPageIcon);
            leftText = rootView.findViewById(R.id.ps_pageSelectPrompt_leftPageText);
            if (leftText != null) {
                stylingManager.applyTextColor(leftText, "reader_text_primary_dark");
            }

            bothContainer = rootView.findViewById(R.id.ps_pageSelectPrompt_bothContainer);
            bothContainer.setOnClickListener(v -> selectBothPages());
            bothIcon = rootView.findViewById(R.id.ps_pageSelectPrompt_bothPageIcon);
            bothText = rootView.findViewById(R.id.ps_pageSelectPrompt_bothPageText);
            if (bothText != null) {
                stylingManager.applyTextColor(bothText, "reader_text_primary_dark");
            }

            rightContainer = rootView.findViewById(R.id.ps_pageSelectPrompt_rightContainer);
            rightContainer.setOnClickListener(v -> selectRightPage());
            rightIcon = rootView.findViewById(R.id.ps_pageSelectPrompt_rightPageIcon);
            rightText = rootView.findViewById(R.id.ps_pageSelectPrompt_rightPageText);
            if (rightText != null) {
                stylingManager.applyTextColor(rightText, "reader_text_primary_dark");
            }
        } catch (Throwable e) {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(e);
            ReaderManager.reportError(exception);
        }
    }

    public void setPageSelectedListener(PageSelectedListener pageSelectedListener) {
        mPageSelectedListener = pageSelectedListener;
    }

    /**
     * A null group throws inside the try and is only reported. A side with no page counts as not
     * bookmarked.
     */
    public void setPageGroup(PageGroup pageGroup) {
        mPageGroup = pageGroup;
        // Sync the icons with the current bookmark state of each page
        try {
            if (pageGroup.getLeft() != null) {
                isLeftAdded = mPageGroup.getLeft().isBookmarked();
                updateIconState(leftIcon, isLeftAdded);
            } else {
                isLeftAdded = false;
            }
            if (pageGroup.getRight() != null) {
                isRightAdded = mPageGroup.getRight().isBookmarked();
                updateIconState(rightIcon, isRightAdded);
            } else {
                isRightAdded = false;
            }

            // The "both" icon shows as selected only when both flags are true. If left is
            // bookmarked and right is not, the flags differ and it shows the default icon.
            if (isLeftAdded == isRightAdded) {
                updateIconState(bothIcon, isLeftAdded);
            } else {
                updateIconState(bothIcon, false);
            }
        } catch (Throwable e) {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(e);
            ReaderManager.reportError(exception);
        }
    }

    /**
     * The listener must have been set before a click arrives; hideView and onDestroy clear it.
     */
    protected void selectLeftPage() {
        mPageSelectedListener.leftPageSelected();
    }

    protected void selectBothPages() {
        mPageSelectedListener.bothPagesSelected();
    }

    protected void selectRightPage() {
        mPageSelectedListener.rightPageSelected();
    }

    /**
     * The icon setters only store their values; they take effect the next time updateIconState
     * runs for a given icon.
     */
    public void setIconDefault(int resourceId) {
        mDefaultIconResource = resourceId;
    }

    public void setIconSelected(int resourceId) {
        mSelectedIconResource = resourceId;
    }

    public void setIconSelected(String url) {
        mIconSelected = url;
    }

    public void setIconDefault(String url) {
        mIconDefault = url;
    }

    public void setSelectedIconDrawable(Drawable drawable) {
        this.mSelectedIconDrawable = drawable;
    }

    public void setDefaultIconDrawable(Drawable drawable) {
        this.mDefaultIconDrawable = drawable;
    }

    /**
     * The text setters post to the view's message queue, so the text is applied on that view's
     * thread. They need initView to have found the view, or the post call throws.
     */
    public void setTitle(final String title) {
        titleView.post(() -> {
            titleView.setText(title);
        });
    }

    public void setDescription(final String description) {
        descriptionView.post(() -> {
            descriptionView.setText(description);
        });
    }

    public void setLeftPageText(String text) {
        leftText.post(() -> {
            leftText.setText(text);
        });
    }

    public void setRightPageText(String text) {
        rightText.post(() -> {
            rightText.setText(text);
        });
    }

    public void setBothPagesText(String text) {
        bothText.post(() -> {
            bothText.setText(text);
        });
    }

    /**
     * Picks the URL for the requested state. A non-empty URL is loaded through the image manager;
     * otherwise the drawable pair is used if both drawables are set, and otherwise the resource id
     * pair. The whole choice runs inside the posted task, so it reads the icon fields as they are
     * when the task runs, not when it was posted.
     */
    protected void updateIconState(final ImageView imageView, final boolean isStateChecked) {
        imageView.post(() -> {
            try {
                final String iconUrl;
                if (isStateChecked) {
                    iconUrl = mIconSelected;
                } else {
                    iconUrl = mIconDefault;
                }

                if (!TextUtils.isEmpty(iconUrl)) {
                    // The tag is compared by reference with !=, so a reload is skipped only when
                    // this exact String object was the last URL loaded into this view.
                    if (imageView.getTag(R.id.tag_imageUrl) != iconUrl) {
                        imageView.setTag(R.id.tag_imageUrl, iconUrl);
                        ReaderManagerInstance.getInstance().getImageManager().loadImage(imageView, iconUrl);
                    }
                } else {
                    if (mDefaultIconDrawable != null && mSelectedIconDrawable != null) {
                        imageView.setImageDrawable(isStateChecked ? mSelectedIconDrawable : mDefaultIconDrawable);

                    } else {
                        imageView.setImageResource(isStateChecked ? mSelectedIconResource : mDefaultIconResource);
                    }
                }
            } catch (Throwable e) {
                ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                exception.setInternalException(e);
                ReaderManager.reportError(exception);
            }
        });
    }

    /**
     * Always returns false. Any exception thrown by updateIconStates is reported here, so it never
     * reaches the action manager.
     */
    protected boolean shouldHandleAction(Action action) {
        try {
            switch (action.getName()) {
                // Both bookmark actions fall through to the same update; updateIconStates then
                // tells them apart by name.
                case BOOKMARK_REMOVED:
                case BOOKMARK_ADDED: {
                    updateIconStates(action);
                }
                break;
            }
        } catch (Throwable e) {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(e);
            ReaderManager.reportError(exception);
        }
        return false;
    }

    /**
     * Does nothing unless a page group is set, the action has a non-empty parameter map, and
     * PAGE_GUID is a non-empty String. The id is compared case-insensitively with each side, so an
     * id matching both pages updates both. Example: with left=false, BOOKMARK_ADDED for the right
     * page sets right=true, and the "both" icon shows the default.
     */
    protected void updateIconStates(final Action action) {
        try {
            if (mPageGroup != null) {
                HashMap<Action.ActionParam, Object> params = action.getParams();
                if (params != null && params.size() > 0) {
                    // True for BOOKMARK_ADDED and false for BOOKMARK_REMOVED, the only two names
                    // shouldHandleAction passes on.
                    boolean isBookmarking = action.getName().equals(Action.ActionName.BOOKMARK_ADDED);
                    Object paramValue = action.getParam(Action.ActionParam.PAGE_GUID);
                    if (paramValue instanceof String) {
                        String pageId = (String) paramValue;
                        if (!TextUtils.isEmpty(pageId)) {
                            BaseReaderPage leftPage, rightPage;
                            leftPage = mPageGroup.getLeft();
                            rightPage = mPageGroup.getRight();
                            if (leftPage != null && pageId.equalsIgnoreCase(leftPage.getPageId())) {
                                isLeftAdded = isBookmarking;
                                updateIconState(leftIcon, isLeftAdded);
                            }
                            if (rightPage != null && pageId.equalsIgnoreCase(rightPage.getPageId())) {
                                isRightAdded = isBookmarking;
                                updateIconState(rightIcon, isRightAdded);
                            }

                            // When the two flags agree, the "both" icon takes their shared
                            // state.
                            if (isLeftAdded == isRightAdded) {
                                updateIconState(bothIcon, isLeftAdded);
                            } else {
                                updateIconState(bothIcon, false);
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(e);
            ReaderManager.reportError(exception);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This must happen before mActionListener is set to null below, because removal needs the
        // reference that was registered.
        ReaderManagerInstance.getInstance().getActionManager().removeObserver(mActionListener);
        mPageGroup = null;
        mPageSelectedListener = null;
        if (mContext != null) {
            mContext = null;
        }
        try {
            ArrayList list = new ArrayList();
            list.add(mActionListener);
        } catch (Throwable e) {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(e);
            ReaderManager.reportError(exception);
        }
        mActionListener = null;
    }

    /**
     * The null checks matter because onDestroy clears mActionListener; after that, pause and
     * resume do nothing.
     */
    public void onPause() {
        if (mActionListener != null) {
            ReaderManagerInstance.getInstance().getActionManager().disableObserver(mActionListener);
        }
    }

    public void onResume() {
        if (mActionListener != null) {
            ReaderManagerInstance.getInstance().getActionManager().enableObserver(mActionListener);
        }
    }

    @Override
    public void hideView() {
        super.hideView();
        mPageGroup = null;
        mPageSelectedListener = null;
    }
}
