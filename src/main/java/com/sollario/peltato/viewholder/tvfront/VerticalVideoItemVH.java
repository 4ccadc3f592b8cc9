/*
 * Binds one vertical video card: thumbnail, formatted duration, a looping muted animation preview
 * and the card click. Each holder owns two ExoPlayers, a default one and one built with an HLS
 * media source factory. Bind sends the animation URL to the HLS player when it contains "m3u8" and
 * to the default one otherwise, attaching the chosen player to the PlayerView. The animation Uri
 * is also stored as a tag on the VideoView, which RowVerticalVideoVH reads to decide whether a
 * focused card has a preview.
 */
package com.sollario.peltato.viewholder.tvfront;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MimeTypes;
import androidx.media3.common.Player;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.hls.DefaultHlsDataSourceFactory;
import androidx.media3.exoplayer.hls.HlsMediaSource;
import androidx.media3.ui.PlayerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sollario.peltato.R;
import com.sollario.peltato.utilities.PeltatoEnums;
import com.sollario.peltato.utilities.modules.SectionFrontItemModuleNew;
import com.sollario.peltato.utilities.modules.SectionFrontRowModule;
import com.sollario.peltato.viewholder.sectionfrontnew.MediaVH;
import com.sollario.utilities.NetworkUtils;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class VerticalVideoItemVH extends MediaVH {
    View itemView;
    TextView durationTextView;
    VideoView layout_video_view;
    ImageView playIconImageView, image_view_thumb;
    View view_empty, verticalVideoItem;
    PlayerView vv_player;
    ExoPlayer player, playerHLSSupport;

    /**
     * Every item of the enclosing row. At bind it is wrapped into a row module and tagged on
     * itemView as tag_metaParent, the same view handed to onClicked.
     */
    ArrayList<Object> rowItemsObject;
    View.OnClickListener onClicked;

    public VerticalVideoItemVH(@NonNull View itemView, ArrayList<Object> rowItemsObject, View.OnClickListener onClicked
            , View.OnClickListener mOnLikeClickListener
            , View.OnClickListener mOnNotLikeClickListener
    ) {
        super(itemView, null,mOnLikeClickListener,mOnNotLikeClickListener);
        this.itemView = itemView;
        this.onClicked = onClicked;
        this.rowItemsObject = rowItemsObject;
        playIconImageView = (ImageView) itemView.findViewById(R.id.playIconImageView);
        durationTextView = (TextView) itemView.findViewById(R.id.durationTextView);
        layout_video_view = (VideoView) itemView.findViewById(R.id.layout_video_view);
        image_view_thumb = (ImageView) itemView.findViewById(R.id.layout_imageview);
        verticalVideoItem = itemView.findViewById(R.id.card_vertical_video);
        view_empty = itemView.findViewById(R.id.view_empty);
        vv_player = itemView.findViewById(R.id.vv_player);
        // Both players repeat forever at volume 0, so previews loop silently. One pair per holder
        // is reused for every bind.
        player = new ExoPlayer.Builder(itemView.getContext()).build();
        player.setRepeatMode(Player.REPEAT_MODE_ALL);
        player.setVolume(0);

        playerHLSSupport = new ExoPlayer.Builder(itemView.getContext())
                .setMediaSourceFactory(new HlsMediaSource.Factory(new DefaultHlsDataSourceFactory(new DefaultHttpDataSource.Factory())))
                .build();
        playerHLSSupport.setRepeatMode(Player.REPEAT_MODE_ALL);
        playerHLSSupport.setVolume(0);
        // Both players are released when the screen that shows the card is destroyed.
        if (itemView.getContext() instanceof LifecycleOwner) {
            ((LifecycleOwner) itemView.getContext()).getLifecycle().addObserver(new DefaultLifecycleObserver() {
                @Override
                public void onDestroy(@NonNull LifecycleOwner owner) {
                    player.release();
                    playerHLSSupport.release();
                }
            });
        }
    }

    @Override
    public int getInternalHorizontalPadding(Context context) {
        // getDimensionPixelOffset converts the dimension to pixels and truncates it to an int.
        return context.getResources().getDimensionPixelOffset(R.dimen.basedimen_3);
    }

    @Override
    public void bindDataToViewHolder(Object data, int position) {
        super.bindDataToViewHolder(data, position);
        try {
            if (data instanceof SectionFrontItemModuleNew) {
                SectionFrontItemModuleNew temp = (SectionFrontItemModuleNew) data;
                // A null stubModel shows the empty placeholder and leaves everything else from any
                // earlier bind as it was.
                if (temp.stubModel != null) {
                    if(titleTV != null) {
                        titleTV.setVisibility(View.VISIBLE);
                    }
                    if (view_empty != null) {
                        view_empty.setVisibility(View.GONE);
                    }
                    playIconImageView.setImageResource(R.drawable.play);
                    image_view_thumb.setVisibility(View.VISIBLE);
                    // A non-positive duration clears the text.
                    if (temp.stubModel.duration > 0) {
                        durationTextView.setText(formatTime(temp.stubModel.duration));
                    } else {
                        durationTextView.setText("");
                    }

                    if (temp.stubModel.image != null) {
                        // Offline the thumbnail is not requested at all. DiskCacheStrategy.ALL
                        // keeps both the source and the transformed image on disk.
                        if (NetworkUtils.isConnected(image_view_thumb.getContext())) {
                            Glide.with(image_view_thumb.getContext()).load(temp.stubModel.image.image_path_large)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop()
                                    .into(image_view_thumb);
                        }

                        String url = temp.stubModel.image.animation;
                        // No animation: hide the player view, show thumbnail, play icon and
                        // duration, and clear the tag so autoPlayVideo treats the card as having
                        // no preview.
                        if (TextUtils.isEmpty(url)) {
                            vv_player.setVisibility(View.INVISIBLE);
                            image_view_thumb.setVisibility(View.VISIBLE);
                            playIconImageView.setVisibility(View.VISIBLE);
                            durationTextView.setVisibility(View.VISIBLE);
                            layout_video_view.setTag(R.id.tag_vertical_animated_video,null);
                        } else {
                            try {
                                Uri uri = Uri.parse(url);
                                // The tag is set before any player setup, so it stays even if the
                                // setup below throws; that exception is only printed.
                                layout_video_view.setTag(R.id.tag_vertical_animated_video, uri);
                                // Substring match anywhere in the URL, query string included. For
                                // example ".../clip.m3u8?x=1" goes to the HLS player with an
                                // explicit M3U8 MIME type, while ".../clip.mp4" goes to the
                                // default player.
                                if (!url.contains("m3u8")) {
                                    vv_player.setPlayer(player);
                                    vv_player.setUseController(false);
                                    MediaItem mediaItem = MediaItem.fromUri(uri);
                                    player.setMediaItem(mediaItem);
                                    // The player is prepared even offline. play() and showing the
                                    // player view happen only while connected; offline the player
                                    // view keeps its previous visibility.
                                    player.prepare();
                                    if (NetworkUtils.isConnected(image_view_thumb.getContext())) {
                                        vv_player.setVisibility(View.VISIBLE);
                                        player.play();
                                    }
                                } else {
                                    vv_player.setPlayer(playerHLSSupport);
                                    vv_player.setUseController(false);
                                    MediaItem mediaItem = new MediaItem.Builder()
                                            .setUri(url)
                                            .setMimeType(MimeTypes.APPLICATION_M3U8)
                                            .build();
                                    playerHLSSupport.setMediaItem(mediaItem);
                                    playerHLSSupport.prepare();
                                    if (NetworkUtils.isConnected(image_view_thumb.getContext())) {
                                        vv_player.setVisibility(View.VISIBLE);
                                        playerHLSSupport.play();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // A fresh VerticalVideoModuleRow module is built on every bind around the same
                    // shared list.
                    if (rowItemsObject != null && rowItemsObject.size() > 0) {
                        SectionFrontRowModule rowModule = new SectionFrontRowModule(PeltatoEnums.SectionFrontRowType.VerticalVideoModuleRow, rowItemsObject);
                        itemView.setTag(R.id.tag_metaParent, rowModule);
                    }

                    if (verticalVideoItem != null && onClicked != null) {
                        // The listener sits on the inner card but passes the whole itemView on, so
                        // onClicked gets the view carrying tag_metaParent. Offline it shows a
                        // short toast instead.
                        verticalVideoItem.setOnClickListener(view -> {
                            if (NetworkUtils.isConnected(itemView.getContext())) {
                                onClicked.onClick(itemView);
                            } else {
                                Toast.makeText(itemView.getContext(), itemView.getContext().getString(R.string.No_Internet_Connection), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } else {
                    if (view_empty != null) {
                        view_empty.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Splits the duration into whole minutes and leftover seconds, each shown with at least two
     * digits, and minutes are not capped at 59. For example, 125000 ms gives 2 min and 125 - 120 =
     * 5 s, so "02:05". 3723000 ms gives "62:03".
     */
    public String formatTime(long durationInMillis) {
        return String.format(Locale.ENGLISH, "%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(durationInMillis),
                TimeUnit.MILLISECONDS.toSeconds(durationInMillis) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(durationInMillis))
        );
    }
}
