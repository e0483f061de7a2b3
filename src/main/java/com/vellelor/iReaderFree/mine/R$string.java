/*
 * Gives each text resource name an int constant: 58 values that climb by one per line from
 * 1879572480 to 1879572537, with the names in ASCII order, which other code passes wherever a text
 * resource number is expected.
 */
package com.vellelor.iReaderFree.mine;

/**
 * The fields are compile-time int constants, so their values are inlined into the classes that use
 * them, and those classes only see a new value after a rebuild.
 */
public final class R$string {
    public static final int ai_consumer = 1879572480;
    public static final int all_question = 1879572481;
    public static final int cancel_auto_billing = 1879572482;
    public static final int change_phone_number = 1879572483;
    public static final int choose_q_type = 1879572484;
    public static final int connect_tip = 1879572485;
    public static final int customer_hotline = 1879572486;
    public static final int edit_content_tip = 1879572487;
    public static final int edit_phone_tip = 1879572488;
    public static final int faq = 1879572489;
    public static final int feedback_immediately = 1879572490;
    public static final int feedback_record = 1879572491;
    public static final int gift_center_title = 1879572492;
    /**
     * The gift_tab_title_ names and the head_text_ names form two runs of four,
     * 1879572493–1879572496 and 1879572498–1879572501. In both runs the suffixes appear in the
     * order cash, coupon, gift, welfare, so names with the same suffix differ by exactly 5, for
     * example gift_tab_title_cash at 1879572493 and head_text_cash at 1879572498.
     */
    public static final int gift_tab_title_cash = 1879572493;
    public static final int gift_tab_title_coupon = 1879572494;
    public static final int gift_tab_title_gift = 1879572495;
    public static final int gift_tab_title_welfare = 1879572496;
    public static final int has_reply = 1879572497;
    public static final int head_text_cash = 1879572498;
    public static final int head_text_coupon = 1879572499;
    public static final int head_text_gift = 1879572500;
    public static final int head_text_welfare = 1879572501;
    public static final int label_cancel = 1879572502;
    public static final int label_confirm = 1879572503;
    public static final int label_general_folder_name = 1879572504;
    public static final int level_rebate = 1879572505;
    public static final int my_level = 1879572506;
    public static final int my_level_current_level = 1879572507;
    public static final int my_level_draw_success = 1879572508;
    public static final int my_level_draw_task_success = 1879572509;
    public static final int my_level_exp = 1879572510;
    public static final int my_level_need_exp = 1879572511;
    public static final int my_level_next_level = 1879572512;
    public static final int my_level_rule = 1879572513;
    /**
     * no_cash, no_coupon and no_welfare take three consecutive values, 1879572514 to 1879572516,
     * and are followed directly by not_supported_platform, because "no_" sorts before "not".
     */
    public static final int no_cash = 1879572514;
    public static final int no_coupon = 1879572515;
    public static final int no_welfare = 1879572516;
    public static final int not_supported_platform = 1879572517;
    public static final int out_of_limit = 1879572518;
    public static final int person_consumer = 1879572519;
    public static final int photo_select = 1879572520;
    public static final int preview_btn = 1879572521;
    public static final int question_key_words = 1879572522;
    public static final int read_preference_title = 1879572523;
    public static final int review_btn_complete = 1879572524;
    public static final int self_service = 1879572525;
    public static final int splash_category_text_btn_select = 1879572526;
    public static final int submit = 1879572527;
    public static final int submit_feedback = 1879572528;
    public static final int tip_net_error = 1879572529;
    public static final int tip_welfare_out_of_time = 1879572530;
    public static final int title_count = 1879572531;
    public static final int unbind_phone = 1879572532;
    public static final int update_count = 1879572533;
    public static final int update_package_desc_book = 1879572534;
    public static final int update_package_desc_cash = 1879572535;
    public static final int upload_img = 1879572536;
    /**
     * This is the last of the run. Since 1879572537 − 1879572480 = 57, the 58 fields cover every
     * value in between exactly once.
     */
    public static final int zz_tip_msg_permission_request_camera = 1879572537;

    public R$string() {
    }
}
