/*
 * Lets the user search, save, reorder, remove and pick a location, and hands the chosen one back
 * to the host activity. A ViewFlipper holds two pages: child 0 shows the saved list and child 1 a
 * search box. Text in the search box filters a bundled JSON asset on a worker thread into at most
 * 20 results. Saved-list changes go through the application's saved list and are written to a
 * per-user file when locations are added, removed, moved to the top or edited. On Google devices a
 * fused location client reads a one-time last location at setup and receives updates between
 * onResume and onPause; the use-current button reverse geocodes a fix, saves it if it is in the US
 * and selects it. Selecting stores the model in MyDataHolder under "current-location", sets
 * RESULT_OK and finishes the activity.
 */
package com.sollario.peltato.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.sollario.peltato.MyDataHolder;
import com.sollario.peltato.R;
import com.sollario.peltato.User;
import com.sollario.peltato.adapters.Adapter_LocationResults;
import com.sollario.peltato.adapters.Adapter_SavedLocations;
import com.sollario.peltato.components.ItemTouchHelperCallback;
import com.sollario.peltato.components.Listeners;
import com.sollario.peltato.components.SavedObjectsIO;
import com.sollario.peltato.components.threading.PSThreadManager;
import com.sollario.peltato.models.LocationModel;
import com.sollario.utilities.DeviceUtils;
import com.sollario.utilities.FileManipUtils;
import com.sollario.utilities.NetworkUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most methods here catch and print every exception, so a failing step quietly ends that method
 * and leaves fields as they were at the point of failure.
 */
public class Fragment_Location extends Fragment_Basic 
{
    protected TextView mEditBtn;
    protected View mCloseBtn;
    protected Button mCancelBtn;
    protected EditText mSearchEditTV;
    protected ViewFlipper mViewFlipper;
    /**
     * Button that reads the device's last location and, for a US address, saves and selects it.
     */
    protected TextView mUseCurrentLocationBtn;
    protected RecyclerView mLocationsRecycler;
    protected RecyclerView mResultsRecycler;
    /**
     * Saved list as last read from the application; saveLocation refreshes it and
     * populateSavedLocationAdapter hands it to the saved adapter.
     */
    public ArrayList<LocationModel> savedLocations;
    /**
     * Starting empty list for the results adapter; each search gives the adapter a new list
     * instead of filling this one.
     */
    public ArrayList<LocationModel> locationModels;
    protected Adapter_LocationResults adapter_locationResults;
    protected Adapter_SavedLocations adapter_savedLocations;
    protected ImageView textDeleter;
    /**
     * Cached "locations" array from the JSON asset, read on the first non-null search and dropped
     * in onDestroyView.
     */
    private JSONArray mLocations;
    private LocationRequest locationRequest;
    private FusedLocationProviderClient fusedLocationClient;
    private LocationCallback locationCallback;
    /**
     * Edit and confirm flags are copied into the saved adapter's fields before each refresh.
     */
    private boolean isEditMode;
    private boolean isConfirmMode;
    /**
     * Set when the user is sent to the system location settings, so onResume rebuilds the location
     * client on return.
     */
    private boolean mReturnedFromSettings;
    /**
     * Latest non-null fix from the last-location task or the update callback;
     * getLocationFromProvider reads it.
     */
    private Location mYourLocation;
    /**
     * Drives drag reordering of the saved list; the adapter's drag listener calls startDrag
     * through it.
     */
    private ItemTouchHelper mItemTouchHelper;

    @Override
    protected void setupViews(View root, Bundle savedInstanceState)
    {
        // A lookup or cast that throws skips every later lookup, leaving those fields null.
        try
        {
            mCancelBtn = (Button) root.findViewById(R.id.locations_editsearchlocation);
            mEditBtn = (TextView) root.findViewById(R.id.layout_toolbar_edit);
            mCloseBtn = root.findViewById(R.id.layout_toolbar_back);
            mViewFlipper = (ViewFlipper) root.findViewById(R.id.locations_viewflipper);
            mSearchEditTV = (EditText) root.findViewById(R.id.locations_search_edit);
            mUseCurrentLocationBtn = (TextView) root.findViewById(R.id.locations_usecurrent);
            mResultsRecycler = (RecyclerView) root.findViewById(R.id.locations_search_results);
            mLocationsRecycler = (RecyclerView) root.findViewById(R.id.locations_recycler);
            textDeleter = (ImageView) root.findViewById(R.id.locations_search_txtdeleter);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayout()
    {
        return R.layout.fragment_location;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        try
        {
            Bundle args = getArguments();
            if(args != null)
            {
                args.containsKey("isDialogFragment");
            }

            // -- Setup Views
            OnClickListener btnListener = new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    onButtonsClicked(v);
                }
            };
            if(mCloseBtn != null)
                mCloseBtn.setOnClickListener(btnListener);
            if(mEditBtn != null)
                mEditBtn.setOnClickListener(btnListener);
            if(mCancelBtn != null)
                mCancelBtn.setOnClickListener(btnListener);
            if(mUseCurrentLocationBtn != null)
                mUseCurrentLocationBtn.setOnClickListener(btnListener);
            if(mSearchEditTV != null)
                mSearchEditTV.addTextChangedListener(new TextWatcher()
                {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count)
                    {
                        try
                        {
                            // Runs on every edit: text that is blank after trimming, such as "
                            // ", shows Cancel, hides the deleter and searches with null, which
                            // clears the results; anything else shows Done and the deleter and
                            // searches with the trimmed text.
                            if(!mSearchEditTV.getText().toString().equals("") && mSearchEditTV.getText().toString().trim().length() > 0)
                            {
                                mCancelBtn.setText(getString(R.string.Done));
                                textDeleter.setVisibility(View.VISIBLE);
                                onLocationSearchStarted(mSearchEditTV.getText().toString().trim());
                            }
                            else
                            {
                                textDeleter.setVisibility(View.GONE);
                                mCancelBtn.setText(getString(R.string.Cancel));
                                onLocationSearchStarted(null);
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after)
                    {
                    }

                    @Override
                    public void afterTextChanged(Editable s)
                    {
                    }
                });
            // The saved adapter is built only when the application returns a list; the touch
            // helper and listeners below use it directly.
            savedLocations = mApplication.getSavedLocations();
            if(savedLocations != null)
                adapter_savedLocations = new Adapter_SavedLocations(savedLocations);
            mLocationsRecycler.setAdapter(adapter_savedLocations);
            locationModels = new ArrayList<>();
            adapter_locationResults = new Adapter_LocationResults(locationModels);
            mResultsRecycler.setAdapter(adapter_locationResults);
            // Runs after both adapters exist, because it sets the saved adapter's list and the
            // recycler's layout manager.
            populateSavedLocationAdapter();


            // Swipe and drag gestures on the saved list are handled by ItemTouchHelperCallback
            // wrapped around the saved adapter.
            ItemTouchHelper.Callback callback =
                    new ItemTouchHelperCallback(adapter_savedLocations);
            mItemTouchHelper = new ItemTouchHelper(callback);
            mItemTouchHelper.attachToRecyclerView(mLocationsRecycler);

            // Rows start a drag through this listener, and the touch helper then moves the row.
            adapter_savedLocations.mDragStartListener = new Listeners.OnStartDragListener()
            {
                @Override
                public void onStartDrag(RecyclerView.ViewHolder viewHolder)
                {
                    try
                    {
                        if (mItemTouchHelper != null)
                            mItemTouchHelper.startDrag(viewHolder);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            };


            // Tapping a search result toggles it in the saved list through saveLocation.
            adapter_locationResults.mOnClickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onResultAddClicked(v);
                }
            };

            // Each row handler reads the LocationModel from the tapped view's R.id.tag_metaItem
            // tag; setting home also moves the entry to the top and selects it.
            adapter_savedLocations.mOnSetHomeClickedListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setLocationHome(v);
                }
            };
            // Tapping a saved row selects it and closes the screen.
            adapter_savedLocations.mOnClickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setLocationCurrent(v);
                }
            };
            // Remove and cancel-remove share setRemoveMode, which flips confirm mode, so the first
            // tap asks for confirmation and the second backs out.
            adapter_savedLocations.mOnRemoveClickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setRemoveMode(v);
                }
            };
            adapter_savedLocations.mOnRemoveCancelClickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setRemoveMode(v);
                }
            };
            adapter_savedLocations.mOnRemoveConfirmClickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeLocation(v, adapter_savedLocations);
                }
            };
            // The search icon in the saved list opens the search page.
            adapter_savedLocations.mLocationSearchIcon = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    goForwards();
                }
            };
            if (textDeleter != null) {
                textDeleter.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Clearing the text fires onTextChanged, which empties the results and
                            // restores the Cancel label.
                            mSearchEditTV.setText("");
                            v.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }


            // The location client is created only on devices DeviceUtils.isGoogle accepts;
            // elsewhere it stays null, which sends the use-current button to its error toast.
            if (DeviceUtils.isGoogle())
                setupLocationScanner();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Slides to the search page (child 1), focuses the box and asks for the soft keyboard, but
     * only when NetworkUtils reports a connection; otherwise it stays on the list and shows the
     * offline toast.
     */
    private void goForwards() {
        try
        {
            if (isAdded() && mViewFlipper != null)
                if (NetworkUtils.isConnected(getActivity()))
                {
                    mViewFlipper.setInAnimation(getActivity(), R.anim.in_from_right);
                    mViewFlipper.setOutAnimation(getActivity(), R.anim.out_to_left);
                    mViewFlipper.setDisplayedChild(1);
                    mSearchEditTV.requestFocus();
                    InputMethodManager imm = (InputMethodManager) mApplication.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(mSearchEditTV, InputMethodManager.SHOW_IMPLICIT);
                }
                else
                {
                    mHandler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            Toast.makeText(getActivity(), R.string.offline_weather_location, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Slides back to the saved list (child 0) with the mirrored animations; it leaves the search
     * text alone, so callers clear it themselves.
     */
    private void goBackwards() {
        try
        {
            if (isAdded() && mViewFlipper != null)
            {
                mViewFlipper.setInAnimation(getActivity(), R.anim.in_from_left);
                mViewFlipper.setOutAnimation(getActivity(), R.anim.out_to_right);
                mViewFlipper.setDisplayedChild(0);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    protected void onButtonsClicked(View v)
    {
        try
        {
            if (isAdded() && getActivity() != null)
                switch (v.getId())
                {
                    case R.id.layout_toolbar_back:
                        getActivity().finish();
                        break;
                    case R.id.layout_toolbar_edit:
                        // The button label doubles as the mode state: "Edit" enters edit mode, and
                        // any other label (Done) leaves it and saves the edited order.
                        if (mEditBtn.getText().equals(getResources().getString(R.string.Edit)))
                        {
                            isEditMode = true;
                            mEditBtn.setText(getString(R.string.Done));

                        } else
                        {
                            isEditMode = false;
                            isConfirmMode = false;
                            mEditBtn.setText(getString(R.string.Edit));

                            ArrayList<LocationModel> list = new ArrayList<>();
                            // The edited order comes from MyDataHolder's "updated_savedlist"
                            // entry, keeping only LocationModel items; when the entry is absent
                            // nothing is saved and the adapter keeps its list.
                            Object returnObject = MyDataHolder.getInstance().getData("updated_savedlist");
                            if (returnObject != null) {
                                ArrayList<Object> tempList = (ArrayList<Object>) returnObject;
                                for (int i = 0; i < tempList.size(); i++) {
                                    if (tempList.get(i) instanceof LocationModel)
                                        list.add((LocationModel) tempList.get(i));
                                }
                                // The file name is the user's preference filename plus a fixed
                                // suffix, the same name every save in this class writes to.
                                SavedObjectsIO.saveToFile(mApplication, list, User.getUserPreferenceFilenameForUserId(mApplication, User.retrieveUserId(mApplication)) + ".weather_locations.bodge");
                                adapter_savedLocations.mSavedLocations = list;
                            }
                        }
                        // Both flags reach the adapter on every toggle; leaving edit mode also
                        // clears confirm mode, so no row stays waiting for a remove confirmation.
                        adapter_savedLocations.isEditMode = isEditMode;
                        adapter_savedLocations.isConfirmMode = isConfirmMode;
                        adapter_savedLocations.setupAdapterContents();
                        adapter_savedLocations.notifyDataSetChanged();
                        break;
                    case R.id.locations_editsearchlocation: // -- user done browsing results & wants to exit search
                        dismissKeyboard(mSearchEditTV);
                        goBackwards(); // -- display whatever is in recycler view
                        mSearchEditTV.setText(""); // -- clear search text
                        break;
                    case R.id.locations_usecurrent: // -- user wants to use their current phone location
                        // Needs both a connection and a location client; the client is null on
                        // non-Google devices.
                        if (NetworkUtils.isConnected(getActivity()) && fusedLocationClient != null) {
                            DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(@NonNull DialogInterface dialog) {
                                    try {
                                        dialog.dismiss();
                                        if (fusedLocationClient != null)
                                            fusedLocationClient.removeLocationUpdates(locationCallback);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            };
                            // The loading dialog is hidden by onLocationConnectionSuccessful or
                            // onLocationConnectionFailed when the last-location task ends.
                            displayLoadingDialog("Searching...", true, null);
                            // Unlike the setup read, this passes isManualSearch true, so a fix is
                            // reverse geocoded and a null fix can raise the unable-to-locate
                            // alert.
                            fusedLocationClient.getLastLocation()
                                    .addOnSuccessListener(getActivity(), new OnSuccessListener<Location>() {
                                        @Override
                                        public void onSuccess(Location location) {
                                            onLocationConnectionSuccessful(location, true);
                                        }
                                    })
                                    .addOnFailureListener(getActivity(), new OnFailureListener() {
                                        @Override
                                        public void onFailure(@NonNull Exception e) {
                                            onLocationConnectionFailed(e);
                                        }
                                    });
                        }
                        else
                        {
                            // On non-Google devices the no-internet text is replaced, since there
                            // the missing client is what sent control here.
                            String toastMessage = getActivity().getResources().getString(R.string.No_Internet_Connection);
                            if (!DeviceUtils.isGoogle()) // -- no Google location services on this device
                                toastMessage = "Your device does not support location services";

                            displayToast(toastMessage, false);
                        }
                        break;
                }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Removes the periodic updates after the first non-null fix, so each onResume yields at most
     * one callback location; a null fix leaves updates running.
     */
    protected void onLocationCallbackResponded(LocationResult locationResult) {
        try {
            if (isAdded() && getActivity() != null) {
                Location location = locationResult.getLastLocation();
                if (location != null) {
                    if (fusedLocationClient != null)
                        fusedLocationClient.removeLocationUpdates(locationCallback);
                    mYourLocation = location;
                    Log.e(TAG, "onLocationCallbackResponded: " + mYourLocation);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reverse geocodes mYourLocation into one Address; it dereferences mYourLocation directly and
     * is reached only after onLocationConnectionSuccessful has set it.
     */
    private void getLocationFromProvider() {
        try {
            if (isAdded() && getActivity() != null) {
                List<Address> appLocs = new Geocoder(mApplication, Locale.getDefault()).getFromLocation(
                                                                                        mYourLocation.getLatitude(),
                                                                                        mYourLocation.getLongitude(), 1);
                // Starts as the no-location warning, becomes the outside-US warning when an
                // address is found in another country, and is shown only when the method doesn't
                // return early.
                String warningMessage = getActivity().getResources().getString(R.string.locationwarn_nolocation);
                if (appLocs != null && appLocs.size() > 0) {
                    Address address = appLocs.get(0);
                    if (address != null) {
                        String name = getLocationName(address);
                        String countryCode = address.getCountryCode();
                        String zip = address.getPostalCode();
                        double lat = address.getLatitude();
                        double lon = address.getLongitude();
                        // The id is the postal code or, when that is empty, the postal code from a
                        // second reverse geocode of the address's own coordinates, which can still
                        // be null.
                        String id = zip;
                        if (TextUtils.isEmpty(zip)) {
                            id = getLocationAddress(lat, lon);
                        }
                        LocationModel mModel = new LocationModel();
                        mModel.name = name;
                        mModel.lat = lat;
                        mModel.lon = lon;
                        mModel.countryCode = countryCode;
                        mModel.id = id;

                        // -- only US locations are saved
                        if ("US".equalsIgnoreCase(mModel.countryCode)) {
                            // Checking names first keeps saveLocation, which toggles, from
                            // removing an existing entry with the same name; the match ignores
                            // case.
                            boolean isSaved = false;
                            for (LocationModel saved : mApplication.getSavedLocations())
                                if (saved.name.equalsIgnoreCase(mModel.name))
                                    isSaved = true;
                            if (!isSaved)
                                saveLocation(mModel);
                            // Refreshes both lists, then tags a throwaway View with the model so
                            // setLocationHome treats it like a tapped row and ends with it
                            // selected.
                            populateSavedLocationAdapter();
                            adapter_locationResults.setupAdapterContents();
                            adapter_locationResults.notifyDataSetChanged();
                            View v = new View(getActivity());
                            v.setTag(R.id.tag_metaItem, mModel);
                            setLocationHome(v);
                            return;
                        }
                        else
                            warningMessage = getActivity().getResources().getString(R.string.locationwarn_outsideus);
                    }
                }

                displayToast(warningMessage, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Filters on a PSThreadManager worker and posts the list to the UI thread; a null input skips
     * filtering and posts an empty list, clearing the results. A label matches when it contains
     * the input ignoring case, in asset order: "spr" matches "Springfield" and "Osprey Bay".
     */
    private void onLocationSearchStarted(String input) {
        PSThreadManager.getInstance().submit(() -> {
            ArrayList<LocationModel> list = new ArrayList<>();
            try {
                if (input != null) {
                    // -- Load Data only when needed to save resources
                    JSONArray locations = mLocations;
                    if (locations == null) {
                        locations = new JSONObject(FileManipUtils.loadAssetTextAsString(getActivity(), "weather_json.txt")).getJSONArray("locations");
                        mLocations = locations;
                    }
                    int slimSize = locations.length();
                    if (slimSize > 0) {
                        for (int i = 0; i < slimSize; i++) {
                            JSONObject oj = locations.getJSONObject(i);
                            LocationModel mModel = new LocationModel();
                            String label = oj.optString("label");
                            // -- value is "lat|lon"
                            String value = oj.optString("value");
                            if (!TextUtils.isEmpty(value)) {
                                // Splits at the first '|': "12.5|-3.25" gives lat 12.5 and lon
                                // -3.25; an empty value leaves the model's default coordinates.
                                mModel.lat = Double.valueOf(value.substring(0, value.indexOf("|")));
                                mModel.lon = Double.valueOf(value.substring(value.indexOf("|") + 1));
                            }
                            mModel.name = label;
                            if (label.toUpperCase().contains(input.toUpperCase())) {
                                list.add(mModel);
                            }
                            // The check follows the add, so the loop stops as soon as the 20th
                            // match is added.
                            if (list.size() >= 20) {
                                break;
                            }
                        }
                        list.trimToSize();
                    }
                }
                PSThreadManager.getInstance().submitOnUiThread(() -> {
                    if (mResultsRecycler != null) {
                        // -- use a linear layout manager
                        if (mResultsRecycler.getLayoutManager() == null) {
                            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                            mResultsRecycler.setLayoutManager(mLayoutManager);
                        }
                        // The adapter gets the new list directly; locationModels stays the initial
                        // empty list.
                        adapter_locationResults.locationModels = list;
                        adapter_locationResults.setupAdapterContents();
                        adapter_locationResults.notifyDataSetChanged();
                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Toggles the tapped result in the saved list through saveLocation, then refreshes both the
     * saved and result lists.
     */
    private void onResultAddClicked(View v) {
        try {
            LocationModel model = null;
            Object o = v.getTag(R.id.tag_metaItem);
            if (o instanceof LocationModel) {
                model = (LocationModel) o;
                Toast.makeText(mApplication, model.name + " added to saved locations", Toast.LENGTH_SHORT).show();
                saveLocation(model);
            }
            populateSavedLocationAdapter();
            adapter_locationResults.setupAdapterContents();
            adapter_locationResults.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the postal code of the first address reverse geocoded from the coordinates, or null
     * when none is found or the geocoder throws IOException.
     */
    private String getLocationAddress(double lat, double lng)
    {
        Geocoder geocoder = new Geocoder(mApplication, Locale.getDefault());
        try {
            // -- Reverse geocode the coordinates
            List<Address> addresses = geocoder.getFromLocation(lat, lng, 1);
            // -- If the reverse geocode returned an address
            if (addresses != null && addresses.size() > 0) {
                // -- Get the first address
                Address address = addresses.get(0);
                return address.getPostalCode();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Installs a new LinearLayoutManager on every call and hands the adapter the savedLocations
     * field, replacing any list the adapter was given elsewhere.
     */
    private void populateSavedLocationAdapter() {
        try {
            if (isAdded() && getActivity() != null && mLocationsRecycler != null) {
                // -- use a linear layout manager
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                mLocationsRecycler.setLayoutManager(mLayoutManager);

                adapter_savedLocations.mSavedLocations = savedLocations;
                adapter_savedLocations.setupAdapterContents();
                adapter_savedLocations.notifyDataSetChanged();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Without a LocationModel tag an empty new model is stored. The selection leaves through
     * MyDataHolder's "current-location" entry and the isFromLocationSelector flag; the result
     * intent is null.
     */
    private void setLocationCurrent(View v) {
        try {
            LocationModel model = new LocationModel();
            Object tagObj = v.getTag(R.id.tag_metaItem);
            if (tagObj instanceof LocationModel) {
                model = (LocationModel) tagObj;
            }

            MyDataHolder.getInstance().saveData("current-location", model);
            mApplication.isFromLocationSelector = true;
            getActivity().setResult(Activity.RESULT_OK, null);
            getActivity().finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call flips confirm mode and records the tapped model as the one to remove, then
     * rebuilds the adapter with both.
     */
    private void setRemoveMode(View v) {
        try {
            LocationModel model = new LocationModel();
            Object tagObj = v.getTag(R.id.tag_metaItem);
            if (tagObj instanceof LocationModel) {
                model = (LocationModel) tagObj;
            }
            if (!isConfirmMode)
                isConfirmMode = true;
            else isConfirmMode = false;

            adapter_savedLocations.mLocationToRemove = model;
            adapter_savedLocations.isConfirmMode = isConfirmMode;
            adapter_savedLocations.setupAdapterContents();
            adapter_savedLocations.notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setLocationHome(View v) {
        try {
            LocationModel model = new LocationModel();
            Object tagObj = v.getTag(R.id.tag_metaItem);
            if (tagObj instanceof LocationModel) {
                model = (LocationModel) tagObj;
                // -- default coordinates: look up the real ones by name
                if (model.lat == 40.7788196173752 || model.lon == -73.25727514922619)
                    if (NetworkUtils.isConnected(getActivity()) && DeviceUtils.isGoogle())
                    {
                        Geocoder coder = new Geocoder(getActivity(),Locale.US);
                        List<Address> address = coder.getFromLocationName(model.name, 20);
                        if (address != null && !address.isEmpty()) {
                            Address location = address.get(0);
                            model.lat = location.getLatitude();
                            model.lon = location.getLongitude();
                        }
                    }
            }

            // -- move the chosen location to the top of the saved list
            ArrayList<LocationModel> locations = mApplication.getSavedLocations();
            // The loop breaks right after remove and add, so the for-each iterator never steps
            // over the changed list. Matching ignores case: with saved [A, B, C] and C chosen, the
            // list becomes [C, A, B]; a name not in the list leaves the order unchanged.
            for (LocationModel mModel : locations) {
                if (mModel.name.equalsIgnoreCase(model.name)) {
                    locations.remove(mModel);
                    locations.add(0, mModel);
                    break;
                }
            }

            // -- save this latest arraylist to the file system
            SavedObjectsIO.saveToFile(mApplication, locations, User.getUserPreferenceFilenameForUserId(mApplication, User.retrieveUserId(mApplication)) + ".weather_locations.bodge");
            adapter_savedLocations.mSavedLocations = locations;
            adapter_savedLocations.setupAdapterContents();
            adapter_savedLocations.notifyDataSetChanged();

            // Finishes through setLocationCurrent with the same view, whose tag holds the same
            // model object, so any re-geocoded coordinates are what gets stored.
            setLocationCurrent(v);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the first saved entry whose name matches ignoring case, saves the list and leaves
     * confirm mode in both the fragment and the adapter. The adapter rebuild runs 200 ms later
     * through mHandler; an unmatched name still rewrites the unchanged list.
     */
    private void removeLocation(View v, final Adapter_SavedLocations adapter) {
        try {
            LocationModel model = new LocationModel();
            Object tagObj = v.getTag(R.id.tag_metaItem);
            if (tagObj instanceof LocationModel) {
                model = (LocationModel) tagObj;
            }

            // -- remove the matching location from the saved list
            ArrayList<LocationModel> locations = mApplication.getSavedLocations();
            for (LocationModel mModel : locations) {
                if (mModel.name.equalsIgnoreCase(model.name)) {
                    locations.remove(mModel);
                    break;
                }
            }

            // -- save this latest arraylist to the file system
            SavedObjectsIO.saveToFile(mApplication, locations, User.getUserPreferenceFilenameForUserId(mApplication, User.retrieveUserId(mApplication)) + ".weather_locations.bodge");
            adapter.mSavedLocations = locations;
            isConfirmMode = false;
            adapter.isConfirmMode = false;

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    adapter.setupAdapterContents();
                    adapter.notifyDataSetChanged();
                }
            }, 200);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads savedLocations from the application first, so the toggle works on the current list.
     * Names compare ignoring case: saving "Austin, Texas" while "austin, texas" is saved removes
     * it. The file is rewritten either way.
     */
    public void saveLocation(LocationModel model) {
        try {
            savedLocations = mApplication.getSavedLocations();

            // -- toggles: an already saved location is removed, otherwise it is added
            boolean cont = true;
            for(int i = 0; i < savedLocations.size(); i++) {
                if(savedLocations.get(i).name.equalsIgnoreCase(model.name)) {
                    cont = false;
                    savedLocations.remove(i);
                    Toast.makeText(mApplication, model.name + " removed from saved locations", Toast.LENGTH_SHORT).show();
                    break;
                }
            }
            if(cont)
                savedLocations.add(model);

            // -- save this latest arraylist to the file system
            SavedObjectsIO.saveToFile(mApplication, savedLocations, User.getUserPreferenceFilenameForUserId(mApplication, User.retrieveUserId(mApplication)) + ".weather_locations.bodge");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds "Locality, AdminArea", such as "Springfield, Illinois"; uses the locality alone when
     * the admin area is empty or the text "null", and the admin area as is when the locality is
     * missing; returns null on exception.
     */
    protected String getLocationName(Address address) {
        try {
            String aa = null;
            String cl = address.getLocality();
            String aal = address.getAdminArea();
            if (!TextUtils.isEmpty(cl) && !cl.equalsIgnoreCase("null")) {
                aa = cl;
                if (!TextUtils.isEmpty(aal) && !aal.equalsIgnoreCase("null")) {
                    aa = cl + ", " + aal;
                }
            } else {
                aa = aal;
            }

            return aa;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Creates the client and starts a one-shot last-location read with isManualSearch false, which
     * only stores a fix or, on a null fix, checks the providers. It then builds the high-accuracy
     * 10-second request and the callback, both of which must exist before onResume calls
     * requestLocationUpdates.
     */
    protected void setupLocationScanner() {
        try {
            if (isAdded() && getActivity() != null) {
                // -- Setup one time location pull
                fusedLocationClient = LocationServices.getFusedLocationProviderClient(getActivity());
                fusedLocationClient.getLastLocation().addOnSuccessListener(getActivity(), new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        onLocationConnectionSuccessful(location, false);
                    }
                })
                        .addOnFailureListener(getActivity(), new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                onLocationConnectionFailed(e);
                            }
                        });

                // -- Setup location request
                locationRequest = LocationRequest.create();
                locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                locationRequest.setInterval(10000); // ten second intervals

                // -- Setup location callback
                locationCallback = new LocationCallback() {
                    @Override
                    public void onLocationResult(LocationResult locationResult) {
                        onLocationCallbackResponded(locationResult);
                    }
                };
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A non-null fix is stored and, for a manual search, turned into a saved, selected location; a
     * null fix goes to locationSettingsDisabled. The loading dialog is hidden in both cases, but
     * only while the fragment is added.
     */
    protected void onLocationConnectionSuccessful(Location location, boolean isManualSearch) {
        try {
            if (isAdded() && getActivity() != null) {
                if (location != null) {
                    mYourLocation = location;
                    Log.e(TAG, "onLocationConnectionSuccessful: " + mYourLocation);
                    if (isManualSearch)
                        getLocationFromProvider();
                } else locationSettingsDisabled(isManualSearch);

                hideLoadingDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A failure is handled as a non-manual check, so an alert appears only when both providers are
     * off.
     */
    protected void onLocationConnectionFailed(Exception e) {
        try {
            if (isAdded() && getActivity() != null) {
                Log.e(TAG, "onLocationConnectionFailed: " + e);
                locationSettingsDisabled(false);
                hideLoadingDialog();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Shows the enable-location alert when both GPS and network providers are off, whatever
     * isManualSearch is; otherwise only a manual search gets the unable-to-locate alert, and a
     * background check shows nothing. Each provider check is caught on its own, so one that throws
     * leaves only its flag false.
     */
    private void locationSettingsDisabled(boolean isManualSearch) {
        try {
            LocationManager lm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            boolean gps_enabled = false;
            boolean network_enabled = false;
            try {
                gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            if (!gps_enabled && !network_enabled) {
                // notify user
                displayAlertDialog(getResources().getString(R.string.locationwarn_title), getResources().getString(R.string.locationwarn_message),
                        getResources().getString(R.string.locationwarn_pos), getResources().getString(R.string.Cancel), null, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    if (isAdded()) {
                                        dialog.dismiss();
                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                            // -- open device settings so the user can enable the location settings
                                            Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                            getActivity().startActivity(myIntent);
                                            // Flagged after the settings screen starts, so
                                            // onResume knows to rebuild the scanner when the user
                                            // comes back.
                                            mReturnedFromSettings = true;
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }
            else if (isManualSearch) // user is trying to grab device location, but has no service
            {
                displayAlertDialog("Unable to Determine Location", "The device is unable to obtain your location.",
                        null, null, "Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    if (isAdded() && getActivity() != null)
                                        dialog.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // After the settings screen the client is nulled and rebuilt, repeating the one-shot
            // read under the new settings, before updates are requested.
            if (mReturnedFromSettings) {
                mReturnedFromSettings = false;
                fusedLocationClient = null;
                setupLocationScanner();
            }
            if (fusedLocationClient != null) {
                Log.e("tester", "onResume - requestLocationUpdates");
                // Updates arrive on the main looper, so the callback runs on the UI thread;
                // onPause removes them, and the callback removes them after the first fix.
                fusedLocationClient.requestLocationUpdates(
                        locationRequest, locationCallback,
                        Looper.getMainLooper()
                );
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        try {
            if (fusedLocationClient != null) {
                // Removed before super.onPause, so no updates arrive while the fragment is paused.
                fusedLocationClient.removeLocationUpdates(locationCallback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public void onDestroyView()
    {
        try
        {
            // Dropping the cache makes the first search after the view is rebuilt reload the
            // asset.
            mLocations = null;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean canGoBack()
    {
        try
        {
            // On the search page the press is handled here by closing the keyboard, returning to
            // the saved list and clearing the text, and false is returned; on the saved list the
            // base class decides.
            if (mViewFlipper.getDisplayedChild() != 0) // if in search mode, go back with animations
            {
                dismissKeyboard(mSearchEditTV);
                goBackwards(); // -- display whatever is in recycler view
                mSearchEditTV.setText(""); // -- clear search text
                return false;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return super.canGoBack();
    }

    public void dismissKeyboard(EditText editText) {
        // Hides the soft keyboard bound to the field's window; unlike most methods here it doesn't
        // catch exceptions.
        InputMethodManager imm = (InputMethodManager) mApplication.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
