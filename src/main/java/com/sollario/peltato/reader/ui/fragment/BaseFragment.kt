/*
 * Gives derived fragments a shared lifecycle: onCreateView inflates the layout id from getLayout
 * and passes the root view to setupViews, and onViewCreated then calls setupContent. Exceptions
 * from setupContent are printed and not rethrown. A main-looper Handler created in onCreate is
 * emptied of pending work in onDestroy.
 */
package com.sollario.peltato.reader.ui.fragment

import android.app.ProgressDialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment

/**
 *
 * Base class for all fragments to derive from
 *
 */
open class BaseFragment : Fragment()
{
    /**
     * Taken from the runtime class, so each subclass logs under its own simple name.
     */
    val TAG: String = javaClass.simpleName

    // Root view
    var mRootView: View? = null
    // Progress dialog
    var mProgressDialog: ProgressDialog? = null
    // Main thread handler
    var mHandler: Handler? = null


    /**
     * onCreate
     */
    override fun onCreate(savedState: Bundle?)
    {
        super.onCreate(savedState)
        // Bound to the main looper, so posted work runs on the UI thread.
        mHandler = Handler(Looper.getMainLooper())
    }


    /**
     * onCreateView
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View?
    {
        // attachToRoot is false because the fragment framework attaches the returned view itself,
        // and container only supplies layout parameters.
        mRootView = inflater.inflate(getLayout(), container, false)
        setupViews(mRootView, savedInstanceState)
        return mRootView
    }


    /**
     * Setup views
     */
    open fun setupViews(view: View?, savedInstanceState: Bundle?)
    {
        // Just an interface method
    }


    /**
     * Derivative should return layout here
     */
    open fun getLayout(): Int
    {
        return 0
    }


    /**
     * User specific font size
     */
    open fun setUserTextSize(textView: TextView?, adjustTextSize: Int)
    {
        // Adds 2 to the requested size in scaled pixels, for example 14 gives 16sp.
        textView?.setTextSize(TypedValue.COMPLEX_UNIT_SP, (adjustTextSize+2).toFloat())
    }


    /**
     * onDestroy
     */
    override fun onDestroy()
    {
        super.onDestroy()
        try
        {
            // A null token removes every pending callback and message.
            mHandler?.removeCallbacksAndMessages(null)
        }
        catch (ex: Exception)
        {
            ex.printStackTrace()
        }
    }


    fun processMenuClick(item: MenuItem?): Boolean
    {
        return false
    }


    /**
     * onViewCreated
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)
        try
        {
            // Runs after setupViews, since onViewCreated follows onCreateView.
            setupContent(savedInstanceState)
        }
        catch (ex: Exception)
        {
            ex.printStackTrace()
        }
    }


    open fun setupContent(savedState: Bundle?)
    {

    }
}
