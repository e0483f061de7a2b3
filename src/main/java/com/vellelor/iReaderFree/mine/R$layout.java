/*
 * Maps each layout name to an int constant: 29 values that rise by one per line from 1879506944 to
 * 1879506972, with the names in ASCII order, which other code reads statically to pick a layout by
 * number.
 */
package com.vellelor.iReaderFree.mine;

/**
 * Each field is a compile-time constant that the compiler copies into every reader, so a changed
 * value only reaches those readers after they are recompiled.
 */
public final class R$layout {
    public static final int cash_detail_layout = 1879506944;
    public static final int coupon_special = 1879506945;
    public static final int dialog_select_pay_type = 1879506946;
    public static final int fragment_album = 1879506947;
    public static final int fragment_coupon_header = 1879506948;
    public static final int fragment_feedback = 1879506949;
    public static final int fragment_feedback_group = 1879506950;
    public static final int fragment_group_account = 1879506951;
    public static final int fragment_helper = 1879506952;
    public static final int fragment_image_detail = 1879506953;
    public static final int fragment_read_money = 1879506954;
    public static final int fragment_read_money_header = 1879506955;
    public static final int fragment_read_money_special = 1879506956;
    public static final int fragment_read_preference = 1879506957;
    public static final int item_coupondue = 1879506958;
    public static final int item_faq = 1879506959;
    public static final int item_history = 1879506960;
    public static final int item_question_list = 1879506961;
    public static final int item_question_type = 1879506962;
    public static final int item_time = 1879506963;
    public static final int level_gift_select_book_item = 1879506964;
    public static final int level_gift_select_book_view = 1879506965;
    public static final int my_level_draw_task_reward_item = 1879506966;
    public static final int my_level_draw_task_success_dialog = 1879506967;
    public static final int my_level_fragment = 1879506968;
    public static final int my_level_header = 1879506969;
    public static final int my_level_task_item = 1879506970;
    public static final int my_level_title = 1879506971;
    /**
     * This is the last entry. Since 1879506972 − 1879506944 = 28, which is one less than the 29
     * fields, every number in the range is used exactly once.
     */
    public static final int update_package_detail_layout = 1879506972;

    public R$layout() {
    }
}
