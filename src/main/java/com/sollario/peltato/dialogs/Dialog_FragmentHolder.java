/*
 * A dialog that hosts another fragment, named by class in its arguments, and controls the size and
 * position of its window. onCreateView reads the gravity and anchors the window next to source.
 * onActivityCreated creates the named fragment by reflection and adds it as a child, unless a
 * child was restored. onResume applies the width and height. A layout listener switches the window
 * height to wrap content while the soft keyboard covers more than 15% of the screen, and restores
 * the stored size once it hides.
 */
package com.sollario.peltato.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.sollario.peltato.MyApplication;
import com.sollario.peltato.R;

public class Dialog_FragmentHolder extends DialogFragment {

    protected MyApplication mMyApplication;
    /**
     * This holds either the restored child or the fragment created by reflection. It also receives
     * the activity results that are passed on.
     */
    public Fragment displayedFragment;
    /**
     * Anchor view for positioning, and it must be set before onCreateView runs. Because it is a
     * plain field and not an argument, it is null again after the fragment is recreated, and then
     * the window keeps its default position.
     */
    public View source;
    /**
     * Window size in pixels. onResume sets it from dimension resources, then dialogWidth and
     * dialogHeight arguments override it; resizeDialogCheck reuses these values to restore the
     * size after the keyboard closes.
     */
    public int mFragmentWidth, mFragmentHeight;
    /**
     * The default is end and top, which ARGS_GRAVITY can override.
     */
    protected int mGravity = Gravity.END | Gravity.TOP;

    public static final String ARGS_GRAVITY = "dialogGravity";
    /**
     * True while the window is in wrap-content mode because of the keyboard, so the stored size is
     * restored only once after the keyboard hides.
     */
    private boolean keyBoardChange = false;

    public DialogInterface.OnCancelListener mCancelListener;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

        mMyApplication = MyApplication.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayout(), container, false);
        // The listener fires on every layout pass of this view, which is how keyboard appearance
        // is detected.
        view.getViewTreeObserver().addOnGlobalLayoutListener(onSizeAdjustmentListener);
        try {
            Bundle args = getArguments();
            if (args != null && args.containsKey(ARGS_GRAVITY)) {
                mGravity = args.getInt(ARGS_GRAVITY, mGravity);
            }

            // For a DialogFragment, onCreateDialog has already run at this point, so getDialog()
            // returns the window to position.
            setDialogPosition();

        } catch (Exception e) {
            e.printStackTrace();

        }
        return view;
    }

    /**
     * Loads the fragment named in the arguments into the dialog.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {
            Bundle args = getArguments();
            // After recreation, the child fragment manager already holds the previously added
            // child. Reusing it avoids adding a second copy.
            Fragment restored = getChildFragmentManager().findFragmentById(R.id.dialog_fragmentHolder);
            if (restored != null) displayedFragment = restored;
            if (restored == null && args != null && args.containsKey("loadThisFragment")) {

                String className = args.getString("loadThisFragment");
                if (!TextUtils.isEmpty(className)) {
                    // The child receives the same arguments bundle, so it also sees keys such as
                    // loadThisFragment and dialogWidth.
                    loadByReflection(className, args);
                    loadFragment();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void loadByReflection(String fullClassPath, Bundle args) {
        try {
            Class<?> clazz = Class.forName(fullClassPath);
            // The class needs an accessible no-argument constructor. An instance that is not a
            // Fragment is ignored, and displayedFragment stays as it was.
            Object instanceFragment = clazz.newInstance();
            if (instanceFragment instanceof Fragment) {
                displayedFragment = (Fragment) instanceFragment;
                displayedFragment.setArguments(args);
            }

        } catch (ClassNotFoundException e) {
            e.printStackTrace();

        } catch (Fragment.InstantiationException e) {
            e.printStackTrace();

        } catch (IllegalAccessException e) {
            e.printStackTrace();

        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    protected void loadFragment() {
        try {
            if (displayedFragment != null) {
                Log.d("Robin", "loadFragment");
                // commit() is asynchronous, so the child is attached on a later pass of the main
                // thread.
                getChildFragmentManager().beginTransaction().add(R.id.dialog_fragmentHolder, displayedFragment).commit();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Argument values are used as raw pixels. For example, dialogWidth 600 gives a
            // 600-pixel-wide window on any screen density.
            mFragmentWidth = getResources().getDimensionPixelSize(R.dimen.popup_width);
            mFragmentHeight = getResources().getDimensionPixelSize(R.dimen.popup_height);
            Bundle args = getArguments();
            if (args != null) {
                Activity context = getActivity();
                float deviceDensity = context.getResources().getDisplayMetrics().density;
                if (args.containsKey("dialogWidth"))
                    mFragmentWidth = args.getInt("dialogWidth");
                if (args.containsKey("dialogHeight"))
                    mFragmentHeight = args.getInt("dialogHeight");
            }

            // This runs on every resume, so the window returns to the stored size each time the
            // dialog comes back.
            getDialog().getWindow().setLayout(mFragmentWidth, mFragmentHeight);
        }catch (Exception e){e.printStackTrace();}
    }

    protected int getLayout() {
        return R.layout.dialog_fragmentholder;
    }

    ViewTreeObserver.OnGlobalLayoutListener onSizeAdjustmentListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            resizeDialogCheck();
        }
    };

    private void resizeDialogCheck(){
        try {
            if(getDialog() != null && isAdded()) {
                ViewGroup view = getActivity().findViewById(android.R.id.content);
                View rootView = view.getChildAt(0);
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int screenHeight = rootView.getRootView().getHeight();
                // The height below the visible frame is taken as the keyboard. For example, with a
                // screen of 2000 and a frame bottom of 1200, keypadHeight is 800, which exceeds
                // 300 and switches to wrap content. A frame bottom of 1950 gives 50 and restores
                // the stored size if keyBoardChange is set.
                int keypadHeight = screenHeight - r.bottom;
                Log.e("kenta", "screenHeight: " + screenHeight + " & " + "keypadHeight: " + keypadHeight);
                //check keyboard view and resize dialog
                if (keypadHeight > screenHeight * 0.15) {
                    // Width keeps its stored value while the height shrinks to fit the content
                    // above the keyboard.
                    getDialog().getWindow().setLayout(mFragmentWidth, WindowManager.LayoutParams.WRAP_CONTENT);
                    keyBoardChange = true;
                } else if (keyBoardChange) {
                    Log.e("kenta", "keyBoardChange: " + mFragmentHeight);
                    getDialog().getWindow().setLayout(mFragmentWidth, mFragmentHeight);
                    keyBoardChange = false;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // A window feature has to be requested before the dialog's content is set, which is why
        // this happens here and not later.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For result code 102, the result goes to the target fragment and the dialog closes, so a
        // target fragment must be set whenever this code can arrive. Any other result goes to the
        // hosted fragment.
        if (resultCode == 102){
            this.getTargetFragment().onActivityResult(requestCode, resultCode, data);
            this.dismiss();
        } else if(displayedFragment != null)
            displayedFragment.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * onCancel calls this listener after the default cancel handling.
     */
    public void setOnCancelListener(DialogInterface.OnCancelListener cancelListener){
        mCancelListener = cancelListener;
    }


    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (mCancelListener != null){
            mCancelListener.onCancel(dialog);
        }
    }

    public void setDialogPosition() {
        try {
            if (source == null) return;

            //Get the source view's location on screen.
            int[] buttonLocation = new int[2];
            source.getLocationOnScreen(buttonLocation);

            int xOffset = buttonLocation[0];
            int yOffset = buttonLocation[1];
            // getAbsoluteGravity resolves START and END against the layout direction, so the
            // default END becomes RIGHT in a left-to-right layout.
            int absoluteGravity = Gravity.getAbsoluteGravity(mGravity, source.getLayoutDirection());
            if ((absoluteGravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT) {
                // With right gravity, x is the gap between the right screen edge and the source's
                // right edge. For example, a width of 1080 with the source at 900 and 100 wide
                // gives 80.
                xOffset = getResources().getDisplayMetrics().widthPixels - buttonLocation[0] - source.getWidth();
            }

            Window window = getDialog().getWindow();
            window.setGravity(mGravity);

            // modify the window attributes
            WindowManager.LayoutParams params = window.getAttributes();
            params.x = xOffset;
            // params.x and params.y are offsets from the edges given by mGravity, so x is measured
            // from the right edge when the gravity resolves to the right. For example, with left
            // gravity a source at (40, 300) with measured height 100 gives x 40 and y 350.
            params.y = yOffset + Math.round(source.getMeasuredHeight() / 2);
            window.setAttributes(params);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
