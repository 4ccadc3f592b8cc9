/*
 * Converts legacy data into the current models. parseVeryOldStubs reads a legacy JSON stub into a
 * StubModel that is always typed as an article. convertOldStub maps customobject Stub instances
 * (articles, galleries, videos, weblinks and others) to the matching StubModel subclasses. It
 * relies on convertRelatedObject for an article's related gallery and video, convertOldPhotos for
 * gallery photos, convertOldImage for the image and convertOldOmniture for analytics.
 * convertOldOmniture also derives three content levels from a colon-separated hierarchy. Each
 * method catches any exception, prints the stack trace and returns null, and no state is shared
 * between calls.
 */
package com.sollario.peltato.downloads;

import android.text.TextUtils;

import com.sollario.peltato.models.ArticleModel;
import com.sollario.peltato.models.ImageModel;
import com.sollario.peltato.models.OmnitureModel;
import com.sollario.peltato.models.PhotoModel;
import com.sollario.peltato.models.PhotoStubModel;
import com.sollario.peltato.models.StubModel;
import com.sollario.peltato.models.VideoArticleModel;
import com.sollario.peltato.models.VideoModel;
import com.sollario.peltato.models.WeblinkModel;
import com.sollario.peltato.utilities.ParserConsts;

import customobject.Article;
import customobject.Image;
import customobject.ImageGallery;
import customobject.Omniture;
import customobject.Photo;
import customobject.RelatedObject;
import customobject.Stub;
import customobject.VideoItem;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

public class Parser_OldObjects {

    /**
     * Reads title, preroll, duration, summary, link, share link, timestamp, image and analytics
     * from a legacy JSON stub. contentType is always ARTICLE, whatever the JSON says.
     */
    public StubModel parseVeryOldStubs(JSONObject stubObject) {
        if (stubObject != null) {
            try {
                StubModel oldStubModel = new StubModel();
                Parser_Misc parserMisc = new Parser_Misc();
                oldStubModel.title = stubObject.optString("title");
                oldStubModel.preroll = stubObject.optString("preroll");
                oldStubModel.duration = stubObject.optInt("duration");
                oldStubModel.summary = stubObject.optString("summary");
                // A "category" object replaces the title with the category's title, and a category
                // without "title" sets the title to null. A "category" value that is not an object
                // throws in getJSONObject, and the whole stub returns null.
                if (stubObject.has("category")) {
                    oldStubModel.title = stubObject.getJSONObject("category").optString("title", null);
                }

                String feedStubLink = stubObject.optString("link", null);
                if (!TextUtils.isEmpty(feedStubLink)) {
                    // Every "mobilefeeds" in the link becomes "json", so "a/mobilefeeds/b" turns
                    // into "a/json/b". A missing or empty link leaves link unset.
                    feedStubLink = feedStubLink.replace("mobilefeeds", "json");
                    oldStubModel.link = feedStubLink;
                }

                //Get ID:
                oldStubModel.shareLink = stubObject.optString("shareLink");
                if (!TextUtils.isEmpty(oldStubModel.shareLink)) {
                    // The id is the text after the last hyphen, so "story-title-12345" gives
                    // "12345". A share link without hyphens becomes the id whole.
                    String[] shareLinkSplit = oldStubModel.shareLink.split("-");
                    oldStubModel.id = shareLinkSplit[shareLinkSplit.length - 1];
                }

                oldStubModel.contentType = ParserConsts.PeltatoContentType.ARTICLE;

                // A missing timestamp becomes the string "0".
                oldStubModel.lastUpdated = Integer.toString(stubObject.optInt("timestamp", 0));
                JSONObject imageObject = stubObject.optJSONObject("image");
                if (imageObject != null) {
                    oldStubModel.image = parserMisc.parseOldImageModel(imageObject, true);
                }

                JSONObject omnitureObject = stubObject.optJSONObject("omniture");
                if (omnitureObject != null) {
                    oldStubModel.omniture = parserMisc.parseOldOmniture(omnitureObject);
                }

                return oldStubModel;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * The model class is chosen first by instance type, then by the contentType string. An Article
     * becomes a VideoArticleModel for "video_article", otherwise an ArticleModel, and its related
     * gallery and video are converted into relatedMedia. An ImageGallery becomes a PhotoStubModel.
     * Any other stub becomes a VideoModel for "video", a WeblinkModel for "weblink", and otherwise
     * a plain StubModel. Shared fields are copied afterwards.
     */
    public StubModel convertOldStub(Stub oldStub) {
        if (oldStub != null) {
            try {
                StubModel model = null;
                String oType = oldStub.contentType;
                ArrayList<StubModel> relatedMedia = new ArrayList<>();
                if (oldStub instanceof Article) {
                    Article oldArticle = (Article)oldStub;
                    if (!TextUtils.isEmpty(oType) && oType.equals("video_article")) {
                        VideoArticleModel vModel = new VideoArticleModel();
                        vModel.content = oldArticle.content;
                        vModel.updateTag = oldArticle.updateTag;
                        vModel.duration = "";
                        model = vModel;
                    } else {
                        ArticleModel aModel = new ArticleModel();
                        aModel.content = oldArticle.content;
                        aModel.updateTag = oldArticle.updateTag;
                        model = aModel;
                    }

                    StubModel rModel = convertRelatedObject(oldArticle.mRelatedGallery);
                    if (rModel != null) {
                        relatedMedia.add(rModel);
                    }

                    rModel = convertRelatedObject(oldArticle.mRelatedVideo);
                    if (rModel != null) {
                        relatedMedia.add(rModel);
                    }
                } else if (oldStub instanceof ImageGallery) {
                    model = new PhotoStubModel();
                    ImageGallery oldGallery = (ImageGallery)oldStub;
                    PhotoStubModel gModel = (PhotoStubModel)model;
                    // Only the exact string "photolist" marks the gallery as a photo list.
                    // gallerysize stays unset when no photos convert; otherwise it is the count as
                    // a string, for example "12".
                    if (!TextUtils.isEmpty(oldStub.contentType) && oldStub.contentType.equals("photolist")) {
                        gModel.mIsPhotoList = true;
                    }
                    gModel.images = convertOldPhotos(oldGallery.mPhotos);
                    if (gModel.images != null && gModel.images.size() > 0) {
                        gModel.gallerysize = Integer.toString(gModel.images.size());
                    }
                } else if (!TextUtils.isEmpty(oType)) {
                    if (oType.equals("video")) {
                        model = new VideoModel();
                        VideoModel vModel = (VideoModel)model;
                        // Spaces are stripped from each Brightcove id, so "123 456" becomes
                        // "123456".
                        vModel.brightCoveAssetId = oldStub.mBrightCoveAssetId.replace(" ", "");
                        vModel.verticalBrightcoveId = oldStub.mVerticalBrightCoveAssetId.replace(" ", "");
                        vModel.brightCoveRefId = oldStub.mBrightCoveRefId.replace(" ", "");
                        vModel.duration = Integer.toString(oldStub.duration);
                    } else if (oType.equals("weblink")) {
                        model = new WeblinkModel();
                        WeblinkModel wModel = (WeblinkModel)model;
                        wModel.text = "";
                    } else {
                        model = new StubModel();
                    }
                } else {
                    model = new StubModel();
                }

                // valueOf needs the upper-cased contentType to be a constant name of PeltatoContentType.
                // Anything else throws, and the method returns null.
                model.contentType = ParserConsts.PeltatoContentType.valueOf(oldStub.contentType.toUpperCase(Locale.ENGLISH));
                model.title = oldStub.title;
                model.summary = oldStub.summary;
                model.sectionName = oldStub.sectionName;
                model.shareLink = oldStub.shareLink;
                model.preroll = oldStub.preroll;
                model.duration = oldStub.duration;
                // Same rule as in parseVeryOldStubs: the id is whatever follows the last hyphen of
                // the share link.
                if (!TextUtils.isEmpty(model.shareLink)) {
                    String[] shareLinkSplit = model.shareLink.split("-");
                    model.id = shareLinkSplit[shareLinkSplit.length - 1];
                }
                model.lastUpdated = Long.toString(oldStub.lastUpdated);
                model.link = oldStub.link;
                model.access = oldStub.access;
                model.newsLabel = oldStub.newsLabel;
                model.image = convertOldImage(oldStub.image);
                model.omniture = convertOldOmniture(oldStub.omniture);
                // relatedMedia is always a list. It is empty for galleries, for other non-article
                // stubs and for articles with no convertible related objects.
                model.relatedMedia = relatedMedia;
                return model;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Takes a plain Object. A RelatedObject becomes a PhotoStubModel and a VideoItem becomes a
     * VideoModel. Any other type, or null, gives null. Here contentType is copied as-is rather
     * than resolved through valueOf as in convertOldStub.
     */
    protected StubModel convertRelatedObject(Object oldObject) {
        try {
            if (oldObject != null) {
                StubModel model = null;
                if (oldObject instanceof RelatedObject) {
                    RelatedObject gModel = (RelatedObject)oldObject;
                    model = new PhotoStubModel();
                    model.title = gModel.mHeadline;
                    model.link = gModel.mLink;
                    model.contentType = gModel.mContentType;
                    model.shareLink = gModel.mShareLink;
                    model.id = gModel.contentId;
                    model.omniture = convertOldOmniture(gModel.mOmniture);
                } else if (oldObject instanceof VideoItem) {
                    VideoItem vItem = (VideoItem)oldObject;
                    model = new VideoModel();
                    VideoModel vModel = (VideoModel)model;
                    vModel.title = vItem.mHeadline;
                    vModel.link = vItem.mLink;
                    vModel.shareLink = vItem.mShareLink;
                    vModel.id = vItem.contentId;
                    vModel.brightCoveAssetId = vItem.mBrightCoveAssetId;
                    vModel.verticalBrightcoveId = vItem.mVerticalBrightcoveAssetId;
                    vModel.brightCoveRefId = vItem.mBrightCoveRefId;
                    vModel.summary = vItem.mSummary;
                    vModel.contentType = vItem.mContentType;
                    vModel.omniture = convertOldOmniture(vItem.mOmniture);
                    vModel.preroll = vItem.mPreroll;
                    // The numeric duration becomes its decimal string, so 95 gives "95".
                    vModel.duration = String.valueOf(vItem.mDuration);
                }
                return model;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A direct copy of caption, credit and the four image paths. A null image gives null.
     */
    protected ImageModel convertOldImage(Image oldImage) {
        if (oldImage != null) {
            try {
                ImageModel model = new ImageModel();
                model.caption = oldImage.caption;
                model.credit = oldImage.credit;
                model.image_path = oldImage.image_path;
                model.image_path_small = oldImage.image_path_small;
                model.image_path_search = oldImage.image_path_search;
                model.image_path_large = oldImage.image_path_large;
                return model;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * A null or empty list returns null rather than an empty list. Each photo's position is its
     * index in the old list, and height and width become strings. A null element throws, so the
     * whole conversion returns null.
     */
    protected ArrayList<PhotoModel> convertOldPhotos(ArrayList<Photo> oldPhotos) {
        try {
            if (oldPhotos != null) {
                int count = oldPhotos.size();
                if (count > 0) {
                    ArrayList<PhotoModel> images = new ArrayList<>();
                    for (int i = 0; i < count; i++) {
                        Photo oPhoto = oldPhotos.get(i);
                        PhotoModel model = new PhotoModel();
                        model.name = oPhoto.mTitle;
                        model.image_title = oPhoto.mImageTitle;
                        model.image_path = oPhoto.mImagePath;
                        model.height = Integer.toString(oPhoto.mHeight);
                        model.width = Integer.toString(oPhoto.mWidth);
                        model.credit = oPhoto.mCredit;
                        model.caption = oPhoto.mCaption;
                        model.position = i;
                        images.add(model);
                    }
                    return images;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The hierarchy is split on ":", and chunks 2, 3 and 4 become the lower-cased content levels 1
     * to 3. A missing deeper level repeats the one above it. For "a:b:News:World", level1 is
     * "news" and levels 2 and 3 are "world". With two chunks or fewer, all three levels stay "". A
     * null hierarchy throws, and the method returns null.
     */
    protected OmnitureModel convertOldOmniture(Omniture oldOmniture) {
        if (oldOmniture != null) {
            try {
                String hierarchy = oldOmniture.hierarchy;
                String contentLevel1 = "";
                String contentLevel2 = "";
                String contentLevel3 = "";
                String[] hSplit = hierarchy.split(":");
                int hChunks = hSplit.length;
                if (hChunks > 2) {
                    contentLevel1 = hSplit[2].toLowerCase(Locale.ENGLISH);
                    contentLevel2 = contentLevel1;
                    contentLevel3 = contentLevel1;
                    if (hChunks > 3) {
                        contentLevel2 = hSplit[3].toLowerCase(Locale.ENGLISH);
                        contentLevel3 = contentLevel2;
                        if (hChunks > 4) {
                            contentLevel3 = hSplit[4].toLowerCase(Locale.ENGLISH);
                        }
                    }
                }

                OmnitureModel model = new OmnitureModel();
                model.author = oldOmniture.contentAuthor;
                model.contentid = oldOmniture.contentId;
                model.title = oldOmniture.contentTitle;
                model.contenttype = oldOmniture.contentType;
                model.hier = hierarchy;
                model.contentlevel1 = contentLevel1;
                model.contentlevel2 = contentLevel2;
                model.contentlevel3 = contentLevel3;
                model.pageName = oldOmniture.pageName;
                // server is always set to "peltato", whatever the old object held.
                model.server = "peltato";
                return model;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
