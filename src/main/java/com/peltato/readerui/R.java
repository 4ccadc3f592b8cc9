package com.peltato.readerui;

public final class R {
    private R() {
    }

    public static final class anim {
        private anim() {
        }

        public static int in_from_left = 2130772019;
        public static int in_from_right = 2130772020;
        public static int out_to_left = 2130772043;
        public static int out_to_right = 2130772044;
    }

    public static final class array {
        private array() {
        }

        public static int reader_navimenuu = 2130903082;
    }

    public static final class color {
        private color() {
        }

        public static int blue_peltato_core = 2131099702;
        public static int grey_dark = 2131099884;
        public static int grey_divider_dark = 2131099885;
        public static int grey_peltato_background = 2131099886;
        public static int grey_peltato_btns_icons = 2131099887;
        public static int grey_peltato_divider = 2131099888;
        public static int grey_peltato_navi_header = 2131099889;
        public static int grey_selected = 2131099892;
        public static int manu_page_background_color = 2131100348;
        public static int manu_page_background_color_night = 2131100349;
        public static int manu_text_color = 2131100350;
        public static int manu_text_color_night = 2131100351;
        public static int menu_divider_color_light = 2131100527;
        public static int menu_divider_color_night = 2131100528;
        public static int page_background_color = 2131100610;
        public static int page_background_color_light = 2131100611;
        public static int rounded_dialog_background = 2131100640;
        public static int status_bar_color = 2131100656;
        public static int tools_link_fill = 2131100693;
        public static int tools_link_stroke = 2131100694;
    }

    public static final class dimen {
        private dimen() {
        }

        public static int basedimen = 2131165303;
        public static int basedimen_0 = 2131165304;
        public static int basedimen_1 = 2131165305;
        public static int basedimen_10 = 2131165306;
        public static int basedimen_12 = 2131165307;
        public static int basedimen_1_5 = 2131165308;
        public static int basedimen_2 = 2131165309;
        public static int basedimen_3 = 2131165310;
        public static int basedimen_4 = 2131165311;
        public static int basedimen_5 = 2131165312;
        public static int basedimen_6 = 2131165313;
        public static int basedimen_7 = 2131165314;
        public static int basedimen_8 = 2131165315;
        public static int basedimen_9 = 2131165316;
        public static int eight = 2131165521;
        public static int eighteen = 2131165522;
        public static int eighteen_sp = 2131165523;
        public static int eleven = 2131165526;
        public static int fifteen = 2131165571;
        public static int five = 2131165576;
        public static int four = 2131165577;
        public static int fourteen = 2131165578;
        public static int fourteen_sp = 2131165579;
        public static int fourty = 2131165580;
        public static int height_icon = 2131165586;
        public static int item_navi_sectionHeight = 2131165615;
        public static int nine = 2131166296;
        public static int nineteen = 2131166297;
        public static int one = 2131166314;
        public static int reader_adSize = 2131166501;
        public static int reader_pageNavigation_height = 2131166508;
        public static int reader_saved_btnheight = 2131166509;
        public static int reader_saved_btnpadding = 2131166510;
        public static int reader_saved_height = 2131166511;
        public static int reader_saved_width = 2131166512;
        public static int seven = 2131166525;
        public static int seventeen = 2131166526;
        public static int seventy = 2131166527;
        public static int six = 2131166544;
        public static int sixteen = 2131166545;
        public static int sixteen_sp = 2131166546;
        public static int sixty = 2131166547;
        public static int ten = 2131166576;
        public static int text_video_card = 2131166581;
        public static int text_video_card_desc = 2131166582;
        public static int thirteen = 2131166584;
        public static int thirty = 2131166585;
        public static int thirty_eight = 2131166586;
        public static int thirty_five = 2131166587;
        public static int thirty_four = 2131166588;
        public static int thirty_nine = 2131166589;
        public static int thirty_one = 2131166590;
        public static int thirty_seven = 2131166591;
        public static int thirty_six = 2131166592;
        public static int thirty_three = 2131166593;
        public static int thirty_two = 2131166594;
        public static int three = 2131166595;
        public static int twelve = 2131166643;
        public static int twenty = 2131166644;
        public static int twenty_eight = 2131166645;
        public static int twenty_five = 2131166646;
        public static int twenty_four = 2131166647;
        public static int twenty_nine = 2131166648;
        public static int twenty_one = 2131166649;
        public static int twenty_seven = 2131166650;
        public static int twenty_six = 2131166651;
        public static int twenty_sp = 2131166652;
        public static int twenty_three = 2131166653;
        public static int twenty_two = 2131166654;
        public static int twenty_two_sp = 2131166655;
        public static int two = 2131166656;
        public static int width_nav_drawer = 2131166666;
        public static int zero = 2131166669;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int background_underline_whiteblue_thick = 2131230949;
        public static int ic_burger = 2131231326;
        public static int ic_circle_cross = 2131231344;
        public static int ic_green_plus = 2131231386;
        public static int ic_launcher_background = 2131231425;
        public static int ic_launcher_foreground = 2131231426;
        public static int ic_menu_down = 2131231444;
        public static int ic_menu_left = 2131231445;
        public static int ic_menu_search = 2131231447;
        public static int ic_menu_up = 2131231449;
        public static int ic_placeholder = 2131231607;
        public static int ic_reader_end = 2131231616;
        public static int ic_reader_left = 2131231617;
        public static int ic_reader_right = 2131231619;
        public static int ic_reader_start = 2131231620;
        public static int ic_tab_folder = 2131231657;
        public static int ic_tab_menu = 2131231658;
        public static int ic_tab_sections = 2131231659;
        public static int menu_search_background = 2131231920;
        public static int menu_search_background_night = 2131231921;
        public static int rounded_white = 2131232163;
        public static int spinner_black = 2131232202;
    }

    public static final class font {
        private font() {
        }

        public static int lato_blackregular = 2131296265;
        public static int lato_regular = 2131296269;
    }

    public static final class id {
        private id() {
        }

        public static int drawerContent_recyclerView = 2131362477;
        public static int fragment_container = 2131362636;
        public static int itemview_image = 2131362800;
        public static int itemview_sectionarrow = 2131362801;
        public static int itemview_text = 2131362802;
        public static int layout_appbar = 2131362815;
        public static int layout_btn_archive = 2131362817;
        public static int layout_btn_cancel = 2131362818;
        public static int layout_btn_menu = 2131362821;
        public static int layout_btn_sections = 2131362824;
        public static int layout_container = 2131362825;
        public static int layout_container_bottom = 2131362826;
        public static int layout_container_centre = 2131362827;
        public static int layout_container_left = 2131362828;
        public static int layout_container_right = 2131362829;
        public static int layout_container_top = 2131362830;
        public static int layout_drawerContent = 2131362834;
        public static int layout_greydivider = 2131362838;
        public static int layout_greyvertical = 2131362839;
        public static int layout_imageview_dragdrop = 2131362842;
        public static int layout_imageview_plusminus = 2131362844;
        public static int layout_pdfcontainer_zero = 2131362851;
        public static int layout_progressbar = 2131362854;
        public static int layout_search_container = 2131362862;
        public static int layout_toolbar_back = 2131362876;
        public static int layout_toolbar_back_icon = 2131362877;
        public static int layout_toolbar_back_text = 2131362878;
        public static int layout_toolbar_right = 2131362880;
        public static int mainActivity_drawerLayout = 2131362935;
        public static int navi_actionbar_closebtn = 2131363096;
        public static int navi_actionbar_editbtn = 2131363097;
        public static int navi_actionbar_sections = 2131363098;
        public static int navi_searchbar_container = 2131363102;
        public static int navi_searchbar_image = 2131363103;
        public static int pageNavigation_container = 2131363250;
        public static int pageNavigation_end = 2131363251;
        public static int pageNavigation_left = 2131363252;
        public static int pageNavigation_pageNumber = 2131363253;
        public static int pageNavigation_right = 2131363254;
        public static int pageNavigation_savedtext = 2131363255;
        public static int pageNavigation_start = 2131363256;
        public static int parent_nav_top_bar = 2131363298;
        public static int progressBar = 2131363361;
        public static int reader_backfromarticle = 2131363482;
        public static int reader_backfromarticle_cross = 2131363483;
        public static int reader_backfromarticle_text = 2131363484;
        public static int reader_banner_adView = 2131363485;
        public static int reader_bannerpanel = 2131363486;
        public static int reader_pageNavigation = 2131363496;
        public static int rootLayout = 2131363535;
        public static int spinnerButton = 2131363677;
        public static int spinnerView = 2131363678;
        public static int tablayout_image = 2131363751;
        public static int tablayout_text = 2131363752;
        public static int tag_imageUrl = 2131363760;
        public static int tag_metaItem = 2131363768;
        public static int tag_metaParent = 2131363770;
        public static int tag_metaPosition = 2131363771;
        public static int toolbar = 2131363854;
    }

    public static final class integer {
        private integer() {
        }

        public static int anim_activity_duration = 2131427330;
        public static int reader_offscreenLimit_more1gbRam = 2131427414;
        public static int reader_offscreenLimit_more2gbRam = 2131427415;
        public static int reader_offscreenLimit_more3gbRam = 2131427416;
        public static int reader_offscreenLimit_more4gbRam = 2131427417;
    }

    public static final class layout {
        private layout() {
        }

        public static int activity_reader = 2131558437;
        public static int card_reader_sections = 2131558477;
        public static int item_navi_greydivider = 2131558648;
        public static int item_navi_search = 2131558649;
        public static int item_navi_section = 2131558650;
        public static int item_navi_simple = 2131558651;
        public static int item_navi_subsection = 2131558652;
        public static int item_navi_topbar = 2131558653;
        public static int view_back_container = 2131558895;
        public static int view_reader_pagenumber = 2131558904;
        public static int view_toolbar_reader = 2131558909;
        public static int widget_pagenavigation = 2131558915;
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static int ic_launcher = 2131755008;
        public static int ic_launcher_round = 2131755010;
    }

    public static final class string {
        private string() {
        }

        public static int ARCHIVE = 2131951616;
        public static int AllZones = 2131951617;
        public static int Archive = 2131951618;
        public static int Back = 2131951620;
        public static int Crossword = 2131951627;
        public static int Done = 2131951628;
        public static int Downloads = 2131951629;
        public static int Edit = 2131951630;
        public static int Feed_Me = 2131951634;
        public static int MENU = 2131951640;
        public static int ManageMy = 2131951641;
        public static int MyNewsletters = 2131951644;
        public static int MySavedEditions = 2131951645;
        public static int Remove = 2131951656;
        public static int SECTIONS = 2131951658;
        public static int Saved = 2131951659;
        public static int Sectionsfor = 2131951661;
        public static int SentByApp = 2131951663;
        public static int Settings = 2131951665;
        public static int StoryWindow = 2131951668;
        public static int TodaysPaper = 2131951672;
        public static int advert_interstitialNotAvailable = 2131951793;
        public static int advert_interstitialOffline = 2131951794;
        public static int app_name = 2131951850;
        public static int btn_text_Done = 2131951902;
        public static int cancel = 2131951910;
        public static int close_navigation_drawer = 2131951996;
        public static int downloadManager_downloadedEdition = 2131952244;
        public static int downloadManager_downloadingEdition = 2131952245;
        public static int email_subjectstarter = 2131952257;
        public static int email_summarystarter = 2131952258;
        public static int error_alreadyDownloadedEdition = 2131952269;
        public static int error_editionDownloadFailed = 2131952272;
        public static int funbook_guid = 2131952405;
        public static int funbook_publication_guid = 2131952406;
        public static int hello_blank_fragment = 2131952417;
        public static int open_navigation_drawer = 2131952803;
        public static int pageNumber = 2131952884;
        public static int publication_guid = 2131952967;
        public static int reader_archive = 2131952973;
        public static int reader_articlegreeting = 2131952975;
        public static int reader_articleview_storyoption = 2131952976;
        public static int reader_articleview_storytext = 2131952977;
        public static int reader_backfromarticle = 2131952978;
        public static int reader_byline_crafter = 2131952979;
        public static int reader_classic_pubguid = 2131952980;
        public static int reader_classic_pubname = 2131952981;
        public static int reader_classiceditions = 2131952982;
        public static int reader_customTransparency = 2131952983;
        public static int reader_download_no_internet = 2131952995;
        public static int reader_downloadingEdition = 2131952996;
        public static int reader_downloadingEditions = 2131952997;
        public static int reader_downloadingPage = 2131952998;
        public static int reader_feedme_pubguid = 2131953002;
        public static int reader_helper_digitaldetails = 2131953005;
        public static int reader_helper_digitaltitle = 2131953006;
        public static int reader_helper_fingertext = 2131953007;
        public static int reader_helper_goingback = 2131953008;
        public static int reader_live_acc_id = 2131953009;
        public static int reader_notAvailableOffline = 2131953010;
        public static int reader_publicationEmpty = 2131953013;
        public static int reader_storyupdate = 2131953015;
        public static int readererr_editionnotfound = 2131953021;
        public static int readererr_editionnotsaved = 2131953022;
        public static int search_noResultsFound = 2131953058;
        public static int search_text = 2131953068;
        public static int search_text_mytowns = 2131953069;
        public static int shortenurlkey = 2131953087;
        public static int str_editions = 2131953112;
        public static int str_pages = 2131953123;
        public static int toast_edition_already_downloaded = 2131953161;
        public static int toast_edition_deleted_failure = 2131953162;
        public static int toast_edition_deleted_success = 2131953163;
        public static int urls_pageSpecificAdTags_prefix = 2131953479;
    }

    public static final class style {
        private style() {
        }

        public static int MainThemeNoActionBar = 2132017567;
        public static int Reader_Dialog = 2132017639;
        public static int Theme_PeltatoUISDKAndroid = 2132017993;
        public static int navigationDrawerStyle = 2132018516;
    }
}
