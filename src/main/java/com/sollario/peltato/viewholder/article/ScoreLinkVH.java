/*
 * Shows one game as a score row: team names and logos, plus either a schedule line for a game that
 * is not yet scored or both scores once there is score data. bindDataToViewHolder picks between
 * the two layouts from the status fields and the home score. It then loads both logos through the
 * base class's loadImage and tags the row with the game and its position. recycleViewHolder clears
 * the texts and hides and empties both logos, so a reused row shows nothing of the last game until
 * it is bound again.
 */
package com.sollario.peltato.viewholder.article;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollario.peltato.R;
import com.sollario.peltato.models.scores.GameModel;
import com.sollario.peltato.viewholder.BasePeltatoViewHolder;

public class ScoreLinkVH extends BasePeltatoViewHolder {

    public TextView mGameInfoTV;
    public ImageView mTeam1IV;
    public ImageView mTeam2IV;
    public TextView mTeam1TitleTV;
    public TextView mTeam2TitleTV;
    public TextView mTeam1ScoreTV;
    public TextView mTeam2ScoreTV;
    public TextView mScheduleTV;
    public View mScheduleContainer;
    public View mScoreContainer;

    public ScoreLinkVH(View itemViewToBind, View.OnClickListener onClickListener) {
        super(itemViewToBind, onClickListener);
        try {
            mGameInfoTV = (TextView) itemView.findViewById(R.id.layout_textview_info);
            mTeam1IV = (ImageView) itemView.findViewById(R.id.scores_team1_image);
            mTeam1TitleTV = (TextView) itemView.findViewById(R.id.scores_team1_title);
            mTeam2IV = (ImageView) itemView.findViewById(R.id.scores_team2_image);
            mTeam2TitleTV = (TextView) itemView.findViewById(R.id.scores_team2_title);

            mScheduleContainer = itemView.findViewById(R.id.layout_container_top);
            mScheduleTV = (TextView) itemView.findViewById(R.id.scores_schedule_time);

            mScoreContainer = itemView.findViewById(R.id.layout_container_bottom);
            mTeam1ScoreTV = (TextView) itemView.findViewById(R.id.scores_team1_score);
            mTeam2ScoreTV = (TextView) itemView.findViewById(R.id.scores_team2_score);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void bindDataToViewHolder(GameModel gameItem, int position) {
        try {
            String status1 = gameItem.status1;
            // A game counts as not started when status1 is "scheduled" in any case or homeScore is
            // exactly empty; a null homeScore does not match, so that game takes the score branch
            // and shows blank scores.
            if ("scheduled".equalsIgnoreCase(status1)||"".equalsIgnoreCase(gameItem.homeScore)) {
                if(mScoreContainer!=null) {
                    mScoreContainer.setVisibility(View.GONE);
                }
                if(mScheduleTV!=null) {
                    mScheduleTV.setVisibility(View.VISIBLE);
                    // The schedule line shows the status field, not status1.
                    mScheduleTV.setText(gameItem.status);
                }
            }
            else {
                if(mScoreContainer!=null) {
                    mScoreContainer.setVisibility(View.VISIBLE);
                }

                // Team 1 is the away side and team 2 the home side, matching the logos and titles
                // below; a null or empty score shows as blank.
                if(mTeam1ScoreTV!=null) {
                    String title = "";
                    if (!TextUtils.isEmpty(gameItem.awayScore)) {
                        title = gameItem.awayScore;
                    }
                    mTeam1ScoreTV.setText(title);
                }
                if(mTeam2ScoreTV!=null) {
                    String title = "";
                    if (!TextUtils.isEmpty(gameItem.homeScore)) {
                        title = gameItem.homeScore;
                    }
                    mTeam2ScoreTV.setText(title);
                }
                // Finished games (status1 "complete" or "F", or status "F", in any case) hide the
                // schedule line; other scored games keep whatever text and visibility it already
                // had.
                if ("complete".equalsIgnoreCase(status1)||"F".equalsIgnoreCase(status1)||"F".equalsIgnoreCase(gameItem.status)) {
                    mScheduleTV.setText("");
                    mScheduleTV.setVisibility(View.GONE);
                }
            }

            if (mGameInfoTV!=null) {
                // An empty status leaves the previous info text in place, since recycleViewHolder
                // does not clear this view.
                if (!TextUtils.isEmpty(gameItem.status)) {
                    mGameInfoTV.setText(gameItem.status);
                }
            }

            // The away logo goes to team 1 and the home logo to team 2.
            loadImage(gameItem.awayLogoUrl, mTeam1IV);
            loadImage(gameItem.homeLogoUrl, mTeam2IV);


            String titleContent = gameItem.away;
            if(mTeam1TitleTV!=null) {
                mTeam1TitleTV.setText(titleContent);
            }

            titleContent = gameItem.home;
            if(mTeam2TitleTV!=null) {
                mTeam2TitleTV.setText(titleContent);
            }

            // Stores the game and its list position as row tags, overwriting those from any
            // earlier bind.
            itemView.setTag(R.id.tag_metaItem, gameItem);
            itemView.setTag(R.id.tag_metaPosition, position);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void recycleViewHolder() {
        // Container visibility and the info text are not reset here; the next bind sets container
        // visibility in both branches.
        try {
            // Each text is cleared only when it is non-empty, so views that are already blank get
            // no setText call.
            if(mTeam1ScoreTV!=null && !TextUtils.isEmpty(mTeam1ScoreTV.getText())) {
                mTeam1ScoreTV.setText("");
            }
            if(mTeam2ScoreTV!=null && !TextUtils.isEmpty(mTeam2ScoreTV.getText())) {
                mTeam2ScoreTV.setText("");
            }
            if(mTeam1TitleTV!=null && !TextUtils.isEmpty(mTeam1TitleTV.getText())) {
                mTeam1TitleTV.setText("");
            }
            if(mTeam2TitleTV!=null && !TextUtils.isEmpty(mTeam2TitleTV.getText())) {
                mTeam2TitleTV.setText("");
            }
            if(mScheduleTV!=null && !TextUtils.isEmpty(mScheduleTV.getText())) {
                mScheduleTV.setText("");
            }

            // Logos are hidden, emptied with resource 0 and have their tag_metakey tag cleared.
            if (mTeam1IV != null) {
                mTeam1IV.setVisibility(View.INVISIBLE);
                mTeam1IV.setImageResource(0);
                mTeam1IV.setTag(R.id.tag_metakey, null);
            }
            if (mTeam2IV != null) {
                mTeam2IV.setVisibility(View.INVISIBLE);
                mTeam2IV.setImageResource(0);
                mTeam2IV.setTag(R.id.tag_metakey, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
