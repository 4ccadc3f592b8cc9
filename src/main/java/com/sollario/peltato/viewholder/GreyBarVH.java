/*
 * Draws a grey divider row for a GreyBarModule. The constructor looks up the divider view once.
 * Each bind either collapses the whole row or shows it and sets the divider's side margins: zero
 * for a full-width bar, the sixteen dimension otherwise.
 */
package com.sollario.peltato.viewholder;

import android.view.View;
import android.view.ViewGroup;

import com.sollario.peltato.R;
import com.sollario.peltato.utilities.modules.GreyBarModule;

public class GreyBarVH extends BasePeltatoViewHolder
{
    public View mGreyDivider;
    /**
     * Defaults to true. When false, binding sets the row to GONE whatever the module says, and the
     * margin logic is skipped.
     */
    public boolean misVisible= true;

    public GreyBarVH(View v, View.OnClickListener clickListener) {
        super(v, clickListener);
        try
        {
            mGreyDivider = v.findViewById(R.id.layout_greydivider);
        }
        catch(Exception e){e.printStackTrace();}
    }

    @Override
    public void bindDataToViewHolder(Object obj, int position)
    {
        super.bindDataToViewHolder(obj, position);
        try
        {
            if(obj instanceof GreyBarModule)
            {
                GreyBarModule objGBM = ((GreyBarModule)obj);

                boolean fullWidth = objGBM.fullWidth;

                if(misVisible){
                    itemView.setVisibility(View.VISIBLE);
                    if(mGreyDivider!=null){
                        // getDimension returns pixels as a float, and the cast truncates them, so
                        // a value of 42.0 becomes 42 pixels.
                        int margin = (int)itemView.getContext().getResources().getDimension(R.dimen.sixteen);
                        // The cast needs the divider's layout params to support margins; any other
                        // type throws, and the outer catch ends the bind. The margins are changed
                        // on the existing params object.
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mGreyDivider.getLayoutParams();
                        if(params!=null){
                            // An example: a fullWidth module gets left and right margins of 0, and
                            // any other module gets the sixteen dimension on both sides.
                            if(fullWidth){
                                params.leftMargin = 0;
                                params.rightMargin = 0;
                            }
                            else{
                                params.leftMargin = margin;
                                params.rightMargin = margin;
                            }
                        }
                    }
                }else{
                    itemView.setVisibility(View.GONE);
                }

            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

}
