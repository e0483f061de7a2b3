/*
 * Declares the int resource IDs of this package's custom view attributes, one public static final
 * constant per attribute name. The values are fixed identifiers, not computed ones. The class
 * holds only constants, so there is no shared state and no call order. Its 85 entries run from
 * 0x70020000 to 0x70020054 with no gaps.
 */
package com.vellelor.iReaderFree.mine;

/**
 * Each value follows the Android resource ID layout. The top byte is the package (0x70), the next
 * byte is the type (0x02 here), and the low 16 bits are the entry index. So CircleBorderColor is
 * entry 0 and useRedPoint is entry 0x54, that is 84.
 */
public final class R$attr {
  /**
   * Entries are ordered by plain character code. That puts the three capitalized Circle names
   * ahead of every lowercase name, at indices 0 through 2.
   */
  public static final int CircleBorderColor = 0x70020000;  
  public static final int CircleBorderWidth = 0x70020001;  
  public static final int CircleBorderWidthFloat = 0x70020002;  
  public static final int arrow_height = 0x70020003;  
  public static final int arrow_width = 0x70020004;  
  public static final int background_color = 0x70020005;  
  /**
   * borderColor sorts before border_color because 'C' (0x43) is lower than '_' (0x5F). The two
   * near-identical names therefore get separate indices, 6 and 7.
   */
  public static final int borderColor = 0x70020006;  
  public static final int border_color = 0x70020007;  
  public static final int border_width = 0x70020008;  
  public static final int bottomBorderColor = 0x70020009;  
  public static final int bottomBorderHeight = 0x7002000a;  
  public static final int collapseDrawable = 0x7002000b;  
  public static final int content = 0x7002000c;  
  public static final int cover_color = 0x7002000d;  
  public static final int defaultColor = 0x7002000e;  
  public static final int desc = 0x7002000f;  
  public static final int descColor = 0x70020010;  
  public static final int descSize = 0x70020011;  
  public static final int dividerColor = 0x70020012;  
  public static final int dividerFactor = 0x70020013;  
  public static final int drawableBottomHeight = 0x70020014;  
  public static final int drawableBottomWidth = 0x70020015;  
  public static final int drawableHeight = 0x70020016;  
  public static final int drawableLeft = 0x70020017;  
  public static final int drawableLeftHeight = 0x70020018;  
  public static final int drawableLeftWidth = 0x70020019;  
  public static final int drawableRight = 0x7002001a;  
  public static final int drawableRightHeight = 0x7002001b;  
  public static final int drawableRightWidth = 0x7002001c;  
  public static final int drawableTopHeight = 0x7002001d;  
  public static final int drawableTopWidth = 0x7002001e;  
  public static final int drawableWidth = 0x7002001f;  
  public static final int enable_circle_background = 0x70020020;  
  public static final int expandAnimDuration = 0x70020021;  
  public static final int expandDrawable = 0x70020022;  
  public static final int expandTextColor = 0x70020023;  
  public static final int expandTextSize = 0x70020024;  
  public static final int indicatorColor = 0x70020025;  
  public static final int indicatorHeight = 0x70020026;  
  public static final int indicatorInterpolation = 0x70020027;  
  public static final int inner_radius = 0x70020028;  
  public static final int isAlignCenter = 0x70020029;  
  public static final int lineSpaceIngmult = 0x7002002a;  
  public static final int maxLine = 0x7002002b;  
  public static final int numSelectedColor = 0x7002002c;  
  /**
   * paddingBottom through paddingTop (0x2d to 0x30) carry package byte 0x70. They are separate IDs
   * from Android's own attributes of the same names, which use package byte 0x01.
   */
  public static final int paddingBottom = 0x7002002d;  
  public static final int paddingLeft = 0x7002002e;  
  public static final int paddingRight = 0x7002002f;  
  public static final int paddingTop = 0x70020030;  
  public static final int progress = 0x70020031;  
  public static final int progress_color = 0x70020032;  
  public static final int progress_max = 0x70020033;  
  public static final int progress_stoke_width = 0x70020034;  
  public static final int progress_text_color = 0x70020035;  
  public static final int progress_text_size = 0x70020036;  
  public static final int progress_text_visibility = 0x70020037;  
  public static final int round_radius = 0x70020038;  
  public static final int scrollOffset = 0x70020039;  
  public static final int selectColor = 0x7002003a;  
  public static final int selectedColor = 0x7002003b;  
  public static final int shape = 0x7002003c;  
  public static final int shouldExpand = 0x7002003d;  
  public static final int show_arrow = 0x7002003e;  
  public static final int tabBackground1 = 0x7002003f;  
  public static final int tabBellowNumSize = 0x70020040;  
  public static final int tabNumColor = 0x70020041;  
  /**
   * tabPadding1 follows tabPadding directly (0x42, 0x43) because a name sorts right after its own
   * stem, and '1' (0x31) sorts below 'B'. Each tab padding pair below alternates the same way.
   */
  public static final int tabPadding = 0x70020042;  
  public static final int tabPadding1 = 0x70020043;  
  public static final int tabPaddingBottom = 0x70020044;  
  public static final int tabPaddingBottom1 = 0x70020045;  
  public static final int tabPaddingLeft = 0x70020046;  
  public static final int tabPaddingLeft1 = 0x70020047;  
  public static final int tabPaddingRight = 0x70020048;  
  public static final int tabPaddingRight1 = 0x70020049;  
  public static final int tabPaddingTop = 0x7002004a;  
  public static final int tabPaddingTop1 = 0x7002004b;  
  public static final int tabTextColor = 0x7002004c;  
  public static final int tabTextSize = 0x7002004d;  
  public static final int text = 0x7002004e;  
  public static final int textColor = 0x7002004f;  
  public static final int textSize = 0x70020050;  
  public static final int topicStyle = 0x70020051;  
  public static final int topicTextColor = 0x70020052;  
  public static final int topicTextSize = 0x70020053;  
  /**
   * Indices are contiguous and follow name order, so each value here has to match the entry of the
   * same name in the resource table built from the same set of names.
   */
  public static final int useRedPoint = 0x70020054;  
}
