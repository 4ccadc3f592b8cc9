/*
 * Converts an ad object from the Nativo SDK into the app's NativoModel so it can be shown in a
 * section like other content. The ad's title, preview text, sponsored article URL, numeric ID,
 * author, share link and preview image are copied over, and the ad object itself is kept on the
 * model. When the ad has an mp4 video source, the link and content type switch to the video
 * variant.
 */
package com.sollario.peltato.downloads;

import android.text.TextUtils;

import com.sollario.peltato.models.ImageModel;
import com.sollario.peltato.models.NativoModel;
import com.sollario.peltato.utilities.ParserConsts;

import net.nativo.sdk.ntvcore.NtvAdData;

import org.json.JSONArray;

public class Parser_Nativo {

        /**
         * Turn the NtvAdData into a more usable NativoModel
         * @param ad the ad data to convert
         * @param sectionName the section the ad belongs to
         * @return the model, or null if ad is null or parsing fails
         */
        public NativoModel parseNativoObject(NtvAdData ad, String sectionName){
                NativoModel result = null;

                if(ad != null) {
                        try{
                                String headline = ad.getTitle();
                                String content = ad.getPreviewText();
                                String link = ad.getSponsoredArticleURL();
                                // The numeric ad ID is stored as its decimal string, so ID 42
                                // becomes "42".
                                String id = Integer.toString(ad.getAdID());
                                String creator = ad.getAuthorName();
                                String imageurl = ad.getPreviewImageURL();
                                String contentshare = ad.getTrackShareLink();
                                JSONArray videosjson = ad.getVideoSources();

                                NativoModel model = new NativoModel();
                                model.title = headline;
                                model.summary = content;
                                model.id = id;
                                model.link = link;
                                model.byline = creator;
                                model.shareLink = contentshare;
                                // Content type starts as NATIVO and may be replaced by NATIVOVIDEO
                                // below.
                                model.contentType = ParserConsts.PeltatoContentType.NATIVO;
                                model.sectionName = sectionName;

                                //Use the last non-empty mp4 video source, if any, as a video link
                                if(videosjson != null) {
                                        String videoLink = "";
                                        for(int i = 0,len = videosjson.length();i<len;i++) {
                                                String video = videosjson.optString(i);
                                                // Any source containing "mp4" anywhere in the string
                                                // matches, and later matches replace earlier ones:
                                                // ["a.webm", "b.mp4", "c.mp4"] yields "c.mp4".
                                                if(TextUtils.isEmpty(video) == false && video.contains("mp4")) {
                                                        videoLink = video;
                                                }
                                        }
                                        // Only a found video replaces the link; otherwise it keeps
                                        // the sponsored article URL.
                                        if(TextUtils.isEmpty(videoLink) == false) {
                                                model.link = videoLink;
                                                model.contentType = ParserConsts.PeltatoContentType.NATIVOVIDEO;
                                        }
                                }

                                // The preview text serves as the image caption too, so it appears
                                // both as the summary and as the caption.
                                ImageModel image = new ImageModel();
                                image.image_path = imageurl;
                                image.caption = content;
                                model.image = image;

                                // The model holds a reference to the same ad object, not a copy.
                                model.ntvAdData = ad;
                                result = model;

                        } catch(Exception ex) {
                                ex.printStackTrace();
                                result = null;
                        }
                }
                return result;
        }
}
