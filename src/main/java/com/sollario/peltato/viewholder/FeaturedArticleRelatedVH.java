/*
 * Binds one entry of a parent module's related-media list into a reusable row. The row's position
 * picks a StubModel from the parent's relatedMedia list, and that model's title fills the
 * inherited title view. The item, the parent and the position are then stored as view tags so a
 * click can find them. Recycling runs the superclass reset and then drops the parent tag.
 */
package com.sollario.peltato.viewholder;

import android.util.Log;
import android.view.View;

import com.sollario.peltato.R;
import com.sollario.peltato.models.StubModel;
import com.sollario.peltato.utilities.modules.SectionFrontItemModuleNew;
import com.sollario.peltato.viewholder.sectionfrontnew.ArticleSimpleVH;
import com.sollario.utilities.Consts;

public class FeaturedArticleRelatedVH extends ArticleSimpleVH {

    public FeaturedArticleRelatedVH(View itemView, View.OnClickListener clickListener, View.OnClickListener secondClickListener, View.OnClickListener thirdClickListener) {
        super(itemView, clickListener, secondClickListener, thirdClickListener);
    }

    @Override
    public void bindDataToViewHolder(Object objParent, int position)
    {
        try
        {
            if(objParent instanceof SectionFrontItemModuleNew)
            {
                SectionFrontItemModuleNew objSFIMN  = (SectionFrontItemModuleNew)objParent;

                // position indexes relatedMedia directly, so it must be inside the list's bounds;
                // an out-of-range position throws, the catch below swallows it, and the row keeps
                // whatever it showed before.
                StubModel stubModel =  objSFIMN.stubModel.relatedMedia.get(position);

                if(titleTV!=null)
                {
                    String title = stubModel.title;
                    titleTV.setText(title);
                }

                // These three tags are written only on the matching-type path, so a row bound with
                // any other object keeps the tags from its previous bind.
                itemView.setTag(R.id.tag_metaItem,stubModel);
                itemView.setTag(R.id.tag_metaParent,objSFIMN);
                itemView.setTag(R.id.tag_metaPosition, position);

            }
            else
            {
                // Any object that is not a SectionFrontItemModuleNew leaves the row untouched and
                // is only logged, and only when the debug flag is on.
                if(Consts.isDebug)Log.e("AppCore", "Object: " + objParent);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void recycleViewHolder()
    {
        super.recycleViewHolder();
        try
        {
            itemView.setTag(R.id.tag_metaParent, null);
        }
        catch(Exception e){e.printStackTrace();}
    }
}
