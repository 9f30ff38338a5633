package com.zallevia.mpclient;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class anim {
        public static final int fade_in=0x7f040000;
        public static final int layout_fade_in=0x7f040001;
    }
    public static final class array {
        public static final int arr_month_names_short=0x7f090000;
        public static final int arr_weekday_names=0x7f090001;
        public static final int buddies_click=0x7f090002;
        public static final int contacts_fragments=0x7f090003;
        public static final int profile_edit=0x7f090004;
        public static final int profile_more_other=0x7f090005;
        public static final int spinner_buddies_more=0x7f090006;
        public static final int spinner_lobby_more=0x7f090007;
        public static final int spinner_status=0x7f090008;
        public static final int spn_menu_bot_easy_medium_hard=0x7f090009;
        public static final int spn_menu_gsubtype=0x7f09000a;
        public static final int spn_menu_opponent=0x7f09000b;
        public static final int spn_player_count=0x7f09000c;
    }
    public static final class attr {
        /**  supported AdSize constants 
         */
        public static final int adSize=0x7f010000;
        public static final int adSizes=0x7f010001;
        public static final int adUnitId=0x7f010002;
        public static final int buttonSize=0x7f010009;
        /** If true, the image specified in android:src should be cropped into a circle. 
         */
        public static final int circleCrop=0x7f010005;
        public static final int colorScheme=0x7f01000a;
        public static final int drawableSelectorLeft=0x7f010006;
        public static final int drawableSelectorMid=0x7f010007;
        public static final int drawableSelectorRight=0x7f010008;
        /** The aspect ratio of the image, encoded as the ratio between the width and height,
             for example (16/9). Setting this value will adjust either the width or the height,
             but not both.
            
             The aspect ratio value should be greater than 0, and it can be either an integer
             or a non-integer. To avoid having to set this value to the aspect ratio of the image,
             you can set it to a negative value (e.g., -1) that would tell the view to automatically
             compute the aspect ratio. 
         */
        public static final int imageAspectRatio=0x7f010004;
        /** imageAspectRatioAdjust specifies whether the width or height should be adjusted based on
             the imageAspectRatio. By default, the width will be adjusted because the height might
             be specified by the parent. 
         */
        public static final int imageAspectRatioAdjust=0x7f010003;
        public static final int scopeUris=0x7f01000b;
    }
    public static final class bool {
        public static final int pref_def_profanity=0x7f0a0000;
        public static final int pref_def_sound=0x7f0a0001;
        public static final int pref_def_vibrate=0x7f0a0002;
    }
    public static final class color {
        public static final int bg_dialog=0x7f0b0000;
        public static final int clistitem_bg_selected=0x7f0b0001;
        public static final int common_google_signin_btn_text_dark=0x7f0b0018;
        public static final int common_google_signin_btn_text_dark_default=0x7f0b0002;
        public static final int common_google_signin_btn_text_dark_disabled=0x7f0b0003;
        public static final int common_google_signin_btn_text_dark_focused=0x7f0b0004;
        public static final int common_google_signin_btn_text_dark_pressed=0x7f0b0005;
        public static final int common_google_signin_btn_text_light=0x7f0b0019;
        public static final int common_google_signin_btn_text_light_default=0x7f0b0006;
        public static final int common_google_signin_btn_text_light_disabled=0x7f0b0007;
        public static final int common_google_signin_btn_text_light_focused=0x7f0b0008;
        public static final int common_google_signin_btn_text_light_pressed=0x7f0b0009;
        public static final int green=0x7f0b000a;
        public static final int listrow_divider=0x7f0b000b;
        public static final int listrow_divider_popup=0x7f0b000c;
        public static final int profile_chart_main=0x7f0b000d;
        public static final int profile_chart_text=0x7f0b000e;
        public static final int red=0x7f0b000f;
        public static final int text_box_info=0x7f0b0010;
        public static final int text_box_info_light=0x7f0b0011;
        public static final int text_button=0x7f0b0012;
        public static final int text_button_footer=0x7f0b0013;
        public static final int text_button_menu=0x7f0b0014;
        public static final int text_content=0x7f0b0015;
        public static final int text_content_light=0x7f0b0016;
        public static final int text_edittext=0x7f0b0017;
    }
    public static final class dimen {
        public static final int BoxContentMargin=0x7f0c0000;
        public static final int ButtonShadowMargin=0x7f0c0001;
        public static final int ContentMargin=0x7f0c0002;
        public static final int DialogMargin=0x7f0c0003;
        public static final int EditHeightMultipleLine=0x7f0c0004;
        public static final int EditHeightOneLine=0x7f0c0005;
        public static final int FooterHeight=0x7f0c0006;
        public static final int MenuButtonWidth=0x7f0c0007;
        public static final int MenuPadding=0x7f0c0009;
        public static final int PlayerInfoButtonWidth=0x7f0c000a;
    }
    public static final class drawable {
        public static final int activity_bg=0x7f020000;
        public static final int activity_bg_gradient=0x7f020001;
        public static final int activity_bg_tiled=0x7f020002;
        public static final int avatar_std=0x7f02000d;
        public static final int avatar_std_white=0x7f02000e;
        public static final int bg_gradient_img=0x7f02000f;
        public static final int bg_menu=0x7f020010;
        public static final int bg_pattern_img=0x7f020011;
        public static final int bg_pattern_overlay=0x7f020012;
        public static final int box_content=0x7f020013;
        public static final int box_content_bot=0x7f020014;
        public static final int box_content_bot_pressed=0x7f020015;
        public static final int box_content_top=0x7f020016;
        public static final int box_footer=0x7f020017;
        public static final int box_footer_pressed=0x7f020018;
        public static final int box_info=0x7f020019;
        public static final int box_info_left=0x7f02001a;
        public static final int box_info_left_pressed=0x7f02001b;
        public static final int box_info_mid=0x7f02001c;
        public static final int box_info_mid_pressed=0x7f02001d;
        public static final int box_info_pressed=0x7f02001e;
        public static final int box_info_right=0x7f02001f;
        public static final int box_info_right_pressed=0x7f020020;
        public static final int btn_check_off=0x7f020026;
        public static final int btn_check_on=0x7f020027;
        public static final int btn_menu=0x7f02002a;
        public static final int btn_menu_footer=0x7f02002b;
        public static final int btn_menu_footer_pressed=0x7f02002c;
        public static final int btn_menu_pressed=0x7f02002d;
        public static final int btn_std=0x7f020031;
        public static final int btn_std_disabled=0x7f020032;
        public static final int btn_std_pressed=0x7f020033;
        public static final int chat_close=0x7f020035;
        public static final int chat_close_pressed=0x7f020036;
        public static final int chat_dropdown=0x7f020037;
        public static final int chat_dropdown_notify=0x7f020038;
        public static final int chat_dropdown_pressed=0x7f020039;
        public static final int chat_tab=0x7f02003a;
        public static final int chat_tab_notify=0x7f02003b;
        public static final int chat_tab_pressed=0x7f02003c;
        public static final int common_full_open_on_phone=0x7f02003d;
        public static final int common_google_signin_btn_icon_dark=0x7f02003e;
        public static final int common_google_signin_btn_icon_dark_disabled=0x7f02003f;
        public static final int common_google_signin_btn_icon_dark_focused=0x7f020040;
        public static final int common_google_signin_btn_icon_dark_normal=0x7f020041;
        public static final int common_google_signin_btn_icon_dark_pressed=0x7f020042;
        public static final int common_google_signin_btn_icon_light=0x7f020043;
        public static final int common_google_signin_btn_icon_light_disabled=0x7f020044;
        public static final int common_google_signin_btn_icon_light_focused=0x7f020045;
        public static final int common_google_signin_btn_icon_light_normal=0x7f020046;
        public static final int common_google_signin_btn_icon_light_pressed=0x7f020047;
        public static final int common_google_signin_btn_text_dark=0x7f020048;
        public static final int common_google_signin_btn_text_dark_disabled=0x7f020049;
        public static final int common_google_signin_btn_text_dark_focused=0x7f02004a;
        public static final int common_google_signin_btn_text_dark_normal=0x7f02004b;
        public static final int common_google_signin_btn_text_dark_pressed=0x7f02004c;
        public static final int common_google_signin_btn_text_light=0x7f02004d;
        public static final int common_google_signin_btn_text_light_disabled=0x7f02004e;
        public static final int common_google_signin_btn_text_light_focused=0x7f02004f;
        public static final int common_google_signin_btn_text_light_normal=0x7f020050;
        public static final int common_google_signin_btn_text_light_pressed=0x7f020051;
        public static final int ic_alert_dark=0x7f02005b;
        public static final int ic_chat_dark=0x7f02005c;
        public static final int ic_controller_dark=0x7f02005d;
        public static final int ic_flat_white_ask=0x7f02005e;
        public static final int ic_flat_white_check=0x7f02005f;
        public static final int ic_flat_white_cog=0x7f020060;
        public static final int ic_flat_white_cross=0x7f020061;
        public static final int ic_flat_white_fb=0x7f020062;
        public static final int ic_flat_white_gplus=0x7f020063;
        public static final int ic_flat_white_graph=0x7f020064;
        public static final int ic_flat_white_speech=0x7f020065;
        public static final int ic_flat_white_twitter=0x7f020066;
        public static final int ic_head_dark=0x7f020067;
        public static final int ic_invite_dark=0x7f020068;
        public static final int ic_launcher=0x7f020069;
        public static final int ic_mail_dark=0x7f02006a;
        public static final int ic_more_dark=0x7f020071;
        public static final int ic_play_dark_mpclient=0x7f020072;
        public static final int ic_status_green=0x7f020073;
        public static final int ic_status_orange=0x7f020074;
        public static final int ic_status_red=0x7f020075;
        public static final int ic_wrench_dark=0x7f020076;
        public static final int icon=0x7f020077;
        public static final int icon_facebook=0x7f020078;
        public static final int icon_gplus=0x7f020079;
        public static final int icon_menu_more=0x7f02007a;
        public static final int icon_twitter=0x7f02007b;
        public static final int img_btn_menu_type_1=0x7f02007c;
        public static final int img_btn_menu_type_1_pressed=0x7f02007d;
        public static final int img_btn_menu_type_2=0x7f02007e;
        public static final int img_btn_menu_type_2_pressed=0x7f02007f;
        public static final int img_menu_bg=0x7f020080;
        public static final int img_spinner_menu_type1=0x7f020083;
        public static final int img_spinner_menu_type1_disabled=0x7f020084;
        public static final int img_spinner_menu_type1_pressed=0x7f020085;
        public static final int listrow_mimic_bg=0x7f020086;
        public static final int menu_bg=0x7f020088;
        public static final int menu_footer_bg_pressed=0x7f02008a;
        public static final int menu_header_font=0x7f02008b;
        public static final int menu_selector_left=0x7f02008c;
        public static final int menu_selector_left_disabled=0x7f02008d;
        public static final int menu_selector_left_pressed=0x7f02008e;
        public static final int menu_selector_mid=0x7f02008f;
        public static final int menu_selector_mid_disabled=0x7f020090;
        public static final int menu_selector_right=0x7f020091;
        public static final int menu_selector_right_disabled=0x7f020092;
        public static final int menu_selector_right_pressed=0x7f020093;
        public static final int placeholder_jpg=0x7f020096;
        public static final int placeholder_nine=0x7f020097;
        public static final int placeholder_png=0x7f020098;
        public static final int sel_box_content_bot=0x7f0200a1;
        public static final int sel_box_footer=0x7f0200a2;
        public static final int sel_box_info=0x7f0200a3;
        public static final int sel_box_info_left=0x7f0200a4;
        public static final int sel_box_info_mid=0x7f0200a5;
        public static final int sel_box_info_right=0x7f0200a6;
        public static final int sel_btn_check=0x7f0200a7;
        public static final int sel_btn_menu=0x7f0200a8;
        public static final int sel_btn_menu_footer=0x7f0200a9;
        public static final int sel_btn_menu_type1=0x7f0200aa;
        public static final int sel_btn_menu_type2=0x7f0200ab;
        public static final int sel_btn_std=0x7f0200ac;
        public static final int sel_menu_footer_bg=0x7f0200ad;
        public static final int sel_menu_selector_left=0x7f0200ae;
        public static final int sel_menu_selector_mid=0x7f0200af;
        public static final int sel_menu_selector_right=0x7f0200b0;
        public static final int sel_spinner_menu_type1=0x7f0200b1;
        public static final int transparent=0x7f0200b2;
    }
    public static final class id {
        public static final int adContainer=0x7f0e000d;
        public static final int adjust_height=0x7f0e0000;
        public static final int adjust_width=0x7f0e0001;
        public static final int auto=0x7f0e0006;
        public static final int avatar=0x7f0e000a;
        public static final int btn=0x7f0e000b;
        public static final int btn_add=0x7f0e0022;
        public static final int btn_automatch=0x7f0e0045;
        public static final int btn_cancel=0x7f0e0011;
        public static final int btn_chat=0x7f0e002a;
        public static final int btn_continue=0x7f0e0060;
        public static final int btn_delete=0x7f0e0040;
        public static final int btn_frag=0x7f0e0012;
        public static final int btn_game_automatch=0x7f0e0033;
        public static final int btn_game_create=0x7f0e0032;
        public static final int btn_guest=0x7f0e007c;
        public static final int btn_info=0x7f0e0054;
        public static final int btn_invite=0x7f0e0023;
        public static final int btn_join=0x7f0e0053;
        public static final int btn_login=0x7f0e0076;
        public static final int btn_negative=0x7f0e0016;
        public static final int btn_ok=0x7f0e0010;
        public static final int btn_positive=0x7f0e0015;
        public static final int btn_recover=0x7f0e0077;
        public static final int btn_register=0x7f0e007b;
        public static final int btn_respond=0x7f0e007e;
        public static final int btn_return=0x7f0e0027;
        public static final int btn_room=0x7f0e0029;
        public static final int btn_select=0x7f0e0026;
        public static final int btn_send=0x7f0e0020;
        public static final int btn_spam=0x7f0e0041;
        public static final int btn_submit=0x7f0e009d;
        public static final int btn_switch=0x7f0e0028;
        public static final int btn_type=0x7f0e005f;
        public static final int cb_accept=0x7f0e003e;
        public static final int cb_game_public=0x7f0e005b;
        public static final int cb_game_rated=0x7f0e005a;
        public static final int cb_select=0x7f0e006e;
        public static final int chart_profile=0x7f0e0046;
        public static final int check=0x7f0e0071;
        public static final int colorpicker=0x7f0e000f;
        public static final int container=0x7f0e0009;
        public static final int container_frag=0x7f0e005e;
        public static final int container_game_create=0x7f0e0059;
        public static final int container_header_buttons=0x7f0e0043;
        public static final int dark=0x7f0e0007;
        public static final int descr=0x7f0e002c;
        public static final int divider=0x7f0e0096;
        public static final int edit=0x7f0e0057;
        public static final int edit_acc=0x7f0e0074;
        public static final int edit_email=0x7f0e0079;
        public static final int edit_msg=0x7f0e001f;
        public static final int edit_pass=0x7f0e0075;
        public static final int email=0x7f0e0078;
        public static final int footer=0x7f0e003f;
        public static final int frag_chat=0x7f0e000c;
        public static final int frag_contacts_select=0x7f0e0013;
        public static final int frag_footer=0x7f0e0073;
        public static final int frag_gameroom=0x7f0e0056;
        public static final int frag_games=0x7f0e005d;
        public static final int frag_mail=0x7f0e007d;
        public static final int frag_player_info=0x7f0e0072;
        public static final int frag_profile_games=0x7f0e0098;
        public static final int frag_profile_info=0x7f0e0097;
        public static final int icon_only=0x7f0e0003;
        public static final int img_avatar=0x7f0e0036;
        public static final int img_chat_dropdown=0x7f0e001d;
        public static final int img_chat_tab_close=0x7f0e001b;
        public static final int img_facebook=0x7f0e0092;
        public static final int img_listrow_game_avatar_pl1=0x7f0e0065;
        public static final int img_more=0x7f0e0091;
        public static final int img_twitter=0x7f0e0093;
        public static final int invite=0x7f0e002d;
        public static final int lay_avatar=0x7f0e0042;
        public static final int lay_chat_input=0x7f0e001e;
        public static final int lay_chat_tabs=0x7f0e001c;
        public static final int lay_chat_tabs_container=0x7f0e001a;
        public static final int lay_info=0x7f0e0030;
        public static final int lay_more=0x7f0e0044;
        public static final int lay_mp=0x7f0e0024;
        public static final int lay_name=0x7f0e002b;
        public static final int left=0x7f0e0095;
        public static final int light=0x7f0e0008;
        public static final int list=0x7f0e0021;
        public static final int list_contacts=0x7f0e0025;
        public static final int name=0x7f0e005c;
        public static final int none=0x7f0e0002;
        public static final int players=0x7f0e006b;
        public static final int rating=0x7f0e0070;
        public static final int right=0x7f0e002f;
        public static final int spin_players=0x7f0e0058;
        public static final int standard=0x7f0e0004;
        public static final int start=0x7f0e002e;
        public static final int status=0x7f0e006f;
        public static final int tabViewImage=0x7f0e009c;
        public static final int tabViewLayout=0x7f0e009b;
        public static final int text=0x7f0e000e;
        public static final int title=0x7f0e0014;
        public static final int txt=0x7f0e0064;
        public static final int txt_chatrow_list_date=0x7f0e0062;
        public static final int txt_chatrow_message=0x7f0e0063;
        public static final int txt_chatrow_name=0x7f0e0061;
        public static final int txt_count=0x7f0e0031;
        public static final int txt_date=0x7f0e006a;
        public static final int txt_descr=0x7f0e0047;
        public static final int txt_duration=0x7f0e0018;
        public static final int txt_games_played=0x7f0e003c;
        public static final int txt_games_running=0x7f0e003d;
        public static final int txt_info=0x7f0e0069;
        public static final int txt_level=0x7f0e0050;
        public static final int txt_listrow_game_names=0x7f0e0066;
        public static final int txt_listrow_game_score=0x7f0e0067;
        public static final int txt_listrow_game_time=0x7f0e0068;
        public static final int txt_message=0x7f0e006d;
        public static final int txt_name=0x7f0e0035;
        public static final int txt_new_acc=0x7f0e007a;
        public static final int txt_players_chatting=0x7f0e003b;
        public static final int txt_players_online=0x7f0e0039;
        public static final int txt_players_playing=0x7f0e003a;
        public static final int txt_profile_joined=0x7f0e0048;
        public static final int txt_profile_lastseen=0x7f0e0049;
        public static final int txt_profile_played=0x7f0e004c;
        public static final int txt_profile_rank=0x7f0e004e;
        public static final int txt_profile_rank_max=0x7f0e004f;
        public static final int txt_profile_rating=0x7f0e004b;
        public static final int txt_profile_status=0x7f0e004a;
        public static final int txt_profile_win=0x7f0e004d;
        public static final int txt_rank=0x7f0e0038;
        public static final int txt_rating=0x7f0e0037;
        public static final int txt_score=0x7f0e0051;
        public static final int txt_type=0x7f0e0052;
        public static final int upgrade=0x7f0e0094;
        public static final int webview=0x7f0e009f;
        public static final int wide=0x7f0e0005;
    }
    public static final class integer {
        public static final int google_play_services_version=0x7f0d0000;
    }
    public static final class layout {
        public static final int avatar=0x7f030000;
        public static final int chat=0x7f030001;
        public static final int chat_tab=0x7f030002;
        public static final int colorpicker=0x7f030003;
        public static final int contacts=0x7f030004;
        public static final int contacts_select=0x7f030005;
        public static final int dialog_base=0x7f030006;
        public static final int frag_chat=0x7f030008;
        public static final int frag_contacts_buddies=0x7f030009;
        public static final int frag_contacts_ignore=0x7f03000a;
        public static final int frag_contacts_select=0x7f03000b;
        public static final int frag_footer=0x7f03000c;
        public static final int frag_gameroom=0x7f03000d;
        public static final int frag_gameroom_list=0x7f03000e;
        public static final int frag_games=0x7f03000f;
        public static final int frag_highscore_online=0x7f030010;
        public static final int frag_info=0x7f030012;
        public static final int frag_intro_changelog=0x7f030013;
        public static final int frag_intro_cookieconsent=0x7f030014;
        public static final int frag_intro_tos=0x7f030015;
        public static final int frag_mail_folder=0x7f030016;
        public static final int frag_player_info=0x7f030017;
        public static final int frag_playerlist=0x7f030018;
        public static final int frag_profile_games=0x7f030019;
        public static final int frag_profile_info=0x7f03001a;
        public static final int frag_tournament_info=0x7f03001b;
        public static final int gameroom=0x7f03001d;
        public static final int gameroom_create=0x7f03001e;
        public static final int gameroom_invite=0x7f03001f;
        public static final int games_running=0x7f030020;
        public static final int group=0x7f030021;
        public static final int highscore=0x7f030022;
        public static final int intro=0x7f030023;
        public static final int invite_friend=0x7f030024;
        public static final int listrow_chat_message=0x7f030025;
        public static final int listrow_empty=0x7f030026;
        public static final int listrow_empty_buddies=0x7f030027;
        public static final int listrow_empty_gameroom=0x7f030028;
        public static final int listrow_empty_games_profile=0x7f030029;
        public static final int listrow_empty_games_running=0x7f03002a;
        public static final int listrow_empty_ignore=0x7f03002b;
        public static final int listrow_empty_loading=0x7f03002c;
        public static final int listrow_game_highscore=0x7f03002d;
        public static final int listrow_game_lobby=0x7f03002e;
        public static final int listrow_game_profile=0x7f03002f;
        public static final int listrow_game_tournament=0x7f030030;
        public static final int listrow_gameroom=0x7f030031;
        public static final int listrow_mail=0x7f030034;
        public static final int listrow_mail_empty=0x7f030035;
        public static final int listrow_mail_folder=0x7f030036;
        public static final int listrow_newsitem=0x7f030037;
        public static final int listrow_player_buddy=0x7f030038;
        public static final int listrow_player_lobby=0x7f030039;
        public static final int listrow_player_select=0x7f03003a;
        public static final int lobby=0x7f03003b;
        public static final int login=0x7f03003c;
        public static final int login_connect=0x7f03003d;
        public static final int login_login=0x7f03003e;
        public static final int login_recover=0x7f03003f;
        public static final int login_register=0x7f030040;
        public static final int login_select=0x7f030041;
        public static final int mail_editor=0x7f030042;
        public static final int mail_folder=0x7f030043;
        public static final int mail_thread=0x7f030044;
        public static final int menu=0x7f030045;
        public static final int menu_buttons_main=0x7f030046;
        public static final int menu_buttons_sp=0x7f030047;
        public static final int menu_footer=0x7f03004c;
        public static final int menu_selector=0x7f03004d;
        public static final int player_info_view=0x7f03004e;
        public static final int popup_footer=0x7f03004f;
        public static final int popup_footer_row=0x7f030050;
        public static final int popupdiag=0x7f030051;
        public static final int popupdiag_row=0x7f030052;
        public static final int profile=0x7f030053;
        public static final int tab_act_example=0x7f030058;
        public static final int tab_bg_image=0x7f030059;
        public static final int tab_bg_text=0x7f03005a;
        public static final int textinput=0x7f03005b;
        public static final int webactivity=0x7f03005e;
    }
    public static final class raw {
        public static final int gtm_analytics=0x7f060000;
    }
    public static final class string {
        /**  AdMob Ad unit ID 
         */
        public static final int AdMobPubId=0x7f07001c;
        public static final int FlurryApiKey=0x7f07001e;
        public static final int accept=0x7f070000;
        public static final int accept_cookie_consent=0x7f07001f;
        public static final int accept_terms_of_service=0x7f070020;
        public static final int account=0x7f070021;
        public static final int add_buddy=0x7f070022;
        public static final int app_name=0x7f070023;
        public static final int btn_accept=0x7f070024;
        public static final int btn_add_buddy=0x7f070025;
        public static final int btn_alright=0x7f070026;
        public static final int btn_automatch=0x7f070027;
        public static final int btn_cancel=0x7f070028;
        public static final int btn_challenge=0x7f070029;
        public static final int btn_close=0x7f07002a;
        public static final int btn_continue=0x7f07002b;
        public static final int btn_create=0x7f07002c;
        public static final int btn_delete=0x7f07002d;
        public static final int btn_deny=0x7f07002e;
        public static final int btn_game_create=0x7f07002f;
        public static final int btn_game_join=0x7f070030;
        public static final int btn_game_kick=0x7f070031;
        public static final int btn_game_leave=0x7f070032;
        public static final int btn_game_start=0x7f070033;
        public static final int btn_invite=0x7f070034;
        public static final int btn_invite_friend=0x7f070035;
        public static final int btn_join=0x7f070036;
        public static final int btn_later=0x7f070037;
        public static final int btn_leave=0x7f070038;
        public static final int btn_login=0x7f070039;
        public static final int btn_no=0x7f07003a;
        public static final int btn_ok=0x7f07003b;
        public static final int btn_open=0x7f07003c;
        public static final int btn_register=0x7f07003d;
        public static final int btn_respond=0x7f07003e;
        public static final int btn_return=0x7f07003f;
        public static final int btn_select=0x7f070040;
        public static final int btn_send=0x7f070041;
        public static final int btn_spam=0x7f070042;
        public static final int btn_spectate=0x7f070043;
        public static final int btn_submit=0x7f070044;
        public static final int btn_waiting=0x7f070045;
        public static final int btn_yep=0x7f070046;
        public static final int buddies=0x7f070047;
        public static final int buddy_add=0x7f070048;
        public static final int buddy_added=0x7f070049;
        public static final int challenge=0x7f07004a;
        public static final int chat=0x7f07004b;
        public static final int choose_flavour=0x7f07004c;
        public static final int common_google_play_services_enable_button=0x7f070001;
        public static final int common_google_play_services_enable_text=0x7f070002;
        public static final int common_google_play_services_enable_title=0x7f070003;
        public static final int common_google_play_services_install_button=0x7f070004;
        public static final int common_google_play_services_install_text=0x7f070005;
        public static final int common_google_play_services_install_title=0x7f070006;
        public static final int common_google_play_services_notification_ticker=0x7f070007;
        public static final int common_google_play_services_unknown_issue=0x7f070008;
        public static final int common_google_play_services_unsupported_text=0x7f070009;
        public static final int common_google_play_services_update_button=0x7f07000a;
        public static final int common_google_play_services_update_text=0x7f07000b;
        public static final int common_google_play_services_update_title=0x7f07000c;
        public static final int common_google_play_services_updating_text=0x7f07000d;
        public static final int common_google_play_services_wear_update_text=0x7f07000e;
        public static final int common_open_on_phone=0x7f07000f;
        public static final int common_signin_button_text=0x7f070010;
        public static final int common_signin_button_text_long=0x7f070011;
        public static final int connecting=0x7f07004d;
        public static final int contacts_frag_buddy=0x7f07004e;
        public static final int create_calendar_message=0x7f070012;
        public static final int create_calendar_title=0x7f070013;
        public static final int debug_menu_ad_information=0x7f070014;
        public static final int debug_menu_creative_preview=0x7f070015;
        public static final int debug_menu_title=0x7f070016;
        public static final int debug_menu_troubleshooting=0x7f070017;
        public static final int decline=0x7f070018;
        public static final int descr_title=0x7f07004f;
        public static final int diag_automatch=0x7f070050;
        public static final int diag_automatch_title=0x7f070051;
        public static final int diag_challenge_out=0x7f070052;
        public static final int diag_challenge_out_title=0x7f070053;
        public static final int diag_con_reconnect=0x7f070054;
        public static final int diag_con_reconnect_failed=0x7f070055;
        public static final int diag_con_reconnect_title=0x7f070056;
        public static final int diag_game_abort=0x7f070057;
        public static final int diag_game_abort_title=0x7f070058;
        public static final int diag_game_end=0x7f070059;
        public static final int diag_game_end_mp=0x7f07005a;
        public static final int diag_game_end_title=0x7f07005b;
        public static final int diag_game_kicked=0x7f07005c;
        public static final int diag_game_kicked_title=0x7f07005d;
        public static final int diag_game_opponent_left=0x7f07005e;
        public static final int diag_game_opponent_left_title=0x7f07005f;
        public static final int diag_gameroom_closed=0x7f070060;
        public static final int diag_gameroom_closed_title=0x7f070061;
        public static final int diag_gameroom_joinerr=0x7f070062;
        public static final int diag_gameroom_joinerr_title=0x7f070063;
        public static final int diag_gameroom_kicked=0x7f070064;
        public static final int diag_gameroom_kicked_title=0x7f070065;
        public static final int diag_gameroom_start_not_full=0x7f070066;
        public static final int diag_gameroom_start_not_full_title=0x7f070067;
        public static final int diag_invite=0x7f070068;
        public static final int diag_invite_chooser_title=0x7f070069;
        public static final int diag_invite_msg_1=0x7f07006a;
        public static final int diag_invite_msg_2=0x7f07006b;
        public static final int diag_invite_msg_title_1=0x7f07006c;
        public static final int diag_invite_msg_title_2=0x7f07006d;
        public static final int diag_invite_title=0x7f07006e;
        public static final int diag_login_fail_banned=0x7f07006f;
        public static final int diag_login_fail_missing_credentials=0x7f070070;
        public static final int diag_login_fail_wrong_login=0x7f070071;
        public static final int diag_network_lost=0x7f070072;
        public static final int diag_network_lost_title=0x7f070073;
        public static final int diag_recover_email_not_found=0x7f070074;
        public static final int diag_recover_success=0x7f070075;
        public static final int diag_recover_wait=0x7f070076;
        public static final int diag_register_fail_email_taken=0x7f070077;
        public static final int diag_register_fail_invalid_email=0x7f070078;
        public static final int diag_register_fail_missing_credentials=0x7f070079;
        public static final int diag_register_fail_name_taken=0x7f07007a;
        public static final int email=0x7f07007b;
        public static final int email_acc_recovery=0x7f07007c;
        public static final int game_create=0x7f07007e;
        public static final int game_rated=0x7f07007f;
        public static final int gameitem_score=0x7f070080;
        public static final int gameroom_rated=0x7f070081;
        public static final int gameroom_unrated=0x7f070082;
        public static final int gameroomlist_empty=0x7f070083;
        public static final int games=0x7f070084;
        public static final int ignore=0x7f07008c;
        public static final int ignore_added=0x7f07008d;
        public static final int info_chat=0x7f07008e;
        public static final int info_games=0x7f07008f;
        public static final int info_games_running=0x7f070090;
        public static final int info_ingame=0x7f070091;
        public static final int info_news=0x7f070092;
        public static final int info_online=0x7f070093;
        public static final int info_played=0x7f070094;
        public static final int info_players=0x7f070095;
        public static final int info_players_online=0x7f070096;
        public static final int info_rank=0x7f070097;
        public static final int info_rating=0x7f070098;
        public static final int info_running=0x7f070099;
        public static final int invited_by=0x7f07009a;
        public static final int last_played=0x7f07009b;
        public static final int loading=0x7f07009c;
        public static final int login_existing_acc=0x7f07009d;
        public static final int lorem_ipsum=0x7f07009e;
        public static final int mail=0x7f07009f;
        public static final int mail_inbox_empty=0x7f0700a0;
        public static final int menu_edit_profile=0x7f0700a1;
        public static final int menu_highscore=0x7f0700a2;
        public static final int menu_mp=0x7f0700a3;
        public static final int menu_remove_ads=0x7f0700a4;
        public static final int menu_report=0x7f0700a5;
        public static final int menu_sp=0x7f0700a6;
        public static final int menu_tutorial=0x7f0700a8;
        public static final int mp_challenge_ignore=0x7f0700aa;
        public static final int mp_challenge_text=0x7f0700ab;
        public static final int mp_challenge_title=0x7f0700ac;
        public static final int mp_new_version=0x7f0700ad;
        public static final int mp_new_version_title=0x7f0700ae;
        public static final int name_banned=0x7f0700af;
        public static final int name_existing=0x7f0700b0;
        public static final int name_set=0x7f0700b1;
        public static final int name_toolong=0x7f0700b2;
        public static final int new_acc=0x7f0700b3;
        public static final int no_buddies=0x7f0700b4;
        public static final int no_buddies_online=0x7f0700b5;
        public static final int no_ignore=0x7f0700b6;
        public static final int no_recent_games=0x7f0700b7;
        public static final int no_recent_players_online=0x7f0700b8;
        public static final int no_running_games=0x7f0700b9;
        public static final int password=0x7f0700ba;
        public static final int pic_terms=0x7f0700bb;
        public static final int pic_terms_title=0x7f0700bc;
        public static final int play_as_guest=0x7f0700bd;
        public static final int players=0x7f0700be;
        public static final int popup_chat=0x7f0700bf;
        public static final int popup_mail=0x7f0700c0;
        public static final int pref_cat_general=0x7f0700c1;
        public static final int pref_key_profanity=0x7f0700c2;
        public static final int pref_key_sound=0x7f0700c3;
        public static final int pref_key_vibrate=0x7f0700c4;
        public static final int pref_summary_profanity=0x7f0700c5;
        public static final int pref_summary_sound=0x7f0700c6;
        public static final int pref_summary_vibrate=0x7f0700c7;
        public static final int pref_title_profanity=0x7f0700c8;
        public static final int pref_title_sound=0x7f0700c9;
        public static final int pref_title_vibrate=0x7f0700ca;
        public static final int private_chat=0x7f0700cb;
        public static final int profile=0x7f0700cc;
        public static final int profile_descr=0x7f0700cd;
        public static final int public_game=0x7f0700ce;
        public static final int rate_app=0x7f0700cf;
        public static final int rate_app_title=0x7f0700d0;
        public static final int ready=0x7f0700d1;
        public static final int register_convert_guest=0x7f0700d2;
        public static final int register_later=0x7f0700d3;
        public static final int remove_buddy=0x7f0700d4;
        public static final int report=0x7f0700d5;
        public static final int report_sent=0x7f0700d6;
        public static final int report_title=0x7f0700d7;
        public static final int semaphore=0x7f0700e2;
        public static final int set_name_title=0x7f0700e3;
        public static final int spectate=0x7f0700e4;
        public static final int store_picture_message=0x7f070019;
        public static final int store_picture_title=0x7f07001a;
        public static final int submitting=0x7f0700e5;
        public static final int title=0x7f0700e9;
        public static final int tournaments=0x7f0700ea;
        public static final int unset=0x7f0700ed;
        public static final int unset_date=0x7f0700ee;
        public static final int unset_number=0x7f0700ef;
        public static final int unset_time=0x7f0700f0;
        public static final int update=0x7f0700f1;
        public static final int upgrade_acc=0x7f0700f2;
    }
    public static final class style {
        /** Application theme.
        
            All customizations that are NOT specific to a particular API-level can go here. 
         */
        public static final int AppTheme=0x7f080000;
        public static final int AppThemeDialog=0x7f080001;
        public static final int AppThemeFullscreen=0x7f080002;
        public static final int AppThemeNoTitleBar=0x7f080003;
        public static final int ButtonBaseStyle=0x7f08000b;
        public static final int ButtonFooter=0x7f08000c;
        public static final int ButtonStd=0x7f08000d;
        public static final int DialogNoTitleBar=0x7f08000e;
        public static final int DialogNoTitleBarMaxWidth=0x7f08000f;
        public static final int DialogNoTitleBarMinSized=0x7f080010;
        public static final int DialogNoTitleBarNoMinWidth=0x7f080011;
        public static final int EditTextMP=0x7f080012;
        public static final int FontContent=0x7f080006;
        public static final int FontContentHuge=0x7f080007;
        public static final int FontContentLarge=0x7f080008;
        public static final int FontContentSmall=0x7f080009;
        public static final int FontContentTiny=0x7f08000a;
        public static final int ListBrightDivided=0x7f080013;
        public static final int ListBrightUndivided=0x7f080014;
        public static final int ListRowMimic=0x7f080004;
        public static final int MenuButton=0x7f080015;
        public static final int MenuButtonType1=0x7f080016;
        public static final int MenuButtonType2=0x7f080017;
        public static final int MenuFooterButton=0x7f080021;
        public static final int MenuSelector=0x7f080022;
        public static final int MenuSpinnerTextType1=0x7f080023;
        public static final int MenuSpinnerType1=0x7f080024;
        public static final int MenuText=0x7f080005;
        public static final int MenuTextTitle=0x7f080025;
        public static final int MenuTutorialText=0x7f080026;
        public static final int MenuTutorialTextH1=0x7f080027;
        public static final int ProfileTableText=0x7f080028;
        public static final int ProfileTableTextValue=0x7f080029;
        public static final int Theme_IAPTheme=0x7f08002c;
    }
    public static final class styleable {
        /** Attributes that can be used with a AdsAttrs.
               <p>Includes the following attributes:</p>
               <table>
            <colgroup align="left" />
            <colgroup align="left" />
            <tr><th>Attribute</th><th>Description</th></tr>
            <tr><td><code>{@link #AdsAttrs_adSize com.zallevia.mpclient:adSize}</code></td><td> supported AdSize constants </td></tr>
            <tr><td><code>{@link #AdsAttrs_adSizes com.zallevia.mpclient:adSizes}</code></td><td></td></tr>
            <tr><td><code>{@link #AdsAttrs_adUnitId com.zallevia.mpclient:adUnitId}</code></td><td></td></tr>
           </table>
           @see #AdsAttrs_adSize
           @see #AdsAttrs_adSizes
           @see #AdsAttrs_adUnitId
         */
        public static final int[] AdsAttrs = {
            0x7f010000, 0x7f010001, 0x7f010002
        };
        /**
          <p>This symbol is the offset where the {@link com.zallevia.mpclient.R.attr#adSize}
          attribute's value can be found in the {@link #AdsAttrs} array.


          <p>Must be one of the following constant values.</p>

                      <table>
                      <colgroup align="left" />
                      <colgroup align="left" />
                      <colgroup align="left" />
                      <tr><th>Constant</th><th>Value</th><th>Description</th></tr>
                      <tr><td><code>BANNER</code></td><td></td><td></td></tr>
                      <tr><td><code>FULL_BANNER</code></td><td></td><td></td></tr>
                      <tr><td><code>LARGE_BANNER</code></td><td></td><td></td></tr>
                      <tr><td><code>LEADERBOARD</code></td><td></td><td></td></tr>
                      <tr><td><code>MEDIUM_RECTANGLE</code></td><td></td><td></td></tr>
                      <tr><td><code>SMART_BANNER</code></td><td></td><td></td></tr>
                      <tr><td><code>WIDE_SKYSCRAPER</code></td><td></td><td></td></tr>
                      </table>

          @attr name com.zallevia.mpclient:adSize
        */
        public static final int AdsAttrs_adSize = 0;
        /**
          <p>This symbol is the offset where the {@link com.zallevia.mpclient.R.attr#adSizes}
          attribute's value can be found in the {@link #AdsAttrs} array.

          @attr name com.zallevia.mpclient:adSizes
        */
        public static final int AdsAttrs_adSizes = 1;
        /**
          <p>This symbol is the offset where the {@link com.zallevia.mpclient.R.attr#adUnitId}
          attribute's value can be found in the {@link #AdsAttrs} array.

          @attr name com.zallevia.mpclient:adUnitId
        */
        public static final int AdsAttrs_adUnitId = 2;
        /** Attributes that can be used with a LoadingImageView.
               <p>Includes the following attributes:</p>
               <table>
            <colgroup align="left" />
            <colgroup align="left" />
            <tr><th>Attribute</th><th>Description</th></tr>
            <tr><td><code>{@link #LoadingImageView_circleCrop com.zallevia.mpclient:circleCrop}</code></td><td> If true, the image specified in android:src should be cropped into a circle. </td></tr>
            <tr><td><code>{@link #LoadingImageView_imageAspectRatio com.zallevia.mpclient:imageAspectRatio}</code></td><td> The aspect ratio of the image, encoded as the ratio between the width and height,
             for example (16/9).</td></tr>
            <tr><td><code>{@link #LoadingImageView_imageAspectRatioAdjust com.zallevia.mpclient:imageAspectRatioAdjust}</code></td><td> imageAspectRatioAdjust specifies whether the width or height should be adjusted based on
             the imageAspectRatio.</td></tr>
           </table>
           @see #LoadingImageView_circleCrop
           @see #LoadingImageView_imageAspectRatio
           @see #LoadingImageView_imageAspectRatioAdjust
         */
        public static final int[] LoadingImageView = {
            0x7f010003, 0x7f010004, 0x7f010005
        };
        /**
          <p>This symbol is the offset where the {@link com.zallevia.mpclient.R.attr#circleCrop}
          attribute's value can be found in the {@link #LoadingImageView} array.

          @attr name com.zallevia.mpclient:circleCrop
        */
        public static final int LoadingImageView_circleCrop = 2;
        /**
          <p>This symbol is the offset where the {@link com.zallevia.mpclient.R.attr#imageAspectRatio}
          attribute's value can be found in the {@link #LoadingImageView} array.


          <p>The aspect ratio of the image, encoded as the ratio between the width and height,
             for example (16/9). Setting this value will adjust either the width or the height,
             but not both.
            
             The aspect ratio value should be greater than 0, and it can be either an integer
             or a non-integer. To avoid having to set this value to the aspect ratio of the image,
             you can set it to a negative value (e.g., -1) that would tell the view to automatically
             compute the aspect ratio. 

          @attr name com.zallevia.mpclient:imageAspectRatio
        */
        public static final int LoadingImageView_imageAspectRatio = 1;
        /**
          <p>This symbol is the offset where the {@link com.zallevia.mpclient.R.attr#imageAspectRatioAdjust}
          attribute's value can be found in the {@link #LoadingImageView} array.


          <p>imageAspectRatioAdjust specifies whether the width or height should be adjusted based on
             the imageAspectRatio. By default, the width will be adjusted because the height might
             be specified by the parent. 

          @attr name com.zallevia.mpclient:imageAspectRatioAdjust
        */
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        /** 
           
           Description of a menu selector drawable containing three different images.
           
           
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #MenuSelector_android_textSize android:textSize}</code></td><td> Size of the text. </td></tr>
           <tr><td><code>{@link #MenuSelector_android_textStyle android:textStyle}</code></td><td> Style (normal, bold, italic, bold|italic) of the text. </td></tr>
           <tr><td><code>{@link #MenuSelector_drawableSelectorLeft com.zallevia.mpclient:drawableSelectorLeft}</code></td><td></td></tr>
           <tr><td><code>{@link #MenuSelector_drawableSelectorMid com.zallevia.mpclient:drawableSelectorMid}</code></td><td></td></tr>
           <tr><td><code>{@link #MenuSelector_drawableSelectorRight com.zallevia.mpclient:drawableSelectorRight}</code></td><td></td></tr>
           </table>
           @see #MenuSelector_android_textSize
           @see #MenuSelector_android_textStyle
           @see #MenuSelector_drawableSelectorLeft
           @see #MenuSelector_drawableSelectorMid
           @see #MenuSelector_drawableSelectorRight
         */
        public static final int[] MenuSelector = {
            0x01010095, 0x01010097, 0x7f010006, 0x7f010007, 0x7f010008
        };
        /**
          <p>This symbol is the offset where the {@link android.R.attr#textSize}
          attribute's value can be found in the {@link #MenuSelector} array.

          @attr name android:textSize
        */
        public static final int MenuSelector_android_textSize = 0;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#textStyle}
          attribute's value can be found in the {@link #MenuSelector} array.

          @attr name android:textStyle
        */
        public static final int MenuSelector_android_textStyle = 1;
        /**
          <p>This symbol is the offset where the {@link com.zallevia.mpclient.R.attr#drawableSelectorLeft}
          attribute's value can be found in the {@link #MenuSelector} array.

          @attr name com.zallevia.mpclient:drawableSelectorLeft
        */
        public static final int MenuSelector_drawableSelectorLeft = 2;
        /**
          <p>This symbol is the offset where the {@link com.zallevia.mpclient.R.attr#drawableSelectorMid}
          attribute's value can be found in the {@link #MenuSelector} array.

          @attr name com.zallevia.mpclient:drawableSelectorMid
        */
        public static final int MenuSelector_drawableSelectorMid = 3;
        /**
          <p>This symbol is the offset where the {@link com.zallevia.mpclient.R.attr#drawableSelectorRight}
          attribute's value can be found in the {@link #MenuSelector} array.

          @attr name com.zallevia.mpclient:drawableSelectorRight
        */
        public static final int MenuSelector_drawableSelectorRight = 4;
        /** Attributes that can be used with a SignInButton.
               <p>Includes the following attributes:</p>
               <table>
            <colgroup align="left" />
            <colgroup align="left" />
            <tr><th>Attribute</th><th>Description</th></tr>
            <tr><td><code>{@link #SignInButton_buttonSize com.zallevia.mpclient:buttonSize}</code></td><td></td></tr>
            <tr><td><code>{@link #SignInButton_colorScheme com.zallevia.mpclient:colorScheme}</code></td><td></td></tr>
            <tr><td><code>{@link #SignInButton_scopeUris com.zallevia.mpclient:scopeUris}</code></td><td></td></tr>
           </table>
           @see #SignInButton_buttonSize
           @see #SignInButton_colorScheme
           @see #SignInButton_scopeUris
         */
        public static final int[] SignInButton = {
            0x7f010009, 0x7f01000a, 0x7f01000b
        };
        /**
          <p>This symbol is the offset where the {@link com.zallevia.mpclient.R.attr#buttonSize}
          attribute's value can be found in the {@link #SignInButton} array.

          @attr name com.zallevia.mpclient:buttonSize
        */
        public static final int SignInButton_buttonSize = 0;
        /**
          <p>This symbol is the offset where the {@link com.zallevia.mpclient.R.attr#colorScheme}
          attribute's value can be found in the {@link #SignInButton} array.

          @attr name com.zallevia.mpclient:colorScheme
        */
        public static final int SignInButton_colorScheme = 1;
        /**
          <p>This symbol is the offset where the {@link com.zallevia.mpclient.R.attr#scopeUris}
          attribute's value can be found in the {@link #SignInButton} array.

          @attr name com.zallevia.mpclient:scopeUris
        */
        public static final int SignInButton_scopeUris = 2;
    };
    public static final class xml {
        public static final int analytics=0x7f050000;
        public static final int preference_headers=0x7f050001;
        public static final int preferences_screen_general=0x7f050002;
    }
}
