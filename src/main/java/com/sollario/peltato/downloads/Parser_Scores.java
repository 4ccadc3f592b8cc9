/*
 * Parses the scores feed into a four-level tree: ScoresFrontModel, then ScoreModel, then
 * SportModel, then GameModel. parseScoresFrontModel walks the "content" array. Each element's
 * nested "scores" object gives one ScoreModel, whose "sports" array gives SportModels, whose
 * "games" arrays give GameModels. Analytics for each score entry come from that element's
 * "pagedata", or failing that its "omniture", through Parser_Misc. Each level catches any
 * exception, prints the stack trace and returns null, and the caller drops the null entry.
 */
package com.sollario.peltato.downloads;

import com.sollario.peltato.models.scores.GameModel;
import com.sollario.peltato.models.scores.ScoreModel;
import com.sollario.peltato.models.scores.ScoresFrontModel;
import com.sollario.peltato.models.scores.SportModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Parser_Scores {

    /**
     * Returns null for a null object, a missing "content" array, no parsed entries or an
     * exception. getJSONObject throws on a non-object element, so one such element makes the whole
     * front null.
     */
    public ScoresFrontModel parseScoresFrontModel(JSONObject scoresObject) {
        if (scoresObject != null) {
            try {
                JSONArray scoresArray = scoresObject.optJSONArray("content");
                if (scoresArray != null) {
                    int objectCount = scoresArray.length();
                    ScoresFrontModel returnModel = new ScoresFrontModel();
                    ArrayList<ScoreModel> returnArray = new ArrayList<>();
                    for(int i = 0; i < objectCount; i++) {
                        ScoreModel scoreModel = parseScoresModel(scoresArray.getJSONObject(i));
                        if (scoreModel != null) {
                            returnArray.add(scoreModel);
                        }
                    }

                    if (returnArray.size() > 0) {
                        returnModel.scores = returnArray;
                        return returnModel;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    protected ScoreModel parseScoresModel(JSONObject scoresObject) {
        if (scoresObject != null) {
            try {
                // The score data sits under the nested "scores" key, while analytics are read from
                // the outer element below. An element without "scores" returns null and is dropped
                // by the caller.
                JSONObject scoreObject = scoresObject.optJSONObject("scores");
                if (scoreObject != null) {
                    ScoreModel scoreModel = new ScoreModel();
                    scoreModel.date = scoreObject.optString("date");
                    scoreModel.title = scoreObject.optString("title");
                    scoreModel.link = scoreObject.optString("link");

                    JSONArray sportsArray = scoreObject.optJSONArray("sports");
                    if (sportsArray != null) {
                        ArrayList<SportModel> returnArray = new ArrayList<>();
                        // A non-object sport makes getJSONObject throw. The exception is caught in
                        // this method, so only this score entry is lost, not the whole front.
                        for(int i = 0, count = sportsArray.length(); i < count; i++) {
                            SportModel model = parseSportsModel(sportsArray.getJSONObject(i));
                            if (model != null) {
                                returnArray.add(model);
                            }
                        }

                        if (returnArray.size() > 0) {
                            scoreModel.sports = returnArray;
                        }
                    }

                    Parser_Misc parserMisc = new Parser_Misc();
                    // "pagedata" is preferred over "omniture", and with neither key omniture stays
                    // unset.
                    JSONObject pageDataObject = scoresObject.optJSONObject("pagedata");
                    if (pageDataObject!= null) {
                        scoreModel.omniture = parserMisc.parseOmniture(pageDataObject);
                    } else {
                        JSONObject omnitureObject = scoresObject.optJSONObject("omniture");
                        if (omnitureObject != null) {
                            scoreModel.omniture = parserMisc.parseOldOmniture(omnitureObject);
                        }
                    }
                    return scoreModel;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * A sport is kept even without games. In that case games stays unset, because a missing or
     * fully unparseable "games" array never assigns it.
     */
    protected SportModel parseSportsModel(JSONObject sportObject) {
        if (sportObject != null) {
            try {
                SportModel model = new SportModel();
                model.sport = sportObject.optString("sport");
                JSONArray gameArray = sportObject.optJSONArray("games");
                if (gameArray != null) {
                    ArrayList<GameModel> returnArray = new ArrayList<>();
                    for(int i = 0, count = gameArray.length(); i < count; i++) {
                        // optJSONObject gives null for non-object entries, and parseGameModel
                        // returns null for them, so they are skipped rather than aborting the
                        // sport.
                        GameModel gModel = parseGameModel(gameArray.optJSONObject(i));
                        if (gModel != null) {
                            returnArray.add(gModel);
                        }
                    }

                    if (returnArray.size() > 0) {
                        model.games = returnArray;
                    }
                }
                return model;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Every field is read as a string that defaults to "" when missing, so a numeric score of 3 is
     * stored as "3".
     */
    public GameModel parseGameModel(JSONObject gameObject) {
        if (gameObject != null) {
            try {
                GameModel model = new GameModel();
                model.status = gameObject.optString("status");
                model.status1 = gameObject.optString("status1");
                model.home = gameObject.optString("home");
                model.homeIcon = gameObject.optString("home_icon");
                model.homeScore = gameObject.optString("homeScore");
                model.homeLogoUrl = gameObject.optString("homeLogo");
                model.away = gameObject.optString("away");
                model.awayIcon = gameObject.optString("away_icon");
                model.awayScore = gameObject.optString("awayScore");
                model.awayLogoUrl = gameObject.optString("awayLogo");
                model.date = gameObject.optString("date");
                model.link = gameObject.optString("link");
                return model;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
