/*
 * Extends the media holder to bind a TV video row. It marks the row as now playing when the row's
 * stub id matches the id of the media stub passed in, and it sets the title's font, colour and
 * line limits. It routes watch-now, more-info and image taps to a ListenerTvItems and switches
 * between a live indicator and the image action container. The four-argument bind is an overload,
 * not an override, so a call to the two-argument bind goes straight to MediaVH and leaves these
 * parts untouched. All of this happens only for stubs that are a VideoModel.
 */
package com.sollario.peltato.viewholder.sectionfrontnew;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;

import com.sollario.peltato.R;
import com.sollario.peltato.components.Listeners;
import com.sollario.peltato.models.StubModel;
import com.sollario.peltato.models.VideoModel;
import com.sollario.peltato.utilities.modules.SectionFrontItemModuleNew;
import com.sollario.utilities.DeviceUtils;

public class TVVideoVH extends MediaVH {

    public TextView nowPlayingView;
    public TextView liveVideoIndicator;
    /**
     * This field is stored from the constructor, but the click handlers below use the listener
     * passed to the bind call, which shadows this field.
     */
    public Listeners.ListenerTvItems tvListener;

    public TVVideoVH(View itemView, View.OnClickListener onClickItemListener, View.OnClickListener onMoreClickListener, View.OnClickListener onMiddleClickListener, Listeners.ListenerTvItems tvListener) {
        super(itemView, onClickItemListener, onMoreClickListener, onMiddleClickListener);

        this.tvListener = tvListener;

        this.nowPlayingView = (TextView) itemView.findViewById(R.id.layout_nowplaying);
        this.liveVideoIndicator = (TextView) itemView.findViewById(R.id.layout_video_live_indicator);
    }

    /**
     * mediaStubModel supplies the id compared against this row's video, and when it is null no row
     * is marked as now playing.
     */
    public void bindDataToViewHolder(Object object, StubModel mediaStubModel, final int position, final Listeners.ListenerTvItems tvListener) {

        //Call super method of this view holders super class...
        super.bindDataToViewHolder(object, position);

        try {
            if (object instanceof SectionFrontItemModuleNew) {
                SectionFrontItemModuleNew moduleNew = (SectionFrontItemModuleNew) object;
                final Context context = itemView.getContext();
                final StubModel stubModel = moduleNew.stubModel;

                if (stubModel instanceof VideoModel) {
                    VideoModel videoModel = (VideoModel) stubModel;
                    //Now playing...
                    if (nowPlayingView != null) {
                        boolean isNowPlaying = false;

                        //Are we playing this video?
                        if (mediaStubModel != null && stubModel != null) {
                            String currentlyPlayingId = mediaStubModel.id;
                            String stubId = videoModel.id;

                            // Both ids must be non-empty and equal. For example, ids "v12" and
                            // "v12" show the label, while two empty ids do not.
                            if (!TextUtils.isEmpty(currentlyPlayingId) && !TextUtils.isEmpty(stubId) && currentlyPlayingId.equals(stubId)) {
                                isNowPlaying = true;
                            }
                        }

                        if (isNowPlaying) {
                            nowPlayingView.setVisibility(View.VISIBLE);
                        } else {
                            nowPlayingView.setVisibility(View.GONE);
                        }
                    }


                    // The title gets the default normal typeface, and the bundled font is only a
                    // fallback for a null result. The reference comparison skips setTypeface when
                    // the same object is already set.
                    Typeface managerFont = Typeface.defaultFromStyle(Typeface.NORMAL);
                    int textColour = moduleNew.textColour;
                    if (managerFont == null) {
                        managerFont = ResourcesCompat.getFont(itemView.getContext(), R.font.lato_blackregular);
                    }

                    if (this.titleTV.getTypeface() != managerFont) {
                        this.titleTV.setTypeface(managerFont);
                    }

                    // -999 means no colour was set
                    if (textColour != -999) {
                        titleTV.setTextColor(textColour);
                    }

                    // On phones, the three-line limit is applied only to a non-empty title. On
                    // extra-large tablets, the title always gets a fixed height of 110 pixels and
                    // three lines.
                    if (!DeviceUtils.isXLargeTablet(itemView.getContext())) {
                        if (stubModel.title != null &&!stubModel.title.isEmpty()) {
                            titleTV.setMaxLines(3);
                        }
                    } else {
                        if (DeviceUtils.isXLargeTablet(itemView.getContext())) {
                            titleTV.setHeight(110);
                            titleTV.setMaxLines(3);
                        }
                    }

                    // Handlers are replaced on every bind and capture this bind's stub, while the
                    // position is read with getAdapterPosition at tap time. A row that moved since
                    // binding therefore reports its current position.
                    mWatchNowBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (tvListener != null) {
                                tvListener.onItemClicked(stubModel, getAdapterPosition());
                            } else {
                                Toast.makeText(context, "tvListener is null", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    mMoreInfoBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (tvListener != null) {
                                tvListener.onMoreInfoClicked(stubModel);
                            }
                        }
                    });
                    imageIV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (tvListener != null) {
                                tvListener.onItemClicked(stubModel, getAdapterPosition());
                            } else {
                                Toast.makeText(context, "tvListener is null", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });


                    // A live video shows the indicator and hides the image action container, but
                    // only when the indicator view exists. A non-live video does the reverse, but
                    // only when the container exists.
                    if(videoModel.live){
                        if(liveVideoIndicator != null) {
                            liveVideoIndicator.setVisibility(View.VISIBLE);
                            if(imageActionContainer != null) {
                                imageActionContainer.setVisibility(View.GONE);
                            }
                        }
                    }else{
                        if(imageActionContainer != null) {
                            imageActionContainer.setVisibility(View.VISIBLE);
                            if(liveVideoIndicator != null) {
                                liveVideoIndicator.setVisibility(View.GONE);
                            }
                        }
                    }

                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getInternalHorizontalPadding(Context context) {
        // Uses basedimen_3 as a pixel offset, which rounds the dimension down to whole pixels.
        return context.getResources().getDimensionPixelOffset(R.dimen.basedimen_3);
    }
}
