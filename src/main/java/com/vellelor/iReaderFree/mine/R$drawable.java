/*
 * Collects the int resource IDs of this package's drawable resources: 164 constants with type byte
 * 0x05 and indices 0x00 to 0xa3 without gaps. Every value shares the prefix 0x7005, so only the
 * low 16 bits tell two entries apart, and that index follows the character order of the names. The
 * class keeps no state and needs no call order. The IDs identify drawables and hold no image data.
 */
package com.vellelor.iReaderFree.mine;

/**
 * To read an index, subtract 0x70050000 from the value. cover_default is 0x7005001b, so its index
 * is 27. vip_label_dark_icon is 0x700500a3, so its index is 163, the last of 164.
 */
public final class R$drawable {
  public static final int arrow_next = 0x70050000;  
  public static final int arrow_right = 0x70050001;  
  /**
   * back_btn_reverse_selector (2) precedes back_btn_selector (3) because 'r' sorts below 's' at
   * the first differing character, even though the reverse name is longer.
   */
  public static final int back_btn_reverse_selector = 0x70050002;  
  public static final int back_btn_selector = 0x70050003;  
  public static final int back_button_default = 0x70050004;  
  public static final int background_tab = 0x70050005;  
  public static final int base_shadow_bg = 0x70050006;  
  public static final int bg_ai_unpress = 0x70050007;  
  public static final int bg_red_point = 0x70050008;  
  public static final int bg_round_shadow = 0x70050009;  
  public static final int blue_dot = 0x7005000a;  
  public static final int book_left_shadow = 0x7005000b;  
  public static final int bottom_line = 0x7005000c;  
  public static final int btn_ai_consumer = 0x7005000d;  
  public static final int cash_detail_bg = 0x7005000e;  
  public static final int checkd_userd = 0x7005000f;  
  public static final int cloud_slid_bar_layer = 0x70050010;  
  public static final int cloud_slid_bottom_bar_layer = 0x70050011;  
  /**
   * The corner entries (0x12 to 0x1a) are ordered as text, not by number. So corner12 and corner16
   * come before corner20 and corner4, and corner8 comes last.
   */
  public static final int corner12_60c3f8_a10 = 0x70050012;  
  public static final int corner12_fcfcfc = 0x70050013;  
  public static final int corner16_80fcfcfc = 0x70050014;  
  public static final int corner16_top_fcfcfc = 0x70050015;  
  public static final int corner20_60a6f8 = 0x70050016;  
  public static final int corner4_60a6f8_a05 = 0x70050017;  
  public static final int corner4_f5f5f5 = 0x70050018;  
  public static final int corner4_ffffff = 0x70050019;  
  public static final int corner8_f5f5f5 = 0x7005001a;  
  public static final int cover_default = 0x7005001b;  
  public static final int cover_layer_color_gradient = 0x7005001c;  
  public static final int dialog_bg_left = 0x7005001d;  
  public static final int dialog_bg_right = 0x7005001e;  
  public static final int dialog_close_btn = 0x7005001f;  
  public static final int dialog_rectange_background = 0x70050020;  
  public static final int edit_bg = 0x70050021;  
  public static final int edittext_cursor = 0x70050022;  
  public static final int exchange_bg = 0x70050023;  
  public static final int expand_textview_background = 0x70050024;  
  public static final int faq_item_selector = 0x70050025;  
  public static final int feedback_btn_selector = 0x70050026;  
  public static final int icon_btn_camera = 0x70050027;  
  public static final int icon_cancel_auto_billing = 0x70050028;  
  public static final int icon_change_phone_number = 0x70050029;  
  public static final int icon_clear = 0x7005002a;  
  public static final int icon_close = 0x7005002b;  
  /**
   * icon_close2 (0x2c) directly follows icon_close (0x2b), since a name that extends another sorts
   * right after it.
   */
  public static final int icon_close2 = 0x7005002c;  
  public static final int icon_collapse = 0x7005002d;  
  public static final int icon_cover_default = 0x7005002e;  
  public static final int icon_cube_left = 0x7005002f;  
  public static final int icon_cube_right = 0x70050030;  
  public static final int icon_empty = 0x70050031;  
  public static final int icon_error = 0x70050032;  
  public static final int icon_expand = 0x70050033;  
  public static final int icon_expired = 0x70050034;  
  public static final int icon_help = 0x70050035;  
  public static final int icon_insert_pic = 0x70050036;  
  public static final int icon_label_new = 0x70050037;  
  public static final int icon_loading = 0x70050038;  
  public static final int icon_main_type_boy = 0x70050039;  
  public static final int icon_main_type_cartoon = 0x7005003a;  
  public static final int icon_main_type_girl = 0x7005003b;  
  public static final int icon_main_type_publish = 0x7005003c;  
  public static final int icon_main_type_voice = 0x7005003d;  
  public static final int icon_more = 0x7005003e;  
  /**
   * icon_number_0 to icon_number_9 occupy consecutive indices 0x3f to 0x48, so the ID for digit d
   * is icon_number_0 plus d. For example, 0x7005003f + 7 = 0x70050046 for icon_number_7.
   */
  public static final int icon_number_0 = 0x7005003f;  
  public static final int icon_number_1 = 0x70050040;  
  public static final int icon_number_2 = 0x70050041;  
  public static final int icon_number_3 = 0x70050042;  
  public static final int icon_number_4 = 0x70050043;  
  public static final int icon_number_5 = 0x70050044;  
  public static final int icon_number_6 = 0x70050045;  
  public static final int icon_number_7 = 0x70050046;  
  public static final int icon_number_8 = 0x70050047;  
  public static final int icon_number_9 = 0x70050048;  
  /**
   * icon_pay_alipay and icon_pay_qq (0x49, 0x4a) come before the icon_pay_type_* entries because
   * 'a' and 'q' sort below 't'. icon_pay_wx (0x51) comes after all of them because 'w' sorts above
   * 't'.
   */
  public static final int icon_pay_alipay = 0x70050049;  
  public static final int icon_pay_qq = 0x7005004a;  
  /**
   * Each icon_pay_type_* base name is followed by its _disabled form, giving the pairs 0x4b/0x4c,
   * 0x4d/0x4e and 0x4f/0x50.
   */
  public static final int icon_pay_type_alipay = 0x7005004b;  
  public static final int icon_pay_type_alipay_disabled = 0x7005004c;  
  public static final int icon_pay_type_qq = 0x7005004d;  
  public static final int icon_pay_type_qq_disabled = 0x7005004e;  
  public static final int icon_pay_type_wx = 0x7005004f;  
  public static final int icon_pay_type_wx_disabled = 0x70050050;  
  public static final int icon_pay_wx = 0x70050051;  
  public static final int icon_pic_download = 0x70050052;  
  /**
   * The icon_preference_* entries are ordered by the word after the prefix. That places the
   * check_off entry (0x56, from "preview") between the girl and publish entries, since 'r' sorts
   * below 'u'.
   */
  public static final int icon_preference_boy_preview_check_on = 0x70050053;  
  public static final int icon_preference_cartoon_preview_check_on = 0x70050054;  
  public static final int icon_preference_girl_preview_check_on = 0x70050055;  
  public static final int icon_preference_preview_check_off = 0x70050056;  
  public static final int icon_preference_publish_preview_check_on = 0x70050057;  
  public static final int icon_preference_voice_preview_check_on = 0x70050058;  
  public static final int icon_read_preference_indicator = 0x70050059;  
  public static final int icon_retry = 0x7005005a;  
  public static final int icon_search_magnifier = 0x7005005b;  
  public static final int icon_unbind = 0x7005005c;  
  public static final int icon_used = 0x7005005d;  
  public static final int img_insert = 0x7005005e;  
  public static final int img_no_record = 0x7005005f;  
  public static final int mine_book_shadow = 0x70050060;  
  public static final int mine_default_book_cover = 0x70050061;  
  public static final int mine_empty_comment = 0x70050062;  
  public static final int mine_empty_note = 0x70050063;  
  public static final int mine_empty_post = 0x70050064;  
  public static final int mine_icon_ru_wei = 0x70050065;  
  public static final int mine_icon_tag = 0x70050066;  
  public static final int mine_navi_back_icon = 0x70050067;  
  public static final int mine_net_loading_error = 0x70050068;  
  public static final int mine_photo_cover = 0x70050069;  
  public static final int mine_rating_gray = 0x7005006a;  
  public static final int mine_rating_light = 0x7005006b;  
  public static final int mine_right_arrow = 0x7005006c;  
  public static final int mine_shadow = 0x7005006d;  
  public static final int mine_shadow_bg = 0x7005006e;  
  /**
   * The my_level_* entries fill 0x6f to 0x7d, fifteen in a row. my_level_gift_coin precedes
   * my_level_gift_coin_small, and my_level_gift_exp precedes my_level_gift_exp_small, because
   * shorter stems sort first.
   */
  public static final int my_level_card_no_data = 0x7005006f;  
  public static final int my_level_gift_books = 0x70050070;  
  public static final int my_level_gift_button_bg = 0x70050071;  
  public static final int my_level_gift_button_shadow = 0x70050072;  
  public static final int my_level_gift_coin = 0x70050073;  
  public static final int my_level_gift_coin_small = 0x70050074;  
  public static final int my_level_gift_content_bg = 0x70050075;  
  public static final int my_level_gift_coupon = 0x70050076;  
  public static final int my_level_gift_exp = 0x70050077;  
  public static final int my_level_gift_exp_small = 0x70050078;  
  public static final int my_level_gift_one_book = 0x70050079;  
  public static final int my_level_gift_privilege = 0x7005007a;  
  public static final int my_level_gift_vip = 0x7005007b;  
  public static final int my_level_title_bar_bg = 0x7005007c;  
  public static final int my_level_user_icon_bg = 0x7005007d;  
  /**
   * new_icon_expired and new_icon_used (0x7e, 0x7f) have their own IDs, separate from icon_expired
   * (0x34) and icon_used (0x5d), because the prefixes differ.
   */
  public static final int new_icon_expired = 0x7005007e;  
  public static final int new_icon_used = 0x7005007f;  
  public static final int photo_album_arrow_down = 0x70050080;  
  public static final int pref_bg_button_selector = 0x70050081;  
  public static final int pref_bg_shape_circular_red_btn = 0x70050082;  
  public static final int pref_bg_shape_circular_red_btn_disable = 0x70050083;  
  public static final int preview_check_off = 0x70050084;  
  public static final int preview_check_on = 0x70050085;  
  public static final int profile_default_no_login = 0x70050086;  
  public static final int question_type_selector = 0x70050087;  
  public static final int round_corner = 0x70050088;  
  public static final int search_bg = 0x70050089;  
  public static final int search_box_bg = 0x7005008a;  
  public static final int search_cursor_oppo = 0x7005008b;  
  public static final int select_comment = 0x7005008c;  
  public static final int select_comment_unpleased = 0x7005008d;  
  public static final int select_used = 0x7005008e;  
  public static final int select_zyeditor_submit = 0x7005008f;  
  public static final int selector_review_publish = 0x70050090;  
  public static final int shadow_bottom = 0x70050091;  
  public static final int shadow_button_red = 0x70050092;  
  public static final int shadow_button_yellow = 0x70050093;  
  public static final int shadow_left = 0x70050094;  
  public static final int shadow_right = 0x70050095;  
  public static final int shadow_top = 0x70050096;  
  /**
   * The shape_* entries (0x97 to 0x9d) follow the same rule: an underscore suffix keeps each
   * shape_button variant right after its stem and ahead of shape_coupon.
   */
  public static final int shape_bottom = 0x70050097;  
  public static final int shape_button = 0x70050098;  
  public static final int shape_button_1680fc = 0x70050099;  
  public static final int shape_button_yellow = 0x7005009a;  
  public static final int shape_coupon = 0x7005009b;  
  public static final int shape_middle = 0x7005009c;  
  public static final int shape_top = 0x7005009d;  
  public static final int subscribe_preview_bottom_bar_layer = 0x7005009e;  
  public static final int titlebar_bg = 0x7005009f;  
  /**
   * uncheckd_userd (0xa0) and checkd_userd (0x0f) sit far apart because ordering starts at the
   * first character, 'u' versus 'c'.
   */
  public static final int uncheckd_userd = 0x700500a0;  
  public static final int user_avatar = 0x700500a1;  
  public static final int vip_label_bright_icon = 0x700500a2;  
  /**
   * vip_label_dark_icon closes the list at index 0xa3, that is 163. vip_label_bright_icon precedes
   * it at 0xa2 because 'b' sorts below 'd'.
   */
  public static final int vip_label_dark_icon = 0x700500a3;  
}
