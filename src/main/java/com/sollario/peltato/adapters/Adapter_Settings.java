/*
 * Shows a settings screen in a RecyclerView, built from a string array. The caller sets mDataset
 * and then calls setupAdapterContents, which copies the array into mList. getItemViewType turns
 * marker strings into view types, and getLayout and getViewHolder pair each type with a layout and
 * a holder. onBindViewHolder then fills ordinary rows from text of the form "prefix#label". The
 * subscriber flag passed to the constructor decides which labels drop the divider under their row.
 */
package com.sollario.peltato.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sollario.peltato.R;
import com.sollario.utilities.DeviceUtils;

import java.util.ArrayList;

public class Adapter_Settings extends Adapter_Basic {

    // Adapters
    private boolean isPlayStoreSubsriber;
    /**
     * This listener is read only when a SettingsViewHolder is constructed, so it must be set
     * before the list first lays out; assigning it later does not reach holders that already
     * exist.
     */
    public View.OnClickListener mOnClickListener;

    // Contents
    public String[] mDataset = new String[]{};

    /**
     * The flag is fixed for the adapter's lifetime. It picks between two label lists that differ
     * in one entry: "Delete my Account" for subscribers and "Manage Privacy" for everyone else.
     */
    public Adapter_Settings(boolean isPlayStoreSubscriber){
        this.isPlayStoreSubsriber= isPlayStoreSubscriber;
    }

    /**
     * Replaces mList with a new list holding the strings of mDataset in order; a null mDataset
     * yields an empty list. Call it after mDataset is set and before binding, because a null mList
     * makes every row type 0.
     */
    public void setupAdapterContents(){
        try{
            mList = new ArrayList<>();
            if(mDataset!=null){
                for(String s: mDataset){
                    mList.add(s);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getItemViewType(int position) {

        // With no list the method returns 0. getLayout maps 0 to the base section layout, and
        // getViewHolder's default case maps it to GreySettingViewHolder.
        if(mList!=null) {
            Object object = mList.get(position);
            if (object instanceof String) {
                String data = (String) object;
                // Markers are compared without regard to case. "{GREYBAR}" gives 1, while
                // "{SMALLGB}" and "{SMALLGBLAST}" both give 2 and are told apart only during
                // binding. Any other string gives 3, a setting row.
                if (data.equalsIgnoreCase("{GREYBAR}")) {
                    return 1;
                }else if (data.equalsIgnoreCase("{SMALLGB}")){
                    return 2;
                }else if (data.equalsIgnoreCase("{SMALLGBLAST}")){
                    return 2;
                }else{
                    return 3;
                }
            }
        }

        return 0;

    }

    @Override
    protected int getLayout(int viewType) {

        // Types 0 and 3 both keep this base layout; only types 1 and 2 switch to a grey section
        // layout.
        int layout = R.layout.settings_base_section;

        switch(viewType){
            case 1:
                layout = R.layout.settings_grey_section;
                break;
            case 2:
                layout = R.layout.settings_grey_section_small;
                break;
        }

        return layout;
    }

    @Override
    protected RecyclerView.ViewHolder getViewHolder(View v, int viewType){

        RecyclerView.ViewHolder returnHolder = null;

        try{

            switch(viewType){
                case 1:
                    returnHolder = new GreySettingViewHolder(v);
                    break;
                case 2:
                    returnHolder = new GreySettingViewHolderSmall(v);
                    break;
                case 3:
                    returnHolder = new SettingsViewHolder(v);
                    break;
                default:
                    returnHolder = new GreySettingViewHolder(v);
                    break;
            }

        }catch (Exception e){
            e.printStackTrace();
            returnHolder = super.getViewHolder(v, viewType);
        }
        return returnHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        try{
            Object item = mList.get(position);
            if(holder instanceof SettingsViewHolder){
                SettingsViewHolder currentHolder = (SettingsViewHolder)holder;
                if(item instanceof String){
                    String val = (String)item;
                    // The lookbehind splits after each '#' and keeps the '#' on the left piece.
                    // For example, "{HIDEARROW}#Text Size" becomes ["{HIDEARROW}#", "Text Size"],
                    // so only the second piece is shown. A string with no '#' gives one piece, so
                    // split[1] throws and the catch below leaves the row unbound.
                    String[] split = val.split("(?<=#)");
                    String hideArrow = split[0];
                    String textViewValue = split[1];
                    currentHolder.mTextView.setText(textViewValue);
                    // The arrow is hidden only when the prefix contains "{HIDEARROW}#" with that
                    // exact case. Both branches set visibility because holders are reused.
                    if(hideArrow.contains("{HIDEARROW}#")){
                        currentHolder.mIconView.setVisibility(View.GONE);
                    }else{
                        currentHolder.mIconView.setVisibility(View.VISIBLE);
                    }
                    // Labels are matched exactly, ignoring case, except "App Version" and "Send
                    // Feedback", which match by a case-sensitive prefix. For example, "App Version
                    // 3" hides the divider.
                    if(isPlayStoreSubsriber){
                        if(textViewValue.equalsIgnoreCase("Text Size") || textViewValue.equalsIgnoreCase("Go to amNew York App") || textViewValue.equalsIgnoreCase("Delete my Account") || textViewValue.startsWith("App Version") || textViewValue.startsWith("Send Feedback")){
                            currentHolder.mGreyDivider.setVisibility(View.GONE);
                        }else{
                            currentHolder.mGreyDivider.setVisibility(View.VISIBLE);
                        }
                    }else{
                        if(textViewValue.equalsIgnoreCase("Text Size") || textViewValue.equalsIgnoreCase("Go to amNew York App") || textViewValue.equalsIgnoreCase("Manage Privacy") || textViewValue.startsWith("App Version") || textViewValue.startsWith("Send Feedback")){
                            currentHolder.mGreyDivider.setVisibility(View.GONE);
                        }else{
                            currentHolder.mGreyDivider.setVisibility(View.VISIBLE);
                        }
                    }
                    // Store data for click handler
                    holder.itemView.setTag(R.id.tag_metaItem, textViewValue);
                }
            }else if(holder instanceof GreySettingViewHolderSmall){
                GreySettingViewHolderSmall currentHolder = (GreySettingViewHolderSmall)holder;
                if(item instanceof String){
                    String val = (String)item;
                    // A small grey bar hides its bottom divider only when it is the
                    // "{SMALLGBLAST}" marker and the device counts as an extra-large tablet;
                    // mApplication comes from Adapter_Basic.
                    if(val.equalsIgnoreCase("{SMALLGBLAST}") && DeviceUtils.isXLargeTablet(mApplication)){
                        currentHolder.bottomGreyDivider.setVisibility(View.GONE);
                    }else{
                        currentHolder.bottomGreyDivider.setVisibility(View.VISIBLE);
                    }
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    /**
     * Holds no views, because grey bar rows need no binding.
     */
    protected class GreySettingViewHolder extends RecyclerView.ViewHolder {

        public GreySettingViewHolder(View view) {
            super(view);


        }
    }

    protected class GreySettingViewHolderSmall extends RecyclerView.ViewHolder {

        /**
         * If the small grey layout lacks this id, the field stays null and binding throws, which
         * onBindViewHolder catches.
         */
        public LinearLayout bottomGreyDivider;

        public GreySettingViewHolderSmall(View view) {
            super(view);
            try {
                bottomGreyDivider = view.findViewById(R.id.grey_divider_bottom);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    protected class SettingsViewHolder extends RecyclerView.ViewHolder {

        public TextView mTextView;
        public LinearLayout mGreyDivider;
        public ImageView mIconView;

        public SettingsViewHolder(View view) {
            super(view);
            try{

                mTextView = (TextView) view.findViewById(R.id.settingName);
                mGreyDivider = (LinearLayout) view.findViewById(R.id.grey_divider);
                mIconView = (ImageView) view.findViewById(R.id.arrow);
                if(mOnClickListener !=null){
                    view.setOnClickListener(mOnClickListener);
                }

            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

}
