/*
 * Binds one game's GameModel to a score card: two team logos and names, a score block or a status
 * line, and a link label. The constructor looks up each child view once, and most later writes
 * check those fields for null. bindDataToViewHolder picks the score or the schedule layout from
 * status1 and homeScore, then fills labels and logos and tags the root view with the model and
 * position. recycleViewHolder blanks the texts and images so a reused card shows nothing of its
 * last game.
 */
package com.sollario.peltato.viewholder.scores;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollario.peltato.R;
import com.sollario.peltato.models.scores.GameModel;
import com.sollario.peltato.viewholder.BasePeltatoViewHolder;

public class GameVH extends BasePeltatoViewHolder {

    public TextView mTextView;
    public ImageView mTeam1IV;
    public TextView mTeam1TitleTV;

    public ImageView mTeam2IV;
    public TextView mTeam2TitleTV;

    public TextView mTeam1ScoreTV;
    public TextView mTeam2ScoreTV;

    public TextView mScheduleTV;

    public TextView mGameInfoTV;
    public View mScheduleContainer;
    public View mScoreContainer;


    /**
     * Any exception during the lookups is only printed, which leaves the fields after the failing
     * lookup null.
     */
    public GameVH(View itemView, View.OnClickListener onClickListener) {
        super(itemView, onClickListener);
        try {
            mTextView = itemView.findViewById(R.id.layout_textview);
            mGameInfoTV = itemView.findViewById(R.id.layout_textview_info);

            mTeam1IV = itemView.findViewById(R.id.scores_team1_image);
            mTeam1TitleTV = itemView.findViewById(R.id.scores_team1_title);

            mTeam2IV = itemView.findViewById(R.id.scores_team2_image);
            mTeam2TitleTV = itemView.findViewById(R.id.scores_team2_title);

            mScheduleContainer = itemView.findViewById(R.id.layout_container_top);
            mScheduleTV = itemView.findViewById(R.id.scores_schedule_time);

            mScoreContainer = itemView.findViewById(R.id.layout_container_bottom);
            mTeam1ScoreTV = itemView.findViewById(R.id.scores_team1_score);
            mTeam2ScoreTV = itemView.findViewById(R.id.scores_team2_score);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void bindDataToViewHolder(GameModel item, int position) {
        try {

            // Scores show unless status1 is "scheduled" in any case or homeScore is exactly empty;
            // a null homeScore is not equal to "" and so also takes this branch. Example: status1
            // "final" with homeScore "3" comes here, while status1 "Scheduled" goes to the else
            // branch.
            if(!"scheduled".equalsIgnoreCase(item.status1) && !"".equalsIgnoreCase(item.homeScore)){
                if(mScoreContainer != null)
                    mScoreContainer.setVisibility(View.VISIBLE);

                // The away side fills the team 1 slot and the home side fills team 2, the same
                // order the logos and titles use below; a null or empty score shows as blank.
                if(mTeam1ScoreTV != null){
                    String score = "";
                    if(!TextUtils.isEmpty(item.awayScore))
                        score = item.awayScore;
                    mTeam1ScoreTV.setText(score);
                }
                if(mTeam2ScoreTV != null){
                    String score = "";
                    if(!TextUtils.isEmpty(item.homeScore))
                        score = item.homeScore;
                    mTeam2ScoreTV.setText(score);
                }

                // Finished games, with status1 "complete" or "F" or status "F", hide the status
                // line; any other status, such as a game in progress, is shown beside the scores.
                if("complete".equalsIgnoreCase(item.status1) || "F".equalsIgnoreCase(item.status1) || "F".equalsIgnoreCase(item.status)) {
                    mScheduleTV.setText("");
                    mScheduleTV.setVisibility(View.GONE);
                } else{
                    mScheduleTV.setText(item.status);
                    mScheduleTV.setVisibility(View.VISIBLE);
                }
            } else {
                if(mScoreContainer != null)
                    mScoreContainer.setVisibility(View.GONE);

                if(mScheduleTV != null) {
                    mScheduleTV.setVisibility(View.VISIBLE);
                    mScheduleTV.setText(item.status);
                }
            }

            // The label starts as the Matchup string and switches to Boxscore once either score is
            // non-empty, so a game with only an away score still reads Boxscore.
            String link = this.itemView.getContext().getResources().getString(R.string.Matchup);
            if(!TextUtils.isEmpty(item.homeScore) || !TextUtils.isEmpty(item.awayScore))
                link = this.itemView.getContext().getResources().getString(R.string.Boxscore);

            if(mTextView != null)
                mTextView.setText(link);

            // An empty status leaves this view's text unchanged, and recycleViewHolder does not
            // clear it either.
            if(mGameInfoTV != null && !TextUtils.isEmpty(item.status))
                mGameInfoTV.setText(item.status);

            loadImage(item.awayLogoUrl, mTeam1IV);
            loadImage(item.homeLogoUrl, mTeam2IV);

            String title1 = item.away;
            if(mTeam1TitleTV != null)
                mTeam1TitleTV.setText(title1);

            String title2 = item.home;
            if(mTeam2TitleTV != null)
                mTeam2TitleTV.setText(title2);

            // The model and position are stored on the root view under these tag ids for code that
            // later reads them from the view.
            itemView.setTag(R.id.tag_metaItem, item);
            itemView.setTag(R.id.tag_metaPosition, position);

        } catch (Exception ex) {
            // A failure stops binding at that step and is only printed, so views set before it
            // keep their new values.
            ex.printStackTrace();
        }
    }

    @Override
    public void recycleViewHolder() {
        try {
            if (mTeam1ScoreTV != null && !TextUtils.isEmpty(mTeam1ScoreTV.getText())) {
                mTeam1ScoreTV.setText("");
            }
            if (mTeam2ScoreTV != null && !TextUtils.isEmpty(mTeam2ScoreTV.getText())) {
                mTeam2ScoreTV.setText("");
            }
            if (mTeam1TitleTV != null && !TextUtils.isEmpty(mTeam1TitleTV.getText())) {
                mTeam1TitleTV.setText("");
            }
            if (mTeam2TitleTV != null && !TextUtils.isEmpty(mTeam2TitleTV.getText())) {
                mTeam2TitleTV.setText("");
            }
            if (mScheduleTV != null && !TextUtils.isEmpty(mScheduleTV.getText())) {
                mScheduleTV.setText("");
            }

            if (mTeam1IV != null) {
                mTeam1IV.setVisibility(View.VISIBLE);
                // Resource id 0 clears the drawable; the image is also forced visible and its
                // tag_metakey tag cleared so no earlier image key stays attached.
                mTeam1IV.setImageResource(0);
                mTeam1IV.setTag(R.id.tag_metakey, null);
            }

            if (mTeam2IV != null) {
                mTeam2IV.setVisibility(View.VISIBLE);
                mTeam2IV.setImageResource(0);
                mTeam2IV.setTag(R.id.tag_metakey, null);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
