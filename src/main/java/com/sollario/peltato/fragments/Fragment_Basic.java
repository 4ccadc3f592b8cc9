/*
 * Base fragment that inflates the layout id from getLayout, hands the new view to setupViews
 * inside onCreateView, and calls setupContent later from onActivityCreated, so subclasses fill in
 * hooks instead of lifecycle methods. It also supplies helpers for a loading dialog, alert
 * dialogs, toasts and visibility changes, each of which checks isAdded and the activity both when
 * called and again when its UI-thread runnable runs. State shared across calls is a main-looper
 * Handler made in onCreate and one ProgressDialog made on first use; onDestroy clears the
 * handler's queue and dismisses the dialog.
 */
package com.sollario.peltato.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.sollario.peltato.MyApplication;
import com.sollario.peltato.R;
import com.sollario.peltato.User;

public class Fragment_Basic extends Fragment {
    /******************************************************************************
     * Check items (for debugging)
     ******************************************************************************/
    protected final String TAG = getClass().getSimpleName();

    /******************************************************************************
     * Holders for ease
     ******************************************************************************/
    protected View mRootView;
    protected MyApplication mApplication;

    /******************************************************************************
     * Animations, handlers, etc
     ******************************************************************************/
    protected Handler mHandler;
    /**
     * Created lazily by displayLoadingDialog and reused by later calls; hideLoadingDialog only
     * dismisses it, while onDestroy dismisses it and sets it back to null.
     */
    protected ProgressDialog mProgressDialog;

    public Fragment_Basic()
    {
        // Fetched in the constructor, so subclasses can use mApplication before the fragment is
        // attached or created.
        mApplication = MyApplication.getInstance();
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // mHandler is set only here, so displayView and any subclass postDelayed calls depend on
        // onCreate having run first.
        super.onCreate(savedInstanceState);

        //Creates a new main thread handler
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast needs the inflated root to be a ViewGroup, or a ClassCastException ends
        // onCreateView; attachToRoot is false because the fragment manager adds the returned view
        // to container itself. The default getLayout value of 0 is not a layout id, so a subclass
        // that is displayed must override it.
        mRootView = (ViewGroup) inflater.inflate(getLayout(), container, false);

        // Runs before the view is returned, so any views bound here exist by the time
        // onActivityCreated calls setupContent.
        setupViews(mRootView, savedInstanceState);

        //Return view
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // An exception from a subclass's setupContent is printed and swallowed, so the fragment
        // keeps its view even if content setup fails part way.
        try {
            setupContent(savedInstanceState);
        }
        catch (Exception e)
        {
            //TODO: log me
            e.printStackTrace();
        }
    }

    /**
     * Layout resource inflated for this fragment
     * @return layout resource id
     */
    protected int getLayout()
    {
        return 0;
    }

    /**
     * Optional method - can override this method but defaults to return -1
     * @return menu layout resource id, or -1 for no menu
     */
    public int getMenuLayout()
    {
        return -1;
    }

    /**
     * Optional method - so we can determine if we can call a back action
     * @return true if the view can go back
     */
    public boolean canGoBack()
    {
        return true;
    }

    @Override
    public void onDestroy() {
        try
        {
            // Passing null removes every runnable and message still queued on mHandler, which
            // drops pending displayView posts and delayed callbacks a subclass posted, such as the
            // five-second controls callback in the vertical video fragment.
            if (mHandler != null)
                mHandler.removeCallbacksAndMessages(null);

            // Dismissed before super.onDestroy; nulling it also makes any show or dismiss runnable
            // still waiting on the UI thread skip the dialog, since both recheck it for null.
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
        }
        catch (Exception e)
        {
            //TODO: log me
            e.printStackTrace();
        }

        super.onDestroy();
    }

    //Basic view setup
    protected void setupViews(View view, Bundle savedInstanceState)
    {

    }

    //Method call to setup the content once the activity has been created
    protected void setupContent(Bundle savedInstanceState)
    {

    }

    /**
     * This basic fragment has menu capabilites - can override if needed
     * @param item
     * @return
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Menu item handling is routed to processMenuClick, whose base version returns false, so
        // the item counts as not handled here.
        return processMenuClick(item);
    }

    public boolean processMenuClick(MenuItem item)
    {
        return false;
    }

    public void setupMenu(Menu menu)
    {

    }

    ///////////////////////////////////////////////////
    /////// Handler Delegate Methods //////////////////
    ///////////////////////////////////////////////////

    protected void displayLoadingDialog(final String message, final boolean cancelable, final DialogInterface.OnCancelListener cancelListener)
    {
        // Message, cancelable flag and listener are applied on the calling thread, and only show
        // is sent to the UI thread; calling this again while the dialog is up just updates those
        // settings on the same dialog.
        try
        {
            if (isAdded() && getActivity() != null)
            {
                // Made once per fragment; the spinner drawable is set only at creation, so later
                // calls keep it.
                if (mProgressDialog == null)
                {
                    mProgressDialog = new ProgressDialog(getActivity());
                    mProgressDialog.setIndeterminateDrawable(ContextCompat.getDrawable(getActivity(), com.sollario.peltato.R.drawable.spinner_blue));
                }

                mProgressDialog.setMessage(message);
                mProgressDialog.setCancelable(cancelable);

                // A null listener leaves whatever listener an earlier call set, because the dialog
                // object is reused.
                if (cancelListener != null)
                    mProgressDialog.setOnCancelListener(cancelListener);

                // runOnUiThread runs the runnable at once when already on the UI thread and posts
                // it otherwise.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try
                        {
                            // Checked again because the fragment may have been detached, or
                            // onDestroy may have nulled the dialog, between posting and running.
                            if (isAdded() && getActivity() != null && mProgressDialog != null)
                                mProgressDialog.show();
                        }
                        catch (Exception e)
                        {
                            //TODO: log me
                            e.printStackTrace();
                        }
                    }
                });


            }
        }
        catch (Exception e)
        {
            //TODO: log me
            e.printStackTrace();
        }

    }

    /**
     * Does nothing if displayLoadingDialog never created the dialog; otherwise the dismiss goes
     * through runOnUiThread with the same recheck as the show.
     */
    protected void hideLoadingDialog()
    {
        try
        {
            // The dismiss is always posted, so it runs after any show posted earlier. The
            // dialog object is kept for the next display call.
            if (isAdded() && getActivity() != null && mProgressDialog != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try
                        {
                            if (isAdded() && getActivity() != null && mProgressDialog != null)
                                mProgressDialog.dismiss();
                        }
                        catch (Exception e)
                        {
                            //TODO: log me
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
        catch (Exception e)
        {
            //TODO: log me
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other helpers this posts through mHandler, so even on the UI thread the change
     * happens on a later loop pass and onDestroy discards it if still queued; false gives GONE, so
     * the view gives up its layout space.
     */
    protected void displayView(final View view, final boolean isShow)
    {
        try
        {
            if (isAdded() && getActivity() != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try
                        {
                            if (isAdded() && getActivity() != null && view != null)
                                view.setVisibility(isShow? View.VISIBLE : View.GONE);
                        }
                        catch (Exception e)
                        {
                            //TODO: log me
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
        catch (Exception e)
        {
            //TODO: log me
            e.printStackTrace();
        }
    }



    /**
     * Any of title, positive, negative or neutral text that is null or empty leaves that part out,
     * while message is always set; one listener serves all three buttons and tells them apart by
     * its which argument, for example DialogInterface.BUTTON_POSITIVE.
     */
    protected void displayAlertDialog(final String title, final String message, final String posString, final String negString, final String neutralString, final DialogInterface.OnClickListener onDialogClicked)
    {
        try
        {
            if (isAdded() && getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try
                        {
                            if (isAdded() && getActivity() != null) {
                                // Wrapping the activity in ContextThemeWrapper applies
                                // R.style.CustomAlertDialog to this dialog only.
                                AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.CustomAlertDialog));

                                if (!TextUtils.isEmpty(title))
                                    builder.setTitle(title);

                                builder.setMessage(message); //Always provide a message

                                if (!TextUtils.isEmpty(posString))
                                    builder.setPositiveButton(posString, onDialogClicked);

                                if (!TextUtils.isEmpty(negString))
                                    builder.setNegativeButton(negString, onDialogClicked);

                                if (!TextUtils.isEmpty(neutralString))
                                    builder.setNeutralButton(neutralString, onDialogClicked);

                                AlertDialog dialog = builder.create();
                                // Runs after create and before show, so the show listener it
                                // installs is in place when the dialog first appears.
                                modifyAlertDialog(dialog);
                                dialog.show();
                            }
                        }
                        catch (Exception e)
                        {
                            //TODO: log me
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
        catch (Exception e)
        {
            //TODO: log me
            e.printStackTrace();
        }
    }

    /**
     * Sets 16 dip text on the message and on button1, button2 and button3, which are the positive,
     * negative and neutral buttons; each lookup is null-checked, so a view the dialog lacks is
     * skipped.
     */
    protected void modifyAlertDialog(AlertDialog dialog)
    {
        try
        {
            TextView messageView = (TextView)dialog.findViewById(android.R.id.message);
            if (messageView != null) {
                messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            }

            Button positiveButton = (Button) dialog.findViewById(android.R.id.button1);
            if (positiveButton != null) {
                positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            }

            Button negativeButton = (Button) dialog.findViewById(android.R.id.button2);
            if (negativeButton != null) {
                negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            }

            Button neutralButton = (Button) dialog.findViewById(android.R.id.button3);
            if (neutralButton != null) {
                neutralButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            }

            // Button colors are set in onShow, once getButton can return the buttons, and all
            // three get blue_peltato_core.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    try
                    {
                        if (dialog != null && getActivity() != null && dialog != null) {
                            int color = getActivity().getResources().getColor(R.color.blue_peltato_core);

                            Button b = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                            if (b != null)
                                b.setTextColor(color);

                            b = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                            if (b != null)
                                b.setTextColor(color);

                            b = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
                            if (b != null)
                                b.setTextColor(color);
                        }
                    }
                    catch (Exception e)
                    {
                        //TODO: log me
                        e.printStackTrace();
                    }
                }
            });


        }
        catch (Exception e)
        {
            //TODO: log me
            e.printStackTrace();
        }
    }


    /**
     *
     * @param message
     * @param longDuration true if you want the toast to show for longer
     */
    protected void displayToast(final String message, final boolean longDuration)
    {
        // The toast is built on the UI thread from the activity context; longDuration picks
        // LENGTH_LONG, else LENGTH_SHORT.
        try
        {
            if (isAdded() && getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try
                        {
                            if (isAdded() && getActivity() != null)
                                Toast.makeText(getActivity(), message, longDuration? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
                        }
                        catch (Exception e)
                        {
                            //TODO: log me
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
        catch (Exception e)
        {
            //TODO: log me
            e.printStackTrace();
        }
    }

    /**
     * Passing -1 tells the overload below to skip the animation.
     */
    protected void hideShowView(final View view, final boolean visible)
    {
        hideShowView(view, -1, visible);
    }

    protected void hideShowView(final View view, final int anim, final boolean visible)
    {
        try
        {
            if (isAdded() && getActivity() != null)
            {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try
                        {
                            if (view != null && isAdded() && getActivity() != null) {
                                int visibility = visible? View.VISIBLE : View.GONE;

                                // The animation starts before the visibility change and is loaded
                                // with the view's own context.
                                if (anim != -1)
                                    view.startAnimation(AnimationUtils.loadAnimation(view.getContext(), anim));

                                view.setVisibility(visibility);
                            }
                        }
                        catch (Exception e)
                        {
                            //TODO: log me
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
        catch (Exception e)
        {
            //TODO: log me
            e.printStackTrace();
        }
    }

    /**
     * Size is the default plus User.TEXTRESIZE_VALUE in dip; with a default of 14 and an offset of
     * 2 the view gets 16 dip. A null view is ignored.
     */
    public void setUserTextSize(TextView textView, int defaultSize){
        int additionalTextSize = User.TEXTRESIZE_VALUE; //Get the users actual textsize

        if(textView != null){
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, defaultSize + additionalTextSize);
        }
    }
}
