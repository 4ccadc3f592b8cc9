/*
 * Gathers the app's enum types as nested public enums of one holder class, which has no fields or
 * methods of its own. Other code refers to them as PeltatoEnums.Name, so moving or renaming one
 * breaks every such reference.
 */
package com.sollario.peltato.utilities;

public class PeltatoEnums
{
    //Declare Enums
    public enum ArchiveMode { ARCHIVE, CLASSIC, FEED_ME }
    /**
     * Constants keep declaration order, so values() and ordinal() follow it. Inserting a constant
     * anywhere but the end shifts the ordinals of those after it, which matters wherever ordinals
     * are stored or compared.
     */
    public enum ContentAccessLevel { FULL, LIMITED_GRANTED, LIMITED_DENIED, RESTRICTED, PREVIEW }

    public enum CriticalStarType {Regular, Blue}

    public enum NativoType { Regular, Slim, FeedMe, Article }

    /**
     * valueOf matches exact spelling and case, so a lookup by string must use forms such as
     * Bylinebox or ImageGallery exactly as written here.
     */
    public enum ArticleContentType {TopSection, HeadlineSection, Text, Ad, Subhead, Image, Related,
        RelatedTitle, Tweet, Article, Html, Bylinebox, Signup, ImageGallery, Animation, Photolist, Weblink,
        Nativo, Video, Audio, Collage}

    public enum OmnitureSource {App,Reader,StoryWindow,Push,DeepLink}

    /**
     * A switch over this type that has no case for a newly added constant runs its default branch,
     * or nothing if there is no default.
     */
    public enum SectionFrontRowType
    {
        ArticleTopSolo,
        ArticleTopSoloBigBox,
        ArticleTopBigBox,
        ArticleTopBigBoxVideo,
        ArticleTopSoloVideo,
        ArticleTwo,
        ArticleTwoSlim,
        ArticleFortySixty,
        ArticleThree,
        ArticleFeedMeAdvert,
        RelatedHeaderTwo,
        RelatedHeaderFourSixty,
        RelatedHeaderThree,
        RelatedTwo,
        RelatedFourSixty,
        RelatedThree,
        MoreStories,
        ArticleTwoSimple,
        BasicStories,
        BasicStoriesVideo,
        NewsletterAdvert,
        PuzzleAdvert,
        AlexaAdvert,
        TipsAdvert,
        PuzzleLeaderBoard,
        CustomPromoAdvert,
        MosaicTwo,
        MosaicThree,
        VideoTwo,
        VideoTop,
        VideoThree,
        CardsTwo,
        CardsTop,
        OpinionsTop,
        ArticleFeedMeTwo,
        ArticleFeedMeThree,
        VerticalVideo,
        FeedMeVideosTop,
        FeedMeVideos,
        FeedMeReviews,
        FeedMeMagInstagram,
        FeedMeMagAdvert,
        BreakingNewsVideos,
        BreakingNewsVideoTop,
        TVCategory,
        ArticleTopPeltatoTv,
        PaperArticleFortySixty,
        PaperArticle,
        PaperArticleSlim,
        ArticleNativoFortySixty,
        ArticleNativo,
        ElectionsArticleTopPeltatoTv,
        ElectionsModuleRelated,
        DoubleHeaderBar,
        TopStoryBigBox,
        TopStorySolo,
        MosaicLandscape,
        BasicFive,
        OpinionsReverse,
        OpinionsLandscape,
        RelatedArticles,
        RelatedArticlesFourtySixty,
        TripleRelatedArticles,
        EatInPopular,
        SeasonalList,
        FeedMeNativo,
        VerticalVideoModuleRow,
        ModuleModelSixtyFourty,
        SingleDoubleSeriesPortraitLandscape
    }

    /**
     * Some names here also appear in SectionFrontRowType, for example VerticalVideo and
     * BreakingNewsVideoTop. They belong to a different type, so the two are never equal and can't
     * stand in for each other.
     */
    public enum SectionFrontType
    {HeaderBar, HeaderBarLeft,HeaderBarSubTitle, HeaderBarFeatured,HeaderBarSubTitleBtn,HeaderBarRelated,
        ArticleSimple, Article, ArticleRelated, ArticleRelatedFeatured,
        ArticleVideo, ArticleFeedMe, ArticleFeedMeVideo,
        ArticleTop, FeaturedArticleTop, Bigbox,
        Mosaic, MosaicTop,
        Cards,CardsTop,
        Video, VideoTop,VideoArticle,
        TodaysPaper,
        Newsletter,Puzzle,Alexa,Tips,
        CustomPromo,
        SpecialReport,SpecialReportArticleVerticalImage,SpecialReportArticleDetails,SpecialReportVideoVerticalImage,SpecialReportVideoDetails,
        Investigation,VerticalVideo,PopularTopics,EatIn,Seasonal,FeedMeStories,FeedMeMoreStories,FeedMeVideoTop,Instagram,Reviews,ReviewsButton,FeedMeMagazine,
        Sponsor,BreakingNewsVideoHeader,BreakingNewsVideoTop,
        VideoSeries, VideoNow,
        PeltatoTV, BigboxTV,
        VerticalVideoCard, VerticalVideoCardEmptyView,
        StandardWebView, HeadlineList,Stories,Nativo,BasicTop,ArticleNoImage,RelatedArticle,Opinion}

    public enum DisplayFormat { Phone,Portrait, Landscape}
    public enum DownloadStatus {Idle,Downloading, Paused}
    public enum ConnectionStatus {Offline,Wifi, Connected}

    /**
     * Constant case differs within one enum (isFreeUser beside ReloadContent), and valueOf is
     * case-sensitive, so string conversions must match each spelling exactly.
     */
    public enum LoginCheckReaction { ReloadContent, isFreeUser, DoNothing }
    public enum LoginPageSelected { Home,Login, LoginReader, Subscribe, Terms, Privacy, Close, Register, LoginRestricted, SubscribeRestricted}

    /**
     * This type has two constants and is separate from ContentAccessLevel, so moving between the
     * two needs an explicit mapping.
     */
    public enum UserAccessLevel { FULLACCESS, PARTIALACCESS }
}
