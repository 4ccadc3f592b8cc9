/*
 * Shows the first two stored edition covers side by side with a module title. The cover list is
 * read from MyDataHolder on each bind. For each cover, the holder asks the core downloads helper
 * to convert the desktop edition guid, and on success it rebuilds the cover path with the
 * converted edition and loads it into that side's image view. Both cover views share the item
 * click listener and carry the cover and its page number as tags, while the row itself gets no
 * click listener. Recycling cancels pending image work and puts the placeholder back.
 */
package com.sollario.peltato.viewholder.sectionfrontnew;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollario.downloads.components.BaseError;
import com.sollario.images.ImageHandler;
import com.sollario.peltato.MyDataHolder;
import com.sollario.peltato.R;
import com.sollario.peltato.components.Listeners;
import com.sollario.peltato.models.EditionCoverModel;
import com.sollario.peltato.utilities.modules.SectionFrontItemModuleNew;
import com.sollario.peltato.viewholder.BasePeltatoViewHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class TodaysPaperVH extends BasePeltatoViewHolder{

    /**
     * These are the left and right cover views. Each gets the item click listener and, once bound,
     * the cover model and page as metaItem and metaPosition tags.
     */
    public ImageView leftEdition, rightEdition;

    private TextView txtPaperModule;

    public TodaysPaperVH(View itemView, View.OnClickListener onClickItemListener) {
        super(itemView, onClickItemListener);
        try {
            //Find views...
            leftEdition = (ImageView) itemView.findViewById(R.id.layout_imageview_left);
            rightEdition = (ImageView) itemView.findViewById(R.id.layout_imageview_right);
            txtPaperModule = (TextView) itemView.findViewById(R.id.layout_textview_title);

            //Add click...
            if (leftEdition != null && onClickItemListener != null) {
                leftEdition.setOnClickListener(onClickItemListener);
            }
            //Add click...
            if (rightEdition != null && onClickItemListener != null) {
                rightEdition.setOnClickListener(onClickItemListener);
            }

            // The row's own listener is set to null, so only the two covers use the item click
            // listener.
            itemView.setOnClickListener(null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void bindDataToViewHolder(Object object, int position) {
        super.bindDataToViewHolder(object, position);

        try {
            itemView.getContext();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
            final String currentDateString = simpleDateFormat.format(new Date());

            //Display the first two stored edition covers...
            Object storedCoverList = MyDataHolder.getInstance().getData("nv4_editioncoverlist.bodge");
            // The stored list must hold at least one cover. With none, get throws and the outer
            // catch skips the title as well.
            if (storedCoverList instanceof ArrayList) {
                ArrayList<EditionCoverModel> coverModelArrayList = (ArrayList<EditionCoverModel>) storedCoverList;

                EditionCoverModel leftEditionCover = coverModelArrayList.get(0);
                // A single stored cover binds only the left view, and the right view keeps what it
                // showed before.
                EditionCoverModel rightEditionCover = coverModelArrayList.size() > 1 ? coverModelArrayList.get(1) : null;

                //Only populate left hand cover iv if work to do...
                if (leftEditionCover != null) {
                    String leftCoverPath = leftEditionCover.mCover;
                    downloadThumbnail(leftEditionCover.mEditionGuid, leftEditionCover, leftCoverPath, leftEdition);
                    // mPage must parse as an int. Otherwise NumberFormatException reaches the
                    // outer catch, which skips the right cover and the title too.
                    int leftCurrentPage = Integer.parseInt(leftEditionCover.mPage);
                    leftEdition.setTag(R.id.tag_metaItem, leftEditionCover);
                    leftEdition.setTag(R.id.tag_metaPosition, leftCurrentPage);
                }

                //Only populate right hand cover iv if work to do...
                if(rightEditionCover != null) {
                    String rightCoverPath = rightEditionCover.mCover;
                    downloadThumbnail(rightEditionCover.mEditionGuid, rightEditionCover, rightCoverPath, rightEdition);
                    int rightCurrentPage = Integer.parseInt(rightEditionCover.mPage);
                    rightEdition.setTag(R.id.tag_metaItem, rightEditionCover);
                    rightEdition.setTag(R.id.tag_metaPosition, rightCurrentPage);
                }
            }




            if (txtPaperModule != null && object instanceof SectionFrontItemModuleNew) {
                String moduleTitle = ((SectionFrontItemModuleNew)object).moduleTitle;

                // An empty or null module title falls back to the string resource, and the result
                // is trimmed before display.
                if(TextUtils.isEmpty(moduleTitle)){
                    moduleTitle = txtPaperModule.getResources().getString(R.string.text_paper_module_headline_tab);
                }
                txtPaperModule.setText(moduleTitle.trim());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Conversion runs through the downloads helper, and the cover image is loaded only from its
     * success callback, so the view keeps its current image until then. The editionGuid argument
     * is the key for both the conversion and the stored result.
     */
    private void downloadThumbnail(String editionGuid, EditionCoverModel item, String coverPath, final ImageView mImageView) {
        myApplication.mCoreDownloadsHelper.convertDesktopEditionToAppEdition(itemView.getContext(), editionGuid, new Listeners.Listener_CoreDownload() {
            @Override
            public void downloadSuccessful() {
                //Gather edition conversion...
                //Load cover image with placeholder...

                try {
                    String currentGuid = editionGuid;
                    String appEdition = "";
                    String newCoverPath = "";

                    Object storedEdition = MyDataHolder.getInstance().getData("editionConversion_" + currentGuid);
                    if (storedEdition instanceof String) {
                        appEdition = (String) storedEdition;
                    }

                    // Every occurrence of the desktop guid in the path is swapped for the app
                    // edition. For example, guid G1 stored as A7 turns /G1/cover.jpg into
                    // /A7/cover.jpg. With no String stored, the guid is removed from the path.
                    newCoverPath = coverPath.replace(currentGuid, appEdition);

                    loadImage(newCoverPath, mImageView, null);


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void downloadFailed(String readerAppGuid, BaseError downloadsError){
                //No conversion available...
                try{
                    String errorMessage = myApplication.getResources().getString(R.string.readererr_editionnotfound);
                    // A failed conversion shows a toast with the edition-not-found message and
                    // leaves the cover image as it was.
                    myApplication.displayToast(errorMessage, false);

                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void downloadUrl(String url) {

            }
        },true);
    }

    @Override
    public void recycleViewHolder() {
        super.recycleViewHolder();
        try {
            if (this.leftEdition != null) {
                // Pending ImageHandler work on the view is cancelled and the placeholder is put
                // back. setTag(null) clears only the unkeyed tag, so the metaItem and metaPosition
                // tags stay in place.
                ImageHandler.getInstance().cancelWork(this.leftEdition);
                this.leftEdition.setImageResource(R.drawable.placeholder);
                this.leftEdition.setTag(null);
            }
            if (this.rightEdition != null) {
                ImageHandler.getInstance().cancelWork(this.rightEdition);
                this.rightEdition.setImageResource(R.drawable.placeholder);
                this.rightEdition.setTag(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
