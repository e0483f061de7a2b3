/*
 * Describes custom view attribute sets. Each int[] lists the attribute numbers of one set in
 * ascending order, and each Name_attr constant is an index into the array with the same prefix.
 * Reading attributes with an array, as Android's obtainStyledAttributes does, and then fetching at
 * the matching index yields that attribute's value. Index constants count from 0 in the listed
 * order and end at the array length minus one. Some sets share attribute numbers at different
 * positions, so an index is meaningful only against its own array.
 */
package com.vellelor.iReaderFree.mine;

public final class R$styleable {
    /**
     * The three CircleImageView indices 0 to 2 address a three-entry set in the order border
     * color, border width, border width float.
     */
    public static final int CircleImageView_CircleBorderColor = 0;
    public static final int CircleImageView_CircleBorderWidth = 1;
    public static final int CircleImageView_CircleBorderWidthFloat = 2;
    /**
     * The nine ExpandTextView indices, 0 to 8, pair with the nine entries of the ExpandTextView
     * array. For example, lineSpaceIngmult = 7 reads 1879179306, and maxLine = 8 reads the last
     * entry, 1879179307.
     */
    public static final int ExpandTextView_collapseDrawable = 0;
    public static final int ExpandTextView_drawableHeight = 1;
    public static final int ExpandTextView_drawableWidth = 2;
    public static final int ExpandTextView_expandAnimDuration = 3;
    public static final int ExpandTextView_expandDrawable = 4;
    public static final int ExpandTextView_expandTextColor = 5;
    public static final int ExpandTextView_expandTextSize = 6;
    public static final int ExpandTextView_lineSpaceIngmult = 7;
    public static final int ExpandTextView_maxLine = 8;
    /**
     * The eight ItemLineView indices, 0 to 7, follow alphabetic order of the attribute names, from
     * content at 0 to textSize at 7.
     */
    public static final int ItemLineView_content = 0;
    public static final int ItemLineView_desc = 1;
    public static final int ItemLineView_descColor = 2;
    public static final int ItemLineView_descSize = 3;
    public static final int ItemLineView_drawableLeft = 4;
    public static final int ItemLineView_drawableRight = 5;
    public static final int ItemLineView_textColor = 6;
    public static final int ItemLineView_textSize = 7;
    /**
     * The thirteen MaterialProgressBar indices, 0 to 12, match the thirteen-entry array. For
     * example, progress = 5 selects 1879179313, and show_arrow = 12 selects the largest entry,
     * 1879179326.
     */
    public static final int MaterialProgressBar_arrow_height = 0;
    public static final int MaterialProgressBar_arrow_width = 1;
    public static final int MaterialProgressBar_background_color = 2;
    public static final int MaterialProgressBar_enable_circle_background = 3;
    public static final int MaterialProgressBar_inner_radius = 4;
    public static final int MaterialProgressBar_progress = 5;
    public static final int MaterialProgressBar_progress_color = 6;
    public static final int MaterialProgressBar_progress_max = 7;
    public static final int MaterialProgressBar_progress_stoke_width = 8;
    public static final int MaterialProgressBar_progress_text_color = 9;
    public static final int MaterialProgressBar_progress_text_size = 10;
    public static final int MaterialProgressBar_progress_text_visibility = 11;
    public static final int MaterialProgressBar_show_arrow = 12;
    /**
     * The five MultiShapeView indices match the five-entry array. For example, shape = 4 selects
     * 1879179324, and border_color = 0 selects 1879179271.
     */
    public static final int MultiShapeView_border_color = 0;
    public static final int MultiShapeView_border_width = 1;
    public static final int MultiShapeView_cover_color = 2;
    public static final int MultiShapeView_round_radius = 3;
    public static final int MultiShapeView_shape = 4;
    /**
     * The two RoundShapeButton indices address its two-entry array: text = 0 reads 1879179342 and
     * textColor = 1 reads 1879179343.
     */
    public static final int RoundShapeButton_text = 0;
    public static final int RoundShapeButton_textColor = 1;
    /**
     * The nineteen SlidingCenterTabStrip indices, 0 to 18, match its nineteen-entry array.
     * indicatorColor is index 5 here, while SlidingTabStrip_indicatorColor is index 2, yet both
     * positions hold 1879179301. Using 5 against the SlidingTabStrip array would instead read
     * 1879179308, which is that set's numSelectedColor.
     */
    public static final int SlidingCenterTabStrip_bottomBorderColor = 0;
    public static final int SlidingCenterTabStrip_bottomBorderHeight = 1;
    public static final int SlidingCenterTabStrip_defaultColor = 2;
    public static final int SlidingCenterTabStrip_dividerColor = 3;
    public static final int SlidingCenterTabStrip_dividerFactor = 4;
    public static final int SlidingCenterTabStrip_indicatorColor = 5;
    public static final int SlidingCenterTabStrip_indicatorHeight = 6;
    public static final int SlidingCenterTabStrip_indicatorInterpolation = 7;
    public static final int SlidingCenterTabStrip_scrollOffset = 8;
    public static final int SlidingCenterTabStrip_selectedColor = 9;
    public static final int SlidingCenterTabStrip_shouldExpand = 10;
    public static final int SlidingCenterTabStrip_tabBackground1 = 11;
    public static final int SlidingCenterTabStrip_tabPadding1 = 12;
    public static final int SlidingCenterTabStrip_tabPaddingBottom1 = 13;
    public static final int SlidingCenterTabStrip_tabPaddingLeft1 = 14;
    public static final int SlidingCenterTabStrip_tabPaddingRight1 = 15;
    public static final int SlidingCenterTabStrip_tabPaddingTop1 = 16;
    public static final int SlidingCenterTabStrip_tabTextSize = 17;
    public static final int SlidingCenterTabStrip_useRedPoint = 18;
    /**
     * The seventeen SlidingTabStrip indices, 0 to 16, match its seventeen-entry array. tabTextSize
     * = 16 reads 1879179341, the same number that SlidingCenterTabStrip holds at index 17.
     */
    public static final int SlidingTabStrip_bottomBorderColor = 0;
    public static final int SlidingTabStrip_bottomBorderHeight = 1;
    public static final int SlidingTabStrip_indicatorColor = 2;
    public static final int SlidingTabStrip_indicatorHeight = 3;
    public static final int SlidingTabStrip_indicatorInterpolation = 4;
    public static final int SlidingTabStrip_numSelectedColor = 5;
    public static final int SlidingTabStrip_scrollOffset = 6;
    public static final int SlidingTabStrip_selectedColor = 7;
    public static final int SlidingTabStrip_tabBellowNumSize = 8;
    public static final int SlidingTabStrip_tabNumColor = 9;
    public static final int SlidingTabStrip_tabPadding = 10;
    public static final int SlidingTabStrip_tabPaddingBottom = 11;
    public static final int SlidingTabStrip_tabPaddingLeft = 12;
    public static final int SlidingTabStrip_tabPaddingRight = 13;
    public static final int SlidingTabStrip_tabPaddingTop = 14;
    public static final int SlidingTabStrip_tabTextColor = 15;
    public static final int SlidingTabStrip_tabTextSize = 16;
    /**
     * The nine TextViewDrawable indices, 0 to 8, match its nine-entry array. isAlignCenter = 8
     * selects 1879179305, and drawableBottomHeight = 0 selects 1879179284.
     */
    public static final int TextViewDrawable_drawableBottomHeight = 0;
    public static final int TextViewDrawable_drawableBottomWidth = 1;
    public static final int TextViewDrawable_drawableLeftHeight = 2;
    public static final int TextViewDrawable_drawableLeftWidth = 3;
    public static final int TextViewDrawable_drawableRightHeight = 4;
    public static final int TextViewDrawable_drawableRightWidth = 5;
    public static final int TextViewDrawable_drawableTopHeight = 6;
    public static final int TextViewDrawable_drawableTopWidth = 7;
    public static final int TextViewDrawable_isAlignCenter = 8;
    /**
     * The eight TopicHeadView indices, 0 to 7, match its eight-entry array. topicTextSize = 7
     * selects 1879179347, and borderColor = 0 selects 1879179270.
     */
    public static final int TopicHeadView_borderColor = 0;
    public static final int TopicHeadView_paddingBottom = 1;
    public static final int TopicHeadView_paddingLeft = 2;
    public static final int TopicHeadView_paddingRight = 3;
    public static final int TopicHeadView_paddingTop = 4;
    public static final int TopicHeadView_selectColor = 5;
    public static final int TopicHeadView_topicTextColor = 6;
    public static final int TopicHeadView_topicTextSize = 7;
    /**
     * This is index 0 of a one-attribute set. The one-element array built in the static
     * initializer holds 1879179345 at that position.
     */
    public static final int TopicReplyView_topicStyle = 0;
    /**
     * Unlike the int fields, the arrays are not compile-time constants. Readers reach this one
     * array object at run time instead of receiving an inlined copy.
     */
    public static final int[] ExpandTextView = new int[]{1879179275, 1879179286, 1879179295, 1879179297, 1879179298, 1879179299, 1879179300, 1879179306, 1879179307};
    public static final int[] MaterialProgressBar = new int[]{1879179267, 1879179268, 1879179269, 1879179296, 1879179304, 1879179313, 1879179314, 1879179315, 1879179316, 1879179317, 1879179318, 1879179319, 1879179326};
    public static final int[] MultiShapeView = new int[]{1879179271, 1879179272, 1879179277, 1879179320, 1879179324};
    public static final int[] RoundShapeButton = new int[]{1879179342, 1879179343};
    public static final int[] SlidingCenterTabStrip = new int[]{1879179273, 1879179274, 1879179278, 1879179282, 1879179283, 1879179301, 1879179302, 1879179303, 1879179321, 1879179323, 1879179325, 1879179327, 1879179331, 1879179333, 1879179335, 1879179337, 1879179339, 1879179341, 1879179348};
    public static final int[] SlidingTabStrip = new int[]{1879179273, 1879179274, 1879179301, 1879179302, 1879179303, 1879179308, 1879179321, 1879179323, 1879179328, 1879179329, 1879179330, 1879179332, 1879179334, 1879179336, 1879179338, 1879179340, 1879179341};
    public static final int[] TextViewDrawable = new int[]{1879179284, 1879179285, 1879179288, 1879179289, 1879179291, 1879179292, 1879179293, 1879179294, 1879179305};
    public static final int[] TopicHeadView = new int[]{1879179270, 1879179309, 1879179310, 1879179311, 1879179312, 1879179322, 1879179346, 1879179347};

    static {
        // Single-attribute array whose result is never kept
        (new int[1])[0] = 1879179345;
    }
}
