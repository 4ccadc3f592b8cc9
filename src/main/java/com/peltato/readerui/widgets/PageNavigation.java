/*
 * Builds a page navigation bar by inflating widget_pagenavigation into itself and exposing the
 * start, end, left and right buttons, the page number and the saved text as public fields for
 * other code to wire up. All four constructors go through init. init also reads the phone toolbar
 * icon file names from the reader config into a list that is only logged. Any exception in init is
 * printed and swallowed, so views not yet looked up stay null.
 */
package com.peltato.readerui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peltato.readerui.R;
import com.peltato.readerui.ReaderUiConfigManager;
import com.sollario.reader_sdk.ReaderManagerInstance;

import java.util.ArrayList;
import java.util.Arrays;

public class PageNavigation extends RelativeLayout {
    
    public ImageView startButton;
    public ImageView endButton;
    public ImageView leftButton;
    public ImageView rightButton;
    public TextView pageNumber;
    public TextView savedText;

    public PageNavigation(Context context) {
        super(context);
        init(context);
    }

    public PageNavigation(Context context,
                          AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PageNavigation(Context context,
                          AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public PageNavigation(Context context,
                          AttributeSet attrs, int defStyleAttr,
                          int defStyleRes) {
        // Only defStyleAttr is passed to the superclass, and defStyleRes is not used.
        super(context, attrs, defStyleAttr);
        init(context);

    }

    protected void init(final Context context) {

        try {


            // With attachToRoot true, the inflated views become children of this layout, so the
            // findViewById calls below find them.
            LayoutInflater.from(context).inflate(
                    R.layout.widget_pagenavigation,
                    this,
                    true);
            // The SDK singleton's config manager is cast to ReaderUiConfigManager, and any other
            // type throws a ClassCastException caught below.
            ReaderUiConfigManager configManager =(ReaderUiConfigManager) ReaderManagerInstance.getInstance().getConfigManager();
            // Without a config model the size stays 0, giving an empty array and skipping the
            // loop.
            int iconsFileItemSize = 0 ;
            if(configManager.peltatoConfigModel!=null){
                iconsFileItemSize = configManager.getPeltatoConfigModel().readerToolbar.getIconsPhone().size();
            }
            String[] readerToolbarArray = new String[iconsFileItemSize];
            for (int i=0 ; i<readerToolbarArray.length ; i++){
                // Each pass reads the icon list through the getter again, so the list must keep
                // the size read above.
                readerToolbarArray[i] = configManager.getPeltatoConfigModel().readerToolbar.getIconsPhone().get(i).getIconFileName();
            }
            ArrayList<String> iconsFileItem = new ArrayList<String>(Arrays.asList(readerToolbarArray));
            Log.d("iconsFileItemSize",  String.valueOf(iconsFileItem.size())+" "+iconsFileItem);

            // In the layout editor preview the view lookups are skipped.
            if (!isInEditMode()) {
                startButton = findViewById(R.id.pageNavigation_start);
                endButton = findViewById(R.id.pageNavigation_end);
                leftButton = findViewById(R.id.pageNavigation_left);
                rightButton = findViewById(R.id.pageNavigation_right);
                pageNumber = findViewById(R.id.pageNavigation_pageNumber);
                savedText = findViewById(R.id.pageNavigation_savedtext);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
