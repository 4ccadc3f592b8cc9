/*
 * Shows a single switch bound to User.RETURN_ARTICLECHANGE. The switch starts from that value, and
 * each toggle is saved through User.saveReaderArticleReturnChange while the fragment is attached.
 */
package com.sollario.peltato.fragments.reader;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.sollario.peltato.R;
import com.sollario.peltato.User;
import com.sollario.peltato.fragments.Fragment_Basic;

public class Fragment_ReaderArticleSettings extends Fragment_Basic {

    @Override
    protected int getLayout() {
        return R.layout.fragment_reader_articlesetting;
    }

    @Override
    protected void setupViews(View root, Bundle savedInstanceState) {
        try {
            //Locate controls
            Switch changeArticle = (Switch) root.findViewById(R.id.layout_switchview);
            if (changeArticle != null) {
                // The initial state is set before the listener is attached, so showing the current
                // value does not trigger a save.
                changeArticle.setChecked(User.RETURN_ARTICLECHANGE);
                changeArticle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        onArticleChecked(buttonView, isChecked);
                    }
                });
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void setupContent(Bundle savedInstanceState) {
        try {

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Toggles made while the fragment is detached or has no activity are not saved.
     */
    protected void onArticleChecked(CompoundButton buttonView, boolean isEnabled){
        try {
            if(this.isAdded() && getActivity() != null) {
                User.saveReaderArticleReturnChange(getActivity(), isEnabled);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
