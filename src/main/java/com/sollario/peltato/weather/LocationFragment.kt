/*
 * Lets the user manage saved weather locations: a list of saved places whose first entry acts as
 * home, a search page fed from a bundled JSON asset, and a button that resolves the device's
 * current position. A ViewFlipper switches between the saved list (child 0) and the search page
 * (child 1). SavedLocationsAdapter and LocationResultsAdapter draw the two lists and send row taps
 * back to fragment methods through listener fields set in setupContent. Changes to the saved list
 * are read fresh from Utils.getSavedLocations, edited, written back with LoginHelper.saveToFile to
 * a per-user file, and pushed into the adapter, which rebuilds its rows with setupAdapterContents
 * before notifyDataSetChanged. Choosing a location, or making one home, returns it to the host
 * activity as JSON and finishes that activity, while drag reordering is staged in the shared
 * DataHolder and written only when edit mode is left.
 */
package com.sollario.peltato.weather

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import android.widget.ViewFlipper
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.MotionEventCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.ItemTouchHelper.Callback
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import co.paulburke.android.itemtouchhelperdemo.helper.OnStartDragListener
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.peltato.readerui.viewholder.BaseViewHolder
import com.sollario.peltato.R
import com.sollario.peltato.datalayer.api.LoginHelper
import com.sollario.peltato.datalayer.model.UserProfile
import com.sollario.peltato.newsdayv6.models.LocationModel
import com.sollario.peltato.reader.ui.ActivityFragmentHolder
import com.sollario.peltato.reader.ui.data.BaseAdapter
import com.sollario.peltato.reader.ui.fragment.BaseFragment
import com.sollario.peltato.utilities.Utils
import com.sollario.reader_sdk.component.threading.PSThreadManager
import com.sollario.utilities.DeviceUtils
import com.sollario.utilities.FileManipUtils
import com.sollario.utilities.NetworkUtils
import java.util.ArrayList
import java.util.Collections
import java.util.Locale

/**
 * The host activity must be an ActivityFragmentHolder, because applyTheme and both adapters cast
 * it to read isDarkMode. The view fields below are filled in setupViews, and the adapter and
 * location state is built in setupContent.
 */
class LocationFragment : BaseFragment() {

    private var mCancelBtn: Button? = null
    private var mSearchEditTV: EditText? = null
    private var mViewFlipper: ViewFlipper? = null
    private var mResultsRecycler: RecyclerView? = null
    private var mLocationsRecycler: RecyclerView? = null
    private var mCloseBtn: View? = null
    /**
     * Parsed entries of the weather_json.txt asset. The first non-blank search loads them lazily
     * and they stay cached, but onDestroyView clears them so a new view reads the asset again.
     */
    private var mLocations: ArrayList<LocationData>? = null
    private var locationsSearch: LinearLayout? = null
    private var toolbarSearch: LinearLayout? = null
    private var textDeleter: ImageView? = null
    private var mToolbar: Toolbar? = null
    private var locationParent: RelativeLayout? = null
    private var lblLocationText: TextView? = null
    private var homeLocationContainer: LinearLayout? = null
    private var locationsDescription: TextView? = null
    private var mUseCurrentLocationBtn: TextView? = null
    /*** Location Results Adapter Properties  */
    private var locationResultAdapter: LocationResultsAdapter? = null
    /**
     * This initial, empty list is handed to LocationResultsAdapter. Each search later gives the
     * adapter a fresh filtered list instead of changing this one.
     */
    private var locationModels: ArrayList<LocationModel>? = null
    private var savedLocationAdapter: SavedLocationsAdapter? = null

    /*** Locations Properties  */
    private var mYourLocation: Location? = null
    /**
     * Stays null until setupLocationScanner runs, and setupContent only calls that when
     * DeviceUtils.isGoogle() is true. The current-location button, onResume and onPause all test
     * it for null before use.
     */
    private var fusedLocationClient: FusedLocationProviderClient? = null
    /**
     * Works as a one-shot: onLocationCallbackResponded unregisters it on the first non-null fix,
     * and onResume registers it again.
     */
    private var locationCallback: LocationCallback? = null
    private var locationRequest: LocationRequest? = null
    /**
     * The fragment's copy of the stored list. saveLocation refreshes it from storage and
     * populateSavedLocationAdapter pushes it into the adapter. setLocationHome and removeLocation
     * work on their own copies and leave this field unchanged.
     */
    private var savedLocations: ArrayList<LocationModel>? = null

    /*** ItemTouchHelper Properties  */
    private var mItemTouchHelper: ItemTouchHelper? = null

    /**
     * Edit mode shows drag handles and remove icons. Confirm mode only matters inside edit mode
     * and swaps one row's remove icon for confirm and cancel buttons. Both flags are copied into
     * SavedLocationsAdapter before each rebuild, because the holders read the adapter's copies.
     */
    private var isEditMode: Boolean = false
    private var isConfirmMode: Boolean = false
    private var mEditBtn: TextView? = null


    /**
     * Holds only the loading dialog from displayLoadingDialog, so hideLoadingDialog can dismiss
     * it. displayAlertDialog keeps its dialogs in a local value instead.
     */
    private var alert: AlertDialog? = null

    /**
     * Set when the user leaves for the system location settings from the warning dialog. The next
     * onResume clears it and rebuilds the location client.
     */
    private var mReturnedFromSettings: Boolean = false



    /**
     * setLocationHome treats a model whose lat equals defaultLat, or whose lon equals defaultLon,
     * as lacking real coordinates and geocodes its name. The test is exact Double equality, so
     * only these exact values trigger it.
     */
    val defaultLat: Double? = 40.7788196173752
    val defaultLon: Double? = -73.25727514922619


    /*****  Interfaces  */
    interface ItemTouchHelperAdapterTwo {
        /**
         * This is the contract between ItemTouchHelperCallback and SavedLocationsAdapter.
         * onItemMove reports whether the adapter accepted the move, and onItemDismiss removes the
         * row at the given adapter position.
         */
        fun onItemMove(fromPosition: Int, toPosition: Int): Boolean
        fun onItemDismiss(position: Int)
        fun onClearView(recyclerView: RecyclerView?, viewHolder: ViewHolder?)
    }

    /***** Class Objects  */
    data class LocationData(val label : String? = null, val value : String? = null)

    /**
     * Gson target for the weather_json.txt asset: a root object with a "locations" array. Each
     * entry maps to LocationData, where label is the searchable name and value a "lat|lng" string
     * that onLocationSearchStarted splits.
     */
    data class WeatherLocation(
        @SerializedName("locations")
        val locations: ArrayList<LocationData>? = null
    )

    /**
     * Drag handling for the saved-locations list. This class only forwards positions, and the
     * adapter decides whether a move is allowed.
     */
    internal class ItemTouchHelperCallback(private val mAdapter: ItemTouchHelperAdapterTwo?) : Callback() {

        /**
         * Long-press drag is off, so a drag starts only when a holder's drag handle calls
         * OnStartDragListener, which the fragment maps to ItemTouchHelper.startDrag.
         */
        override fun isLongPressDragEnabled(): Boolean {
            return false
        }

        override fun isItemViewSwipeEnabled(): Boolean {
            return false
        }


        /**
         * Rows may be dragged up or down. The START and END swipe directions returned here take
         * effect only for swipes the helper is allowed to start.
         */
        override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: ViewHolder): Int {
            val dragFlags = ItemTouchHelper.UP or ItemTouchHelper.DOWN
            return makeMovementFlags(dragFlags, ItemTouchHelper.START or ItemTouchHelper.END)
        }

        /**
         * Forwards the adapter positions of the dragged row and the row under it.
         * SavedLocationsAdapter swaps the items and notifies the move, or refuses targets 0 and 1.
         */
        override fun onMove(recyclerView: RecyclerView, viewHolder: ViewHolder, target: ViewHolder): Boolean {
            mAdapter?.onItemMove(viewHolder.adapterPosition, target.adapterPosition)
            return true
        }

        /**
         * Forwards to onItemDismiss, which removes the row from the adapter's list only, not from
         * the stored file.
         */
        override fun onSwiped(viewHolder: ViewHolder, direction: Int) {
            mAdapter?.onItemDismiss(viewHolder.adapterPosition)
        }

    }

    /**
     * Adapter for the saved list. mSavedLocations is the source list, and setupAdapterContents
     * copies it into BaseAdapter's mList and inserts the title row. The holders read the listener,
     * edit and confirm fields when they are created or bound. isDarkMode is read once from the
     * host ActivityFragmentHolder, so a later theme change does not reach the rows.
     */
    internal class SavedLocationsAdapter(context: Context, savedLocations: ArrayList<LocationModel>?) : BaseAdapter(), ItemTouchHelperAdapterTwo {

        /**
         * getViewHolder passes these listeners to each holder when it is built, and a holder keeps
         * the values present at that moment. They must therefore be assigned before rows are first
         * laid out.
         */
        var mOnClickListener: View.OnClickListener? = null
        var mOnSetHomeClickedListener: View.OnClickListener? = null
        var mLocationSearchIcon: View.OnClickListener? = null
        var mOnRemoveClickListener: View.OnClickListener? = null
        var mOnRemoveCancelClickListener: View.OnClickListener? = null
        var mOnRemoveConfirmClickListener: View.OnClickListener? = null

        var mDragStartListener: OnStartDragListener? = null

        var mSavedLocations: ArrayList<LocationModel>? = null
        var isDarkMode: Boolean = false


        /**
         * The row waiting for remove confirmation, matched by name in the holder, ignoring case.
         * onBindViewHolder creates an empty placeholder when none is set so a name can still be
         * passed.
         */
        var mLocationToRemove: LocationModel? = null

        var isEditMode: Boolean = false

        var isConfirmMode: Boolean = false

        init {
            this.mSavedLocations = savedLocations
            this.isDarkMode = (context as ActivityFragmentHolder).isDarkMode
        }

        /**
         * Rebuilds mList as the saved locations with a title row inserted at index 1. For example,
         * saved [A, B, C] gives [A, title, B, C], so A (the home location) sits above the title
         * and the rest below it. If mSavedLocations is null, the !! throws, the exception is
         * printed and mList stays the empty list just created.
         */
        fun setupAdapterContents() {
            try {
                mList = ArrayList()
                mList?.addAll(mSavedLocations!!)
                mList?.add(1, LocationTitleObject(true))
            } catch (ex: Exception) {
                ex.printStackTrace()
            }

        }

        /**
         * Type 1 marks the title row and type 2 any saved location, and getLayout and
         * getViewHolder branch on the same numbers. An empty or null mList defers to BaseAdapter.
         */
        override fun getItemViewType(position: Int): Int {

            if (mList != null) {
                if (mList!!.isNotEmpty()) {
                    val item = mList!![position]

                    if (item is LocationTitleObject)
                        return 1
                    else
                        return 2
                }
            }
            return super.getItemViewType(position)
        }


        /**
         * Any unknown view type falls back to the saved-location card layout.
         */
        override fun getLayout(viewType: Int): Int {
            var layoutId: Int = R.layout.card_saved_location

            when (viewType) {
                1 -> layoutId = R.layout.card_locations_title
                2 -> layoutId = R.layout.card_saved_location
                else -> layoutId = R.layout.card_saved_location

            }

            return layoutId
        }

        /**
         * Type 2 holders also get the drag-start listener. The else branch, for any other type,
         * builds the same holder without one.
         */
        override fun getViewHolder(view: View, viewType: Int): RecyclerView.ViewHolder {
            var viewHolder: RecyclerView.ViewHolder

            when (viewType) {
                1 -> viewHolder = LocationTitleVH(view, mLocationSearchIcon)
                2 -> {
                    val weatherSavedLocationsVH = WeatherSavedLocationsVH(view, mOnClickListener, mOnSetHomeClickedListener, mOnRemoveClickListener, mOnRemoveCancelClickListener, mOnRemoveConfirmClickListener)
                    weatherSavedLocationsVH.setOnDragStartListener(mDragStartListener)
                    viewHolder = weatherSavedLocationsVH
                } else -> viewHolder = WeatherSavedLocationsVH(view, mOnClickListener, mOnSetHomeClickedListener, mOnRemoveClickListener, mOnRemoveCancelClickListener, mOnRemoveConfirmClickListener)
            }

            return viewHolder
        }


        /**
         * Pairs each holder with the matching item type and skips any mismatch. The position is
         * passed on because row 0 is drawn as the home row, which cannot be edited.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

            try {
                val data = mList!![position]

                if (holder is WeatherSavedLocationsVH) {
                    if (data is LocationModel) {
                        if (mLocationToRemove == null) {
                            mLocationToRemove = LocationModel()
                        }
                        holder.bindDatatoViewHolder(isDarkMode, position, data, isEditMode, isConfirmMode, mLocationToRemove!!.name)

                    }
                } else if (holder is LocationTitleVH) {
                    if (data is LocationTitleObject) {
                        holder.bindDatatoViewHolder(isDarkMode, data)
                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
            //Do nothing.
            super.onViewRecycled(holder)
        }

        /**
         * Moves a row by swapping it one step at a time toward the target, which keeps the order
         * of the rows in between. For example, moving from 4 to 2 swaps (4,3) and then (3,2).
         * Targets 0 and 1 are refused, so nothing can be dragged above or onto the title row. An
         * accepted move publishes mList to DataHolder, where leaving edit mode picks it up for
         * saving.
         */
        override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
            if (toPosition > 1) {
                if (fromPosition < toPosition) {
                    for (i in fromPosition until toPosition) {
                        Collections.swap(mList!!, i, i + 1)
                    }
                } else {
                    for (i in fromPosition downTo toPosition + 1) {
                        Collections.swap(mList!!, i, i - 1)
                    }
                }
            } else {
                return false
            }

            notifyItemMoved(fromPosition, toPosition)
            // DataHolder gets this same list object, title row included. onButtonsClicked filters
            // out items that are not LocationModel before writing.
            DataHolder.savedLocationList = mList

            return true
        }

        /**
         * Only mList changes here; nothing is written to storage.
         */
        override fun onItemDismiss(position: Int) {
            mList?.remove(position)
            notifyItemRemoved(position)
        }

        override fun onClearView(recyclerView: RecyclerView?, viewHolder: ViewHolder?) {

        }

        /**
         * Marker item for the title row. getItemViewType recognises it by its type alone.
         */
        class LocationTitleObject(var fullWidth: Boolean)

        /**
         * Title row holding the add button. Its listener is the adapter's mLocationSearchIcon,
         * which the fragment wires to goForwards to open the search page.
         */
        class LocationTitleVH(itemView: View?, onClicked: View.OnClickListener?) : BaseViewHolder(itemView, onClicked) {

            var mButtonClick: ImageView? = null
            var homeLocationContainer: RelativeLayout? = null
            var locationsText: TextView? = null

            /**
             * Starts true and is read on every bind to show or collapse the whole title row.
             */
            var misVisible: Boolean = true

            init {
                try {
                    mButtonClick = itemView?.findViewById(R.id.locations_add_btn)
                    homeLocationContainer = itemView?.findViewById(R.id.locations_title_container)

                    locationsText = itemView?.findViewById(R.id.locations_text) ?: null

                    if (mButtonClick != null)
                        mButtonClick?.setOnClickListener(onClicked)

                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

            /**
             * Visibility and the dark or light colours are set again on every bind, because a
             * reused view keeps whatever was set on it last.
             */
            fun bindDatatoViewHolder(isDarkMode: Boolean, module: LocationTitleObject) {
                try {
                    module.fullWidth

                    if (misVisible) {
                        itemView.visibility = View.VISIBLE
                    } else {
                        itemView.visibility = View.GONE
                    }

                    if (isDarkMode){
                        homeLocationContainer?.let {
                            homeLocationContainer!!.setBackgroundColor(ContextCompat.getColor(homeLocationContainer!!.context, R.color.weather_location_screen_background_color_night))
                        }
                        locationsText?.setTextColor(Color.WHITE)
                    }else{
                        homeLocationContainer?.let {
                            homeLocationContainer!!.setBackgroundColor(ContextCompat.getColor(homeLocationContainer!!.context, R.color.weather_location_screen_background_color))
                        }
                        locationsText?.setTextColor(Color.BLACK)
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

        }


    }

    /**
     * Adapter for search results. A search replaces locationModels, and setupAdapterContents
     * copies it into mList. Every row uses the same card layout, and isDarkMode is read once from
     * the host ActivityFragmentHolder.
     */
    internal class LocationResultsAdapter(context: Context, searchResults: ArrayList<LocationModel>?) : BaseAdapter() {

        var mOnClickListener: View.OnClickListener? = null
        var locationModels: ArrayList<LocationModel>? = null
        var isDarkMode: Boolean = false

        init {
            this.locationModels = searchResults
            this.isDarkMode = (context as ActivityFragmentHolder).isDarkMode
        }

        /**
         * If locationModels is null, the !! throws, the exception is printed and mList stays
         * empty.
         */
        fun setupAdapterContents() {
            try {
                mList = ArrayList()
                mList?.addAll(locationModels!!)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }


        override fun getLayout(viewType: Int): Int {
            return R.layout.card_search_location

        }

        /**
         * Falls back to BaseAdapter's holder if building WeatherLocationVH throws.
         * onBindViewHolder then skips that row, because it is not a WeatherLocationVH.
         */
        override fun getViewHolder(view: View, viewType: Int): RecyclerView.ViewHolder {

            var viewHolder: RecyclerView.ViewHolder
            try {
                viewHolder = WeatherLocationVH(view, mOnClickListener)
            } catch (e: Exception) {
                e.printStackTrace()
                viewHolder = super.getViewHolder(view, viewType)
            }

            return viewHolder

        }



        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            try {
                val data = mList!![position]

                if (holder is WeatherLocationVH) {
                    if (data is LocationModel) {
                        holder.bindDatatoViewHolder(isDarkMode, data)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
            //Do nothing.
            super.onViewRecycled(holder)
        }

    }

    /***
     * Weather Location VH - Search results adapter view.
     */
    internal class WeatherLocationVH(itemView: View?, onClicked: View.OnClickListener?) : BaseViewHolder(itemView, onClicked) {
        var mTextView: TextView? = null

        /**
         * The add/tick icon. It carries the row's LocationModel under tag_metaItem, which
         * onResultAddClicked reads.
         */
        var mIconView: ImageView? = null

        var searchCard: ConstraintLayout? = null

        var mGrayDivider: View? = null

        init {
            try {
                mTextView = itemView?.findViewById(R.id.itemview_text)
                mIconView = itemView?.findViewById(R.id.itemview_icon)
                searchCard = itemView?.findViewById(R.id.search_card)
                mGrayDivider = itemView?.findViewById(R.id.layout_greydivider)

                // mOnClickListener is BaseViewHolder's field. When set, it goes on the icon only,
                // so only the icon triggers the add/remove toggle.
                if (mOnClickListener != null) {
                    if (mIconView != null) {
                        mIconView!!.setOnClickListener(mOnClickListener)
                    }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }

        }

        /**
         * Shows a tick when some saved location has the same name, ignoring case, and a plus
         * otherwise. The saved list is read through Utils.getSavedLocations on every bind, so
         * toggling a location and calling notifyDataSetChanged is enough to refresh the icons. A
         * missing icon view makes the first line throw, and the adapter's catch leaves the row
         * unbound.
         */
        fun bindDatatoViewHolder(isDarkMode: Boolean, locationModel: LocationModel) {

            val savedLocations = Utils.getSavedLocations(mIconView?.context!!)

            // Tick when the location is already saved, otherwise a plus.
            mIconView?.setImageDrawable(ContextCompat.getDrawable(mIconView!!.context, R.drawable.ic_green_plus))
            // For example, with saved [Paris, Rome] and result "rome", Paris sets the plus, then
            // Rome sets the tick and the loop stops.
            for (savedLocation in savedLocations) {
                if (savedLocation.name.equals(locationModel.name, true)){
                    mIconView?.setImageDrawable(ContextCompat.getDrawable(mIconView!!.context, R.drawable.ic_blue_tick))
                    break
                } else {
                    mIconView?.setImageDrawable(ContextCompat.getDrawable(mIconView!!.context, R.drawable.ic_green_plus))
                }
            }

            // This tag is how the click listener learns which location was tapped.
            mIconView?.setTag(R.id.tag_metaItem, locationModel)

            mTextView?.text = locationModel.name

            try {
                mTextView?.setTextColor(if (isDarkMode) Color.WHITE else Color.BLACK)

                if (searchCard != null)
                    searchCard?.setBackgroundColor(
                            if (isDarkMode) ContextCompat.getColor(
                                    searchCard!!.getContext(),
                                    R.color.weather_hourly_divider_night
                            ) else ContextCompat.getColor(
                                    searchCard!!.getContext(),
                                    R.color.weather_hourly_divider_light
                            )
                    )

                if (mGrayDivider != null)
                    mGrayDivider?.setBackgroundColor(
                            if (isDarkMode) ContextCompat.getColor(
                                    mGrayDivider!!.getContext(),
                                    R.color.black
                            ) else ContextCompat.getColor(
                                    mGrayDivider!!.getContext(),
                                    R.color.grey_peltato_divider
                            )
                    )
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }


    }

    /**
     * Saved-location row. Its row, set-home, remove, cancel and confirm listeners are fixed when
     * it is built. bindDatatoViewHolder decides which controls show, based on the position and the
     * edit and confirm flags.
     */
    internal class WeatherSavedLocationsVH(itemView: View?, onClicked: View.OnClickListener?, onSetHomeClicked: View.OnClickListener?, onRemoveClicked: View.OnClickListener?, onRemoveCancelClicked: View.OnClickListener?, onRemoveConfirmClicked: View.OnClickListener?) : BaseViewHolder(itemView, onClicked) {
        var mNameText: TextView? = null
        var mRemoveIcon: ImageView? = null
        var mDraggableSection: View? = null
        var mRemoveConfirm: View? = null
        var mConfirmContainer: View? = null
        var mRemoveCancel: View? = null
        var mGreyDivider: View? = null
        var containerSavedCard: RelativeLayout? = null
        var mSetHomeText: TextView? = null

        var mOnRemoveClicked: View.OnClickListener? = null
        var mOnRemoveCancel: View.OnClickListener? = null
        var mOnRemoveConfirm: View.OnClickListener? = null
        var mOnSetHomeClicked: View.OnClickListener? = null
        var mDragStartListener: OnStartDragListener? = null

        init {
            try {
                mNameText = itemView?.findViewById(R.id.itemview_text)
                mSetHomeText = itemView?.findViewById(R.id.sethome_btn)
                mRemoveIcon = itemView?.findViewById(R.id.remove_icon)
                mDraggableSection = itemView?.findViewById(R.id.draggable_section)
                mRemoveConfirm = itemView?.findViewById(R.id.confirm_btn)
                mConfirmContainer = itemView?.findViewById(R.id.confirm_container)
                mRemoveCancel = itemView?.findViewById(R.id.cancel_btn)
                mGreyDivider = itemView?.findViewById(R.id.layout_greydivider)
                containerSavedCard = itemView?.findViewById(R.id.container_saved_card)

                // The touch listener returns false so the touch is not consumed. It only notifies
                // the drag listener on ACTION_DOWN.
                if (mDraggableSection != null)
                    mDraggableSection?.setOnTouchListener(View.OnTouchListener { v, event ->
                        onDragIconTouched(v, event)
                        false
                    })

                // When BaseViewHolder's mOnClickListener is set, a tap anywhere on the row goes to
                // it; the fragment uses that tap to choose the location.
                if (mOnClickListener != null) {
                    if (itemView != null) {
                        itemView.setOnClickListener(mOnClickListener)
                    }
                }

                mOnRemoveClicked = onRemoveClicked
                mRemoveIcon?.setOnClickListener(onRemoveClicked)

                mOnRemoveCancel = onRemoveCancelClicked
                mRemoveCancel?.setOnClickListener(onRemoveCancelClicked)

                mOnRemoveConfirm = onRemoveConfirmClicked
                mRemoveConfirm?.setOnClickListener(onRemoveConfirmClicked)

                mOnSetHomeClicked = onSetHomeClicked
                mSetHomeText?.setOnClickListener(onSetHomeClicked)

            } catch (ex: Exception) {
                ex.printStackTrace()
            }

        }

        /**
         * Starts a drag as soon as the finger goes down on the handle, since long-press drag is
         * disabled in ItemTouchHelperCallback.
         */
        private fun onDragIconTouched(v: View, event: MotionEvent) {
            try {
                if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                    mDragStartListener?.onStartDrag(this)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        /**
         * getViewHolder calls this right after construction. The touch listener set in init reads
         * the field only when a touch happens, so the late assignment still takes effect.
         */
        fun setOnDragStartListener(onStartDragListener: OnStartDragListener?) {
            this.mDragStartListener = onStartDragListener
        }

        /**
         * Tags the row, the confirm button, the set-home text and the remove icon with the model
         * so each listener can find it. Position 0 is the home row: it is never editable and has
         * no set-home. Other rows show set-home outside edit mode. In edit mode they show the
         * handle and remove icon, or, when confirm mode is on and the name equals locationToRemove
         * ignoring case, the confirm container slides in instead.
         */
        fun bindDatatoViewHolder(isDarkMode: Boolean, position: Int, locationModel: LocationModel, isEditMode: Boolean, isConfirmMode: Boolean, locationToRemove: String?) {

            itemView.setTag(R.id.tag_metaItem, locationModel)

            mNameText?.text = locationModel.name

            mRemoveConfirm?.setTag(R.id.tag_metaItem, locationModel)

            mSetHomeText?.let {
                it.setTag(R.id.tag_metaItem, locationModel)

                if (position == 0){
                    it.visibility = View.GONE
                }else{
                    it.visibility = View.VISIBLE
                }
            }

            // The edit controls are handled only when the layout has both the remove icon and the
            // drag handle. Otherwise those rows keep the visibility set above or in the layout.
            if (mRemoveIcon != null) {
                if (mDraggableSection != null) {
                    mRemoveIcon!!.setTag(R.id.tag_metaItem, locationModel)

                    if (position != 0) {//The first location in the list can't be edited.
                        if (isEditMode) {
                            mDraggableSection?.visibility = View.VISIBLE
                            mRemoveIcon?.visibility = View.VISIBLE
                            mSetHomeText?.visibility = View.GONE
                            // Without a confirm container, edit mode shows the handle and remove
                            // icon but never a confirmation.
                            if (mConfirmContainer != null) {
                                if (isConfirmMode) {
                                    if (locationModel.name.equals(locationToRemove, true)) {
                                        // The slide-in plays the next time the container is drawn,
                                        // so any rebind of this row in confirm mode replays it.
                                        // The 500 ms duration overrides the resource's own
                                        // duration.
                                        val animation = AnimationUtils.loadAnimation(mConfirmContainer!!.context, R.anim.in_from_right)
                                        animation.duration = 500

                                        mConfirmContainer?.animation = animation
                                        mRemoveIcon?.visibility = View.GONE
                                        mConfirmContainer?.visibility = View.VISIBLE
                                        mDraggableSection?.visibility = View.GONE
                                    } else {
                                        mRemoveIcon?.visibility = View.VISIBLE
                                        mConfirmContainer?.visibility = View.GONE
                                        mDraggableSection?.visibility = View.VISIBLE
                                    }
                                } else {
                                    mRemoveIcon?.visibility = View.VISIBLE
                                    mConfirmContainer?.visibility = View.GONE
                                    mDraggableSection?.visibility = View.VISIBLE
                                }
                            }
                        } else {
                            mDraggableSection?.visibility = View.GONE
                            mRemoveIcon?.visibility = View.GONE
                            mConfirmContainer?.visibility = View.GONE
                            mSetHomeText?.visibility = View.VISIBLE
                        }
                    } else {
                        mDraggableSection?.visibility = View.GONE
                        mRemoveIcon?.visibility = View.GONE
                        mSetHomeText?.visibility = View.GONE
                    }
                }
            }
            // Both branches reset every colour, because holders are reused across rows and theme
            // values.
            if (isDarkMode) {
                if (mGreyDivider != null)
                    mGreyDivider!!.setBackgroundColor(ContextCompat.getColor(
                            mGreyDivider!!.context,
                            R.color.black
                    ))
                if (containerSavedCard != null)
                    containerSavedCard!!.setBackgroundColor(ContextCompat.getColor(
                            containerSavedCard!!.context,
                            R.color.weather_hourly_divider_night
                    ))

                mNameText?.let {
                    it.setTextColor(ContextCompat.getColor(it.context, R.color.white))
                }
            } else {
                if (mGreyDivider != null)
                    mGreyDivider!!.setBackgroundColor(ContextCompat.getColor(
                            mGreyDivider!!.context,
                            R.color.grey_peltato_divider
                    ))
                if (containerSavedCard != null)
                    containerSavedCard!!.setBackgroundColor(ContextCompat.getColor(
                            containerSavedCard!!.context,
                            R.color.weather_hourly_divider_light
                    ))

                mNameText?.let {
                    it.setTextColor(ContextCompat.getColor(it.context, R.color.black))
                }
            }
        }
    }

    /**
     * A process-wide object, so its list outlives the fragment. After a drag it holds the
     * adapter's reordered mList, and leaving edit mode saves it and empties it again. setupContent
     * and removeLocation also reset it, so a removal drops a reorder that was not yet saved.
     */
    object DataHolder {

        var savedLocationList: ArrayList<Any?>? = ArrayList()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Only looks up views and applies colours. Listeners and adapters come later in setupContent,
     * which expects these fields to be filled.
     */
    override fun setupViews(mRootView: View?, savedInstanceState: Bundle?) {
        mCancelBtn = mRootView?.findViewById(R.id.locations_editsearchlocation)
        mEditBtn = mRootView?.findViewById(R.id.layout_toolbar_edit)
        mCloseBtn = mRootView?.findViewById(R.id.layout_toolbar_back)
        mViewFlipper = mRootView?.findViewById(R.id.locations_viewflipper)
        mSearchEditTV = mRootView?.findViewById(R.id.locations_search_edit)
        mUseCurrentLocationBtn = mRootView?.findViewById(R.id.locations_usecurrent)
        mResultsRecycler = mRootView?.findViewById(R.id.locations_search_results)
        mLocationsRecycler = mRootView?.findViewById(R.id.locations_recycler)
        textDeleter = mRootView?.findViewById(R.id.locations_search_txtdeleter)
        mToolbar = mRootView?.findViewById(R.id.layout_toolbar)
        locationParent = mRootView?.findViewById(R.id.location_parent)
        lblLocationText = mRootView?.findViewById(R.id.homelocation_text)
        locationsDescription = mRootView?.findViewById(R.id.locations_usecurrent_description)
        homeLocationContainer = mRootView?.findViewById(R.id.homelocation_container)
        locationsSearch = mRootView?.findViewById(R.id.locations_locationsearch)

        toolbarSearch = mRootView?.findViewById(R.id.toolbar_search)

        mRootView?.findViewById<AppCompatImageView>(R.id.layout_toolbar_back_icon)?.rotation = 180f

        applyTheme()
    }

    /**
     * Recolours the fragment's own views from the host's isDarkMode, and runs again on
     * configuration changes. Rows are not recoloured here, because each adapter keeps the
     * isDarkMode it read when created. A host that is not an ActivityFragmentHolder makes the cast
     * throw; the catch below handles it and the colours stay unchanged.
     */
    fun applyTheme(){
        try{
            activity?.let {
                val isDarkMode: Boolean = (it as ActivityFragmentHolder).isDarkMode
                locationParent?.let{
                    locationParent!!.setBackgroundColor(
                            if (isDarkMode) ContextCompat.getColor(requireActivity(), R.color.weather_location_screen_background_color_night)
                            else ContextCompat.getColor(requireActivity(), R.color.weather_location_screen_background_color)
                    )
                }
                locationsSearch?.let{
                    locationsSearch!!.setBackgroundColor(
                            if (isDarkMode) ContextCompat.getColor(requireActivity(), R.color.weather_location_screen_background_color_night)
                            else ContextCompat.getColor(requireActivity(), R.color.weather_location_screen_background_color)
                    )
                }
                mResultsRecycler?.let {
                    mResultsRecycler!!.setBackgroundColor(
                            if(isDarkMode)  ContextCompat.getColor(requireActivity(), R.color.weather_location_screen_background_color_night)
                            else ContextCompat.getColor(requireActivity(), R.color.weather_location_screen_background_color)
                    )
                }
                mToolbar?.let {
                    mToolbar!!.setBackgroundColor(
                            if(isDarkMode)  ContextCompat.getColor(requireActivity(), R.color.page_background_color)
                            else ContextCompat.getColor(requireActivity(), R.color.blue_peltato_core)
                    )
                }
                toolbarSearch?.let {
                    toolbarSearch!!.setBackgroundColor(
                            if(isDarkMode)  ContextCompat.getColor(requireActivity(), R.color.page_background_color)
                            else ContextCompat.getColor(requireActivity(), R.color.blue_peltato_core)
                    )
                }
                lblLocationText?.let {
                    lblLocationText!!.setTextColor(
                            if(isDarkMode)  ContextCompat.getColor(requireActivity(), R.color.white)
                            else ContextCompat.getColor(requireActivity(), R.color.black)
                    )
                }
                homeLocationContainer?.let {
                    homeLocationContainer!!.setBackgroundColor(
                            if(isDarkMode)  ContextCompat.getColor(requireActivity(), R.color.weather_hourly_divider_night)
                            else ContextCompat.getColor(requireActivity(), R.color.white)
                    )
                }
                mLocationsRecycler?.let {
                    mLocationsRecycler!!.setBackgroundColor(
                            if(isDarkMode)  ContextCompat.getColor(requireActivity(), R.color.weather_hourly_divider_night)
                            else ContextCompat.getColor(requireActivity(), R.color.white)
                    )
                }
                locationsDescription?.let {
                    locationsDescription!!.setTextColor(
                            if(isDarkMode)  ContextCompat.getColor(requireActivity(), R.color.white)
                            else ContextCompat.getColor(requireActivity(), R.color.black)
                    )
                }
            }
        }catch (ex : Exception){
            ex.printStackTrace()
        }
    }

    /**
     * Wires everything in order: one shared click listener for the toolbar and buttons, the search
     * text watcher, both adapters, the drag helper and the per-row listeners. Last comes the
     * location client, set up only when DeviceUtils.isGoogle() is true. Everything sits in one try
     * block, so any exception skips the remaining steps.
     */
    override fun setupContent(savedInstanceState: Bundle?) {
        try {
            val listener = View.OnClickListener {
                onButtonsClicked(it)
            }

            if (mCloseBtn != null) {
                mCloseBtn!!.setOnClickListener(listener)
            }

            if (mEditBtn != null) {
                mEditBtn!!.setOnClickListener(listener)
            }

            if (mCancelBtn != null) {
                mCancelBtn!!.setOnClickListener(listener)
            }

            if (mUseCurrentLocationBtn != null) {
                mUseCurrentLocationBtn!!.setOnClickListener(listener)
            }

            mSearchEditTV?.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {

                }

                // Every edit reruns the search. Non-blank text searches its trimmed form and turns
                // the cancel button into Done, while blank text passes null, which clears the
                // results.
                override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                    try {

                        val termStart = mSearchEditTV?.getText().toString()
                        val term = mSearchEditTV?.getText().toString()

                        if (!termStart.equals("") && !TextUtils.isEmpty(term.trim { it <= ' ' })) {
                            mCancelBtn?.text = getString(R.string.Done)
                            textDeleter?.visibility = View.VISIBLE
                            onLocationSearchStarted(term.trim { it <= ' ' })
                        } else {
                            textDeleter?.visibility = View.GONE
                            mCancelBtn?.text = getString(R.string.Cancel)
                            onLocationSearchStarted(null)
                        }
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }

                }

                override fun afterTextChanged(editable: Editable) {

                }
            })

            // The stored list is read here once. Later edits read it again from
            // Utils.getSavedLocations rather than trusting this copy.
            savedLocations = Utils.getSavedLocations(requireActivity())

            // Starts the drag staging list empty for this screen, since DataHolder outlives the
            // fragment.
            DataHolder.savedLocationList = ArrayList()

            if (savedLocations != null) {
                savedLocationAdapter = SavedLocationsAdapter(requireActivity(), savedLocations)
            }

            if (mLocationsRecycler != null) {
                mLocationsRecycler!!.adapter = savedLocationAdapter
            }

            /***
             * Creating Locations Results & SavedLocations adapters.
             */

            locationModels = ArrayList()

            locationResultAdapter = LocationResultsAdapter(requireActivity(), locationModels)

            if (mResultsRecycler != null) {
                mResultsRecycler!!.adapter = locationResultAdapter
            }




            // Also installs the LinearLayoutManager for the saved list and builds its first rows.
            populateSavedLocationAdapter()


            /***
             * Setting up of ItemTouchHelper Callbacks.
             */
            val callback: Callback = ItemTouchHelperCallback(savedLocationAdapter!!)
            // The helper drives drags on the saved list. startDrag is reached only through the
            // drag-start listener set just below.
            mItemTouchHelper = ItemTouchHelper(callback)
            mItemTouchHelper!!.attachToRecyclerView(mLocationsRecycler)

            /****
             * Setting up listeners for activity.
             */
            if (savedLocationAdapter != null) {
                // Holders call this from their drag handle on ACTION_DOWN.
                savedLocationAdapter!!.mDragStartListener = OnStartDragListener { viewHolder ->
                    try {
                        if (mItemTouchHelper != null)
                            mItemTouchHelper?.startDrag(viewHolder)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

            }

            if (locationResultAdapter != null) {
                // A tap on a result's icon toggles that location in the saved list.
                locationResultAdapter!!.mOnClickListener = View.OnClickListener { onResultAddClicked(it) }
            }

            // A row tap chooses a location and the set-home text makes it home. The remove and
            // cancel buttons both toggle confirm mode, and confirm deletes the location. Each
            // handler reads the LocationModel from the tapped view's tag_metaItem tag.
            if (savedLocationAdapter != null) savedLocationAdapter!!.mOnSetHomeClickedListener = View.OnClickListener { setLocationHome(it) }

            if (savedLocationAdapter != null) savedLocationAdapter!!.mOnClickListener = View.OnClickListener { setLocationCurrent(it) }

            if (savedLocationAdapter != null) savedLocationAdapter!!.mOnRemoveClickListener = View.OnClickListener { setRemoveMode(it) }

            if (savedLocationAdapter != null) {
                savedLocationAdapter!!.mOnRemoveCancelClickListener = View.OnClickListener { setRemoveMode(it) }
            }

            if (savedLocationAdapter != null) {
                savedLocationAdapter!!.mOnRemoveConfirmClickListener = View.OnClickListener { removeLocation(it, savedLocationAdapter) }
            }

            if (savedLocationAdapter != null) {
                // The title row's add button opens the search page.
                savedLocationAdapter!!.mLocationSearchIcon = View.OnClickListener {
                    goForwards()
                }
            }

            if (textDeleter != null) {
                textDeleter?.setOnClickListener { v ->
                    try {
                        // Clearing the text also fires onTextChanged, which hides this button and
                        // empties the results.
                        mSearchEditTV!!.setText("")
                        v.visibility = View.GONE
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            }

            // Without the scanner, fusedLocationClient stays null, so the current-location button
            // shows a message instead of searching.
            if (DeviceUtils.isGoogle()) setupLocationScanner()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
    /**
     * After a trip to the system location settings, the client is rebuilt so the new settings take
     * effect. Updates are then requested on the main looper whenever a client exists; onPause or
     * the first fix removes them.
     */
    override fun onResume() {
        super.onResume()

        try {

            if (mReturnedFromSettings) {
                mReturnedFromSettings = false
                fusedLocationClient = null
                setupLocationScanner()
            }

            if (fusedLocationClient != null) {
                fusedLocationClient?.requestLocationUpdates(
                    locationRequest!!,
                    locationCallback!!, Looper.getMainLooper()
                )
            }

        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    /**
     * Stops updates while paused; onResume registers the same callback again.
     */
    override fun onPause() {
        try {
            if (fusedLocationClient != null) {
                fusedLocationClient?.removeLocationUpdates(locationCallback!!)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        super.onPause()
    }

    /*** Setup of Locations List & Logic  */
    private fun setupLocationScanner() {
        // Creates the client and asks for the last known location, which is only stored, or
        // triggers a settings check when it is null. It also prepares a high-accuracy request
        // every UPDATE_LOCATION_INTERVAL ms that waits for an accurate fix. No updates are
        // requested here; onResume does that.
        try {
            if (isAdded && activity != null) {

                fusedLocationClient = LocationServices.getFusedLocationProviderClient(requireActivity())
                val lastLocation = fusedLocationClient?.lastLocation

                lastLocation!!.addOnSuccessListener( requireActivity(), OnSuccessListener { location -> onLocationConnectionSuccessful(location, false) })
                lastLocation.addOnFailureListener( requireActivity(), OnFailureListener { onLocationConnectionFailed() })

                locationRequest =  LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, UPDATE_LOCATION_INTERVAL.toLong())
                    .setWaitForAccurateLocation(true)
                    .build()


                locationCallback = object : LocationCallback() {
                    override fun onLocationResult(locationResult: LocationResult) {
                        onLocationCallbackResponded(locationResult)
                    }
                }
            }

        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    /**
     * Keeps the first non-null fix in mYourLocation and unregisters the callback at once, so the
     * updates act as a one-shot refresh per resume.
     */
    private fun onLocationCallbackResponded(locationResult: LocationResult?) {

        try {
            if (isAdded && activity != null) {
                val location = locationResult?.lastLocation
                if (location != null) {
                    if (fusedLocationClient != null) {
                        fusedLocationClient?.removeLocationUpdates(locationCallback!!)
                    }
                    this.mYourLocation = location
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    /**
     * isCurrentBtn separates the user's tap, which goes on to geocode and save the location, from
     * the passive check at setup, which only stores it. A null location means no fix is known, so
     * the device settings are checked. The loading dialog is hidden in every case.
     */
    private fun onLocationConnectionSuccessful(location: Location?, isCurrentBtn: Boolean) {
        try {
            if (isAdded && activity != null) {
                if (location != null) {
                    this.mYourLocation = location
                    if (isCurrentBtn) {
                        getLocationFromProvider()
                    }
                } else {
                    locationSettingsDisabled(isCurrentBtn)
                }
                hideLoadingDialog()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    /**
     * Handled like a missing location but as a passive check, so only the disabled-providers
     * dialog can appear.
     */
    private fun onLocationConnectionFailed() {
        try {
            if (isAdded && activity != null) {
                locationSettingsDisabled(false)
                hideLoadingDialog()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    /**
     * When neither the GPS nor the network provider is on, offers a jump to the system location
     * settings. When one is on, no fix arrived and isLiveCheck is true, it says the location could
     * not be found. A failing provider query counts as disabled. With no activity, casting null to
     * LocationManager throws, and the outer catch ends the method without a dialog.
     */
    private fun locationSettingsDisabled(isLiveCheck: Boolean) {
        try {
            //Check if Location if Enabled on Device.
            val manager = activity?.getSystemService(Context.LOCATION_SERVICE) as LocationManager

            /*** Exceptions caught - see stacktrace    */
            var GPS_enabled: Boolean
            var NETWORK_enabled = false

            try {
                GPS_enabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
            } catch (ignored: Exception) {
                ignored.printStackTrace()
                GPS_enabled = false
            }

            try {
                NETWORK_enabled = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
            } catch (ignored: Exception) {
                ignored.printStackTrace()
            }

            if (!GPS_enabled && !NETWORK_enabled) {
                // The settings and Cancel buttons share this listener, so it checks which. Only
                // the positive button opens settings, and mReturnedFromSettings makes onResume
                // rebuild the client afterwards.
                displayAlertDialog(resources.getString(R.string.locationwarn_title), resources.getString(R.string.locationwarn_message), resources.getString(R.string.locationwarn_pos), resources.getString(R.string.Cancel), null, DialogInterface.OnClickListener { dialog, which ->
                    try {
                        if (isAdded) {
                            dialog.dismiss()
                            when (which) {
                                DialogInterface.BUTTON_POSITIVE -> {
                                    val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                                    activity!!.startActivity(intent)
                                    mReturnedFromSettings = true
                                }
                            }
                        }
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                })
            } else {
                if (isLiveCheck) {

                    // Only a neutral Ok button is added, because displayAlertDialog skips null
                    // labels.
                    displayAlertDialog(
                        "Unable to Determine Location",
                        "The device is unable to obtain your location.",
                        null,
                        null,
                        "Ok",
                        DialogInterface.OnClickListener { dialog, which ->
                            try {
                                if (isAdded && activity != null) {
                                    dialog.dismiss()
                                }
                            } catch (ex: Exception) {
                                ex.printStackTrace()
                            }
                        })

                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    /**
     * Reverse-geocodes mYourLocation to one address and builds a LocationModel from its name,
     * country code, postal code and coordinates. Only US addresses are accepted; a null country
     * code counts as outside. An accepted address is saved unless a saved location has the same
     * name, the lists refresh, and setLocationHome makes it home, returns it to the host and
     * finishes the activity. mYourLocation must be set first; onLocationConnectionSuccessful does
     * that.
     */
    private fun getLocationFromProvider() {
        try {
            if (isAdded && activity != null) {
                val gcd = Geocoder(requireActivity(), Locale.getDefault())
                val addresses = gcd.getFromLocation(mYourLocation!!.latitude, mYourLocation!!.longitude, 1)
                // Starts as the no-location message and is cleared only on success, so any path
                // that finds no usable address ends by showing it.
                var error =
                    if (getActivity() != null && getActivity()!!.getResources() != null) getActivity()!!.getResources()
                        .getString(R.string.locationwarn_nolocation) else null

                if (addresses != null && addresses.isNotEmpty()) {
                    val address = addresses[0]

                    if (address != null) {



                        val location = getLocationName(address)
                        val countryCode = address.countryCode
                        var postcode: String? = address.postalCode

                        val XCord = address.latitude
                        val YCord = address.longitude

                        // For example, an address with no postal code gets one from a second
                        // reverse geocode of the address's own coordinates. That lookup may still
                        // return null.
                        if (TextUtils.isEmpty(postcode)) {//Ensuring postcode has *something*.
                            postcode = getLocationAddress(XCord, YCord)
                        }

                        val model = LocationModel(location, XCord, YCord, postcode, null, null, countryCode)

                        if (model.countryCode.equals("US", ignoreCase = true)) {
                            if (Utils.getSavedLocations(requireActivity()).none { it.name.equals(model.name, true) }) saveLocation(model)
                            populateSavedLocationAdapter()
                            if (locationResultAdapter != null) locationResultAdapter!!.setupAdapterContents()
                            if (locationResultAdapter != null) locationResultAdapter!!.notifyDataSetChanged()

                            // setLocationHome reads the model from a view tag, so a throwaway view
                            // carries it.
                            val view = View(getActivity())
                            view.setTag(R.id.tag_metaItem, model)//Creating a fakeview to be sent to SetHome button associated with locations recycler.
                            setLocationHome(view)//Setting current location as Home.
                            error = null
                        } else {
                            error = requireActivity().getResources().getString(R.string.locationwarn_outsideus)
                        }
                    }
                }

                if (error != null && !TextUtils.isEmpty(error)) {
                    Utils.showMessage(requireActivity(), error)
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    /**
     * Returns the postal code of the first address at the given coordinates, or null when there is
     * none or the lookup throws.
     */
    private fun getLocationAddress(xCord: Double, yCord: Double): String? {
        var postcode: String? = null

        try {
            val gcd = Geocoder(requireActivity(), Locale.getDefault())
            val addresses = gcd.getFromLocation(xCord, yCord, 1)

            if (addresses != null && addresses.isNotEmpty()) {
                val address = addresses[0]

                postcode = address.postalCode
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        return postcode
    }

    /**
     * Prefers "locality, adminArea". It falls back to adminArea when the locality is empty or the
     * literal text "null" in any case, and to the bare locality when adminArea is empty or "null".
     * For example, Springfield with Ohio gives "Springfield, Ohio", and an empty locality gives
     * "Ohio". Any exception yields null.
     */
    private fun getLocationName(addr: Address): String? {
        var location: String? = null

        try {
            location = addr.locality
            val state = addr.adminArea

            location = if (TextUtils.isEmpty(location) || !TextUtils.isEmpty(location) && location!!.equals("null", ignoreCase = true)) {
                state
            } else if (!TextUtils.isEmpty(state) && (TextUtils.isEmpty(state) || !state.equals("null", ignoreCase = true))) {
                "$location, $state"
            } else {
                location
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            location = null
        }

        return location
    }

    /**
     * Hides the soft keyboard for the search field. A null field makes the cast throw, and the
     * exception is silently ignored.
     */
    fun dismissKeyboard(locationsearchEdit: EditText?) {
        try {
            (locationsearchEdit?.getContext()
                ?.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(
                locationsearchEdit?.getWindowToken(),
                0
            )
        } catch (ignored: Exception) {
        }

    }

    /**
     * Toggles the tapped result: saveLocation adds a name that is not saved and removes one that
     * is. The added message is shown here only for new names, while saveLocation shows its own
     * removed message. Both lists refresh afterwards so the saved list and the tick and plus icons
     * match.
     */
    private fun onResultAddClicked(view: View) {

        try {
            val metaItem: LocationModel

            val metaItemObj: Any? = view.getTag(R.id.tag_metaItem)

            if (metaItemObj is LocationModel) {
                metaItem = metaItemObj

                if (Utils.getSavedLocations(view.getContext()).none { it.name.equals(metaItem.name, true) }) Utils.showMessage(view.getContext(), metaItem.name + " added to saved locations")
                saveLocation(metaItem)
            }

            populateSavedLocationAdapter()

            if (locationResultAdapter != null) {
                locationResultAdapter!!.setupAdapterContents()
            }
            if (locationResultAdapter != null) {
                locationResultAdapter!!.notifyDataSetChanged()
            }


        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Works as a toggle on name, ignoring case: the first saved entry with the same name is
     * removed, otherwise the model is appended. For example, with three saved entries and no
     * match, the loop ends at idx 3, which equals len, so the model is added. A match at idx 1
     * breaks with idx 1 and nothing is added. The result is written to the per-user file and kept
     * in savedLocations.
     */
    fun saveLocation(locationModel: LocationModel) {
        try {
            this.savedLocations = Utils.getSavedLocations(requireActivity())

            var idx = 0
            val len = this.savedLocations!!.size

            // An already saved location is removed, otherwise it is added.
            while (idx < len) {
                if (this.savedLocations!![idx].name.equals(locationModel.name, true)) {
                    this.savedLocations?.removeAt(idx)
                    Utils.showMessage(requireActivity(), locationModel.name + " removed from saved locations")
                    break
                }
                idx++
            }

            // idx reaches len only when the loop found no match.
            if (idx == len) {
                this.savedLocations!!.add(locationModel)
            }

            // The file name is the user's preference file name plus a fixed suffix. The other
            // writers in this class build the same name, so all of them share one file.
            if (activity != null) {
                LoginHelper.saveToFile(
                    requireActivity(),
                    this.savedLocations,
                    UserProfile.getUserPreferenceFilenameForUserId(
                        requireActivity(),
                        UserProfile.retrieveUserId(requireActivity())
                    ) + ".weather_locations.bodge"
                )
            }

        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    /**
     * Opens the search page only when online. Offline, it posts a short toast through mHandler, or
     * does nothing if mHandler is null.
     */
    private fun goForwards() {

        try {
            if (isAdded && mViewFlipper != null) {
                if (NetworkUtils.isConnected(activity)) {
                    mViewFlipper?.setInAnimation(activity, R.anim.in_from_right)
                    mViewFlipper?.setOutAnimation(activity, R.anim.out_to_left)
                    // Child 1 is the search page and child 0 the saved list.
                    mViewFlipper?.displayedChild = 1
                    mSearchEditTV?.requestFocus()
                    val imm =
                        mViewFlipper?.getContext()?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.showSoftInput(mSearchEditTV, InputMethodManager.SHOW_IMPLICIT)
                } else {
                    if (mHandler != null) {
                        mHandler?.post(Runnable { Toast.makeText(activity, R.string.offline_weather_location, Toast.LENGTH_SHORT).show() })
                    }
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    /**
     * Makes the tagged location home by moving the saved entry with the same name, ignoring case,
     * to index 0, which the adapter draws as the home row. For example, [A, B, C] with C chosen
     * becomes [C, A, B]. The reordered list is saved and shown, then setLocationCurrent returns
     * the tapped location to the host and finishes the activity. A name that is not in the saved
     * list changes nothing but is still returned.
     */
    private fun setLocationHome(view: View) {

        try {
            var model = LocationModel()
            val metaItem: Any? = view.getTag(R.id.tag_metaItem)
            if (metaItem is LocationModel) {
                model = metaItem
                // A model carrying the default coordinates is replaced by a copy with the first of
                // up to 20 geocoding matches for its name. This happens only online and when
                // DeviceUtils.isGoogle() is true.
                if ((model.lat == defaultLat || model.lon == defaultLon) && NetworkUtils.isConnected(activity) && DeviceUtils.isGoogle()) {
                    val geocoder = Geocoder(requireActivity(), Locale.US)
                    val addresses = geocoder.getFromLocationName(model.name!!, 20)
                    if (addresses != null && addresses.isNotEmpty()) {
                        val location = addresses[0]
                        model = model.copy(lat = location.latitude, lon = location.longitude)
                    }
                }
            }

            val savedLocations = Utils.getSavedLocations(requireActivity())
            for (weatherModel in savedLocations) {

                if (weatherModel.name.equals(model.name, true)) {
                    // The removal inside the for loop is followed by break, so iteration never
                    // continues over the changed list.
                    savedLocations.remove(weatherModel)
                    savedLocations.add(0, weatherModel)
                    break
                }
            }

            if (getActivity() != null) {
                LoginHelper.saveToFile(
                    requireActivity(),
                    savedLocations,
                    UserProfile.getUserPreferenceFilenameForUserId(
                        requireActivity(),
                        UserProfile.retrieveUserId(requireActivity())
                    ) + ".weather_locations.bodge"
                )
            }

            if (savedLocationAdapter != null) {
                savedLocationAdapter!!.mSavedLocations = savedLocations
            }
            if (savedLocationAdapter != null) {
                savedLocationAdapter!!.setupAdapterContents()
            }
            if (savedLocationAdapter != null) {
                savedLocationAdapter!!.notifyDataSetChanged()
            }
            setLocationCurrent(view)

        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    /**
     * Returns the location to the host activity as Gson JSON under "current-location", with
     * RESULT_OK and an ACTIVITY_RESULT extra of 1199, then finishes the activity. A view without a
     * LocationModel tag sends an empty LocationModel.
     */
    private fun setLocationCurrent(view: View) {

        try {

            var model = LocationModel()
            val obj = view.getTag(R.id.tag_metaItem)

            if (obj is LocationModel) {
                model = obj
            }

            val intent = Intent()
            intent.putExtra("ACTIVITY_RESULT", 1199)
            intent.putExtra("current-location", Gson().toJson(model))
            if (getActivity() != null) {
                getActivity()!!.setResult(Activity.RESULT_OK, intent)
            }
            if (getActivity() != null) {
                getActivity()!!.finish()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Shared by the remove icon and the cancel button: each call flips confirm mode and records
     * the tapped model as the row to confirm. For example, tapping remove on B turns confirm mode
     * on for B, and tapping cancel turns it off again. The cancel view carries no tag, so that
     * second call records an empty model.
     */
    private fun setRemoveMode(view: View) {
        try {
            var metaItem: Any? = null
            metaItem = view.getTag(R.id.tag_metaItem)

            var model = LocationModel()

            if (metaItem is LocationModel) {
                model = metaItem
            }

            isConfirmMode = !isConfirmMode

            if (savedLocationAdapter != null) {
                savedLocationAdapter!!.mLocationToRemove = model
            }
            if (savedLocationAdapter != null) {
                savedLocationAdapter!!.isConfirmMode = isConfirmMode
            }
            if (savedLocationAdapter != null) {
                savedLocationAdapter!!.setupAdapterContents()
            }
            if (savedLocationAdapter != null) {
                savedLocationAdapter!!.notifyDataSetChanged()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Deletes the first saved entry whose name matches the confirmed row, ignoring case, writes
     * the file, and leaves confirm mode while edit mode stays on. The adapter is rebuilt 200 ms
     * later through mHandler, and only if mHandler exists. DataHolder is emptied, so any reorder
     * not yet saved is dropped.
     */
    private fun removeLocation(view: View, adapterSavedLocations: SavedLocationsAdapter?) {

        try {
            var metaItem: Any? = null
            metaItem = view.getTag(R.id.tag_metaItem)

            var model = LocationModel()

            if (metaItem is LocationModel) {
                model = metaItem
            }

            val savedLocations = Utils.getSavedLocations(requireActivity())
            for (weatherModel in savedLocations) {
                if (weatherModel.name.equals(model.name, true)) {
                    savedLocations.remove(weatherModel)
                    break
                }
            }

            if (getActivity() != null) {
                LoginHelper.saveToFile(
                    requireActivity(),
                    savedLocations,
                    UserProfile.getUserPreferenceFilenameForUserId(
                        requireActivity(),
                        UserProfile.retrieveUserId(requireActivity())
                    ) + ".weather_locations.bodge"
                )
            }

            adapterSavedLocations?.let {
                it.mSavedLocations = savedLocations
                isConfirmMode = false
                it.isConfirmMode = false
            }
            DataHolder.savedLocationList = ArrayList()

            if (mHandler != null) mHandler?.postDelayed(
                Runnable {
                    try {
                        adapterSavedLocations?.setupAdapterContents()
                        adapterSavedLocations?.notifyDataSetChanged()
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                },
                200
            )

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Returns to the saved list, sliding the pages the opposite way from goForwards.
     */
    private fun goBackwards() {
        try {
            if (isAdded) {
                if (mViewFlipper != null) {
                    mViewFlipper?.setInAnimation(activity, R.anim.in_from_left)
                    mViewFlipper?.setOutAnimation(activity, R.anim.out_to_right)
                    mViewFlipper?.displayedChild = 0
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    /**
     * Pushes savedLocations into the adapter and rebuilds its rows. A new LinearLayoutManager is
     * installed on every call.
     */
    private fun populateSavedLocationAdapter() {
        try {
            if (isAdded && activity != null && mLocationsRecycler != null) {
                mLocationsRecycler!!.layoutManager = LinearLayoutManager(activity)
                if (savedLocationAdapter != null) {
                    savedLocationAdapter!!.mSavedLocations = savedLocations
                }
                if (savedLocationAdapter != null) {
                    savedLocationAdapter!!.setupAdapterContents()
                }

                if (savedLocationAdapter != null) {
                    savedLocationAdapter!!.notifyDataSetChanged()
                }

            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }
    override fun getLayout(): Int {
        return R.layout.fragment_location
    }

    /**
     * Runs the search on a PSThreadManager worker and posts the result to the UI thread. A null
     * search yields an empty list, which clears the results. Otherwise the asset is parsed once
     * into mLocations and scanned in order for labels that contain the search text, ignoring case,
     * stopping at 20 matches.
     */
    private fun onLocationSearchStarted(search: String?) {
        PSThreadManager.getInstance().submit {
            try {
                val filtered = ArrayList<LocationModel>()

                if (search != null) {
                    if (mLocations == null) {
                        val weatherJson = FileManipUtils.loadAssetTextAsString(activity, "weather_json.txt")
                        if (weatherJson != null) {
                            val weather = Gson().fromJson(weatherJson, WeatherLocation::class.java)
                            if (weather != null) {
                                mLocations = weather.locations
                            }
                        }
                    }

                    if (mLocations != null) {
                        if (!mLocations.isNullOrEmpty()) {
                            val len = mLocations!!.size
                            for (i in 0 until len) {
                                val name = mLocations!![i].label ?: ""
                                val latlng = mLocations!![i].value

                                // Entries with an empty value keep these fallback coordinates.
                                var lat = 40.77
                                var lng = -73.25

                                if(!TextUtils.isEmpty(latlng)){
                                    // The value is split at the first "|". For example,
                                    // "12.5|-3.25" gives lat 12.5 and lng -3.25. A value without
                                    // "|", or with a part that is not a number, throws, and the
                                    // outer catch ends the search without updating the results.
                                    val index = latlng!!.indexOf("|")
                                    val latString = latlng.substring(0, index)
                                    lat = latString.toDouble()
                                    val lngString = latlng.substring(index + 1, latlng.length)
                                    lng = lngString.toDouble()
                                }

                                val location = LocationModel(name, lat, lng)

                                if (name.uppercase(Locale.getDefault()).contains(
                                        search.uppercase(Locale.getDefault())
                                    )
                                ) {
                                    filtered.add(location)
                                }

                                // The cap is checked after each entry, so at most 20 results are
                                // kept.
                                if (filtered.size >= 20) {
                                    break
                                }
                            }
                            filtered.trimToSize()
                        }
                    }
                }

                // Adapter changes happen on the UI thread, and the layout manager is created on
                // first use.
                PSThreadManager.getInstance().submitOnUiThread {
                    if (mResultsRecycler != null) {
                        if (mResultsRecycler!!.layoutManager == null) {
                            mResultsRecycler!!.layoutManager = LinearLayoutManager(activity)
                        }
                        if (locationResultAdapter != null) {
                            locationResultAdapter!!.locationModels = filtered
                        }
                        if (locationResultAdapter != null) {
                            locationResultAdapter!!.setupAdapterContents()
                        }
                        if (locationResultAdapter != null) {
                            locationResultAdapter!!.notifyDataSetChanged()
                        }
                    }

                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * One handler for the toolbar back and edit buttons, the search cancel button and the
     * current-location button, chosen by view id.
     */
    private fun onButtonsClicked(view: View) {
        try {
            if (isAdded && activity != null) {
                when (view.id) {
                    R.id.layout_toolbar_back -> if(activity!=null) getActivity()!!.finish()

                    R.id.layout_toolbar_edit -> {
                        // Edit mode is tracked by the button's label: text equal to the Edit
                        // string means edit mode is currently off.
                        if (mEditBtn!!.text == resources.getString(R.string.Edit)) {
                            isEditMode = true
                            mEditBtn?.text = (getString(R.string.Done))
                        } else {
                            isEditMode = false
                            isConfirmMode = false
                            mEditBtn?.text = (getString(R.string.Edit))

                            // Leaving edit mode saves the staged drag order. DataHolder holds
                            // items only after a drag since its last reset. The title row is
                            // filtered out before writing, and a failed write is ignored.
                            val locations = DataHolder.savedLocationList
                            val models = ArrayList<LocationModel>()
                            if (locations != null) {
                                if (locations.isNotEmpty()) {
                                    for (i in locations.indices) {
                                        if (locations[i] is LocationModel) {
                                            models.add(locations[i] as LocationModel)
                                        }
                                    }

                                    try {
                                        if (getActivity() != null) {
                                            LoginHelper.saveToFile(
                                                requireActivity(),
                                                models,
                                                UserProfile.getUserPreferenceFilenameForUserId(
                                                    requireActivity(),
                                                    UserProfile.retrieveUserId(
                                                        requireActivity()
                                                    )
                                                ) + ".weather_locations.bodge"
                                            )
                                        }
                                    } catch (e: Exception) {
                                    }

                                    if (savedLocationAdapter != null) {
                                        savedLocationAdapter!!.mSavedLocations = models
                                    }
                                    DataHolder.savedLocationList = ArrayList()
                                }
                            }
                        }
                        if (savedLocationAdapter != null) {
                            savedLocationAdapter!!.isEditMode = isEditMode
                        }
                        if (savedLocationAdapter != null) {
                            savedLocationAdapter!!.isConfirmMode = isConfirmMode
                        }
                        if (savedLocationAdapter != null) {
                            savedLocationAdapter!!.setupAdapterContents()
                        }
                        if (savedLocationAdapter != null) {
                            savedLocationAdapter!!.notifyDataSetChanged()
                        }
                    }

                    // Clearing the text after flipping back also empties the results through the
                    // text watcher.
                    R.id.locations_editsearchlocation -> {
                        dismissKeyboard(mSearchEditTV)
                        goBackwards()
                        mSearchEditTV!!.setText("")
                    }

                    R.id.locations_usecurrent -> {
                        // The tap works only online and with a location client. The last known
                        // location then goes to onLocationConnectionSuccessful with isCurrentBtn
                        // true, which geocodes and saves it.
                        if (NetworkUtils.isConnected(activity) && fusedLocationClient != null) {
                            val loadingDialogListener = DialogInterface.OnCancelListener { dialog ->
                                try {
                                    dialog.dismiss()
                                    if (fusedLocationClient != null && locationCallback != null) {
                                        if (fusedLocationClient != null) {
                                            fusedLocationClient?.removeLocationUpdates(locationCallback!!)
                                        }
                                    }
                                } catch (ex: Exception) {
                                    ex.printStackTrace()
                                }
                            }
                            displayLoadingDialog(requireActivity(), "Searching...")
                            val lastLocation = fusedLocationClient?.lastLocation

                            lastLocation!!.addOnSuccessListener( requireActivity(), OnSuccessListener { location:Location? ->
                                onLocationConnectionSuccessful(
                                    location, true
                                )
                            })
                            lastLocation.addOnFailureListener( requireActivity(), OnFailureListener{ onLocationConnectionFailed() })
                        } else {
                            if (getActivity() != null) {
                                var txtshow: String =
                                    requireActivity().getResources().getString(R.string.No_Internet_Connection)
                                // fusedLocationClient is null when the scanner was never set up.
                                // On devices where DeviceUtils.isGoogle() is false, the message
                                // therefore says location is unsupported instead of offline.
                                if (!DeviceUtils.isGoogle()) txtshow = "Your device does not support location services"

                                Utils.showMessage(requireActivity(), txtshow)
                            }

                        }
                    }
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    fun getAlert(): AlertDialog? {
        return alert
    }

    fun setAlert(alert: AlertDialog?) {
        this.alert = alert
    }

    /**
     * Builds and shows a cancelable dialog on the UI thread. A button is added only for a
     * non-empty label, and all buttons share onDialogClicked, which tells them apart by its which
     * argument. isAdded is checked again inside the runnable because it may run after the fragment
     * is detached.
     */
    private fun displayAlertDialog(
        title: String?,
        message: String?,
        posString: String?,
        negString: String?,
        neutralString: String?,
        onDialogClicked: DialogInterface.OnClickListener?
    ) {
        try {
            if (isAdded && getActivity() != null) {
                getActivity()?.runOnUiThread { ->
                    try {
                        if(isAdded && getActivity()!=null) {
                            val builder: AlertDialog.Builder = AlertDialog.Builder(getActivity()!!)
                            builder.setCancelable(true)

                            if (!TextUtils.isEmpty(title)) {
                                builder.setTitle(title)
                            }


                            builder.setMessage(message)

                            if (!TextUtils.isEmpty(posString)) {
                                builder.setPositiveButton(posString, onDialogClicked)
                            }

                            if (!TextUtils.isEmpty(negString)) {
                                builder.setNegativeButton(negString, onDialogClicked)
                            }

                            if (!TextUtils.isEmpty(neutralString)) {
                                builder.setNeutralButton(neutralString, onDialogClicked)
                            }

                            // Kept in a local value, so hideLoadingDialog never dismisses these
                            // dialogs.
                            val alert: AlertDialog = builder.create()

                            alert.show()
                        }
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    /**
     * Shows a cancelable progress dialog with the message and stores it in alert so
     * hideLoadingDialog can close it. An empty or null message shows nothing, and any failure is
     * ignored.
     */
    private fun displayLoadingDialog(context: Context, message: String?) {
        try {
            if (!message.isNullOrEmpty()) {
                val li = LayoutInflater.from(context)
                val promptsView = li.inflate(R.layout.progress_loading, null)

                val loading = promptsView.findViewById<AppCompatTextView>(R.id.loading)
                loading!!.text = message

                val alertDialogBuilder =
                    AlertDialog.Builder(context).setCancelable(true).setView(promptsView)
                alertDialogBuilder.setCancelable(true)

                alert = alertDialogBuilder.create()

                alert!!.show()

                if (alert!!.window != null) {
                    // Sets the window width to 600 pixels and lets the height wrap its content.
                    alert!!.window!!.setLayout(600, WindowManager.LayoutParams.WRAP_CONTENT)
                }
            }
        } catch (ignored: Exception) {
        }

    }

    /**
     * Dismisses the dialog held in alert, if any, and ignores errors.
     */
    fun hideLoadingDialog() {
        try {
            alert?.dismiss()
        } catch (ignored: Exception) {
        }

    }

    companion object {
        /**
         * 10,000 ms, used as the update interval of the high-accuracy LocationRequest.
         */
        private const val UPDATE_LOCATION_INTERVAL = 1000 * 10
    }

    /**
     * Drops the cached asset entries along with the view, so the next search parses the asset
     * again.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        mLocations = null
    }

    /**
     * Recolours the fragment's views for the new configuration. Rows keep the colours their
     * adapters chose when created.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        try{
            applyTheme()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
