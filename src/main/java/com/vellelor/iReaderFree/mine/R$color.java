/*
 * Lists the int resource IDs of this package's color resources: 73 constants from 0x70030000 to
 * 0x70030048 with no gaps. The values are only identifiers and carry no color data themselves.
 */
package com.vellelor.iReaderFree.mine;

/**
 * Type byte 0x03 marks these as colors within package 0x70, and the low 16 bits are the index. For
 * example, 0x70030014 gives colorAccent index 0x14, that is 20.
 */
public final class R$color {
  public static final int account_gold_color = 0x70030000;  
  public static final int audio_icon_color = 0x70030001;  
  public static final int background = 0x70030002;  
  /**
   * booklibrary3_colorAccent has index 3, and its variants follow at 4 through 0x0c because an
   * underscore suffix sorts right after its stem. booklibrary3_colorTextAccent comes later, at
   * 0x0e, since 'A' sorts below 'T'.
   */
  public static final int booklibrary3_colorAccent = 0x70030003;  
  public static final int booklibrary3_colorAccent_0A = 0x70030004;  
  public static final int booklibrary3_colorAccent_0D = 0x70030005;  
  public static final int booklibrary3_colorAccent_1A = 0x70030006;  
  public static final int booklibrary3_colorAccent_4C = 0x70030007;  
  public static final int booklibrary3_colorAccent_59 = 0x70030008;  
  public static final int booklibrary3_colorAccent_80 = 0x70030009;  
  public static final int booklibrary3_colorAccent_B2 = 0x7003000a;  
  public static final int booklibrary3_colorAccent_CC = 0x7003000b;  
  public static final int booklibrary3_colorAccent_btn_end_bg = 0x7003000c;  
  public static final int booklibrary3_colorAccent_btn_start_bg = 0x7003000d;  
  public static final int booklibrary3_colorTextAccent = 0x7003000e;  
  public static final int booklibrary3_colorTextAccent_80 = 0x7003000f;  
  public static final int booklibrary3_colorTextAccent_A6 = 0x70030010;  
  public static final int booklibrary3_color_text_main_tab = 0x70030011;  
  public static final int button_press = 0x70030012;  
  public static final int card_book_note_count = 0x70030013;  
  public static final int colorAccent = 0x70030014;  
  /**
   * After color_, names that start with a digit or a capital letter come first (0x15 to 0x1b), and
   * color_common_* follows at 0x1c. This is because digits and capitals have lower character codes
   * than lowercase letters.
   */
  public static final int color_1680fc = 0x70030015;  
  public static final int color_59E8554D = 0x70030016;  
  public static final int color_FFCBCBCF = 0x70030017;  
  public static final int color_FFDCDCDC = 0x70030018;  
  public static final int color_FFF4F5F7 = 0x70030019;  
  public static final int color_FFF5F5F5 = 0x7003001a;  
  public static final int color_FFFFFFFF = 0x7003001b;  
  public static final int color_common_divider_line_horiz = 0x7003001c;  
  public static final int color_common_text_primary = 0x7003001d;  
  public static final int color_common_text_secondary = 0x7003001e;  
  public static final int color_f5f5f5 = 0x7003001f;  
  public static final int color_fcfcfc = 0x70030020;  
  public static final int color_ffde524b = 0x70030021;  
  public static final int color_ffeebb45 = 0x70030022;  
  public static final int color_select_box_bar_bg = 0x70030023;  
  public static final int divider_color = 0x70030024;  
  public static final int expand_text_view_bg = 0x70030025;  
  public static final int faq_item_pressed = 0x70030026;  
  public static final int feedback_btn_pressed = 0x70030027;  
  public static final int feedback_btn_unpressed = 0x70030028;  
  public static final int gift_center_coupon = 0x70030029;  
  public static final int gift_center_crash = 0x7003002a;  
  public static final int gift_center_gift = 0x7003002b;  
  public static final int gift_center_welfare = 0x7003002c;  
  public static final int go_to_exchange_text_color = 0x7003002d;  
  public static final int item_book_cover_gradient_end_color = 0x7003002e;  
  public static final int item_book_cover_gradient_start_color = 0x7003002f;  
  public static final int item_book_pressed_color = 0x70030030;  
  public static final int item_dialog_bg = 0x70030031;  
  public static final int item_h1_text_color = 0x70030032;  
  public static final int item_h2_text_color = 0x70030033;  
  public static final int item_h3_text_color = 0x70030034;  
  public static final int item_h4_text_color = 0x70030035;  
  public static final int item_pressed_color = 0x70030036;  
  public static final int menu_btn_text_color = 0x70030037;  
  /**
   * pay_gift_divider here is 0x70030038, while the dimen entry with the same name is 0x70040019. A
   * shared name does not produce a shared ID, because the type byte differs.
   */
  public static final int pay_gift_divider = 0x70030038;  
  public static final int primary_light = 0x70030039;  
  public static final int question_type_btn_pressed = 0x7003003a;  
  public static final int read_preference_submit_area_bg = 0x7003003b;  
  public static final int second_bg = 0x7003003c;  
  public static final int second_bg_press = 0x7003003d;  
  /**
   * selector_review_publish (0x7003003f) shares its name with a drawable entry (0x70050090).
   * Taking the constant from the wrong type class names a different entry.
   */
  public static final int selector_review_btn = 0x7003003e;  
  public static final int selector_review_publish = 0x7003003f;  
  public static final int sliding_tab_bar_bottomborder = 0x70030040;  
  public static final int sliding_tab_num_indicator_color = 0x70030041;  
  public static final int sliding_tab_rip_indicator_color = 0x70030042;  
  public static final int sliding_tab_title_text_color = 0x70030043;  
  public static final int theme_color = 0x70030044;  
  public static final int theme_color_font = 0x70030045;  
  public static final int topic_head_selected_color = 0x70030046;  
  public static final int transparent = 0x70030047;  
  /**
   * white, at index 0x48, is the last entry, which gives 73 colors counted from index 0.
   */
  public static final int white = 0x70030048;  
}
