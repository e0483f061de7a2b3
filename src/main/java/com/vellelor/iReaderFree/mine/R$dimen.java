/*
 * Gives the int resource IDs of this package's dimension resources: 44 constants numbered
 * 0x70040000 to 0x7004002b in name order. They are identifiers only, and the sizes they name are
 * not stored here.
 */
package com.vellelor.iReaderFree.mine;

public final class R$dimen {
  public static final int avatar_img_wh = 0x70040000;  
  public static final int cash_detail_bottom_margin = 0x70040001;  
  public static final int cash_detail_margin_lr = 0x70040002;  
  public static final int dialog_img_wh = 0x70040003;  
  public static final int dialog_item_padding = 0x70040004;  
  /**
   * dp_4 comes after dp_20 (index 0x0a versus 0x09). Names are compared character by character and
   * '4' sorts above '2', so the order does not follow the number in the name.
   */
  public static final int dp_10 = 0x70040005;  
  public static final int dp_12 = 0x70040006;  
  public static final int dp_14 = 0x70040007;  
  public static final int dp_16 = 0x70040008;  
  public static final int dp_20 = 0x70040009;  
  public static final int dp_4 = 0x7004000a;  
  public static final int font_size_large = 0x7004000b;  
  public static final int general_titlebar_height = 0x7004000c;  
  public static final int height_head_empty = 0x7004000d;  
  public static final int height_head_tip = 0x7004000e;  
  public static final int item_book_shadow_bottom = 0x7004000f;  
  public static final int item_book_shadow_lr = 0x70040010;  
  public static final int item_book_shadow_r = 0x70040011;  
  public static final int item_book_shadow_top = 0x70040012;  
  public static final int item_padding_lr = 0x70040013;  
  public static final int item_padding_lr_with_shadow = 0x70040014;  
  public static final int item_padding_tb = 0x70040015;  
  public static final int number_unit_text_number_size = 0x70040016;  
  public static final int number_unit_text_padding = 0x70040017;  
  public static final int number_unit_text_unit_size = 0x70040018;  
  /**
   * pay_gift_divider shares its name with a color entry. Type byte 0x04 keeps this ID, 0x70040019,
   * apart from the color's 0x70030038.
   */
  public static final int pay_gift_divider = 0x70040019;  
  public static final int pay_gift_height = 0x7004001a;  
  public static final int pay_gift_padding_bottom = 0x7004001b;  
  public static final int pay_gift_padding_left = 0x7004001c;  
  public static final int pay_gift_padding_right = 0x7004001d;  
  public static final int pay_gift_padding_top = 0x7004001e;  
  public static final int px_1 = 0x7004001f;  
  public static final int round_corner_radius_2 = 0x70040020;  
  public static final int round_corner_radius_5 = 0x70040021;  
  public static final int round_stroke = 0x70040022;  
  public static final int search_edit_left_margin = 0x70040023;  
  public static final int sliding_tab_strip_line_width = 0x70040024;  
  public static final int sliding_tab_strip_rect_radius = 0x70040025;  
  public static final int sliding_tab_strip_red_dot_left_margin = 0x70040026;  
  public static final int sliding_tab_strip_red_dot_top_margin = 0x70040027;  
  public static final int sliding_tab_strip_red_dot_width_height = 0x70040028;  
  public static final int splash_enter_button_height = 0x70040029;  
  public static final int splash_enter_button_width = 0x7004002a;  
  /**
   * theme_shadow_up_height closes the list at index 0x2b, that is 43.
   */
  public static final int theme_shadow_up_height = 0x7004002b;  
}
