/*
 * Defines one int constant per view identifier name, so that code and layouts can refer to the
 * same view by the same fixed number. The values form one unbroken run that rises by exactly one
 * per line, from 1879441408 for the first name to 1879441653 for the last, which makes 246
 * constants in all. The names appear in ASCII order, so uppercase letters sort before the
 * underscore and the underscore sorts before lowercase letters. The class holds no state and calls
 * nothing, and other code only reads its fields statically.
 */
package com.vellelor.iReaderFree.mine;

/**
 * Every field is static final with a constant initializer, so Java inlines each value into any
 * class that reads it at compile time. A number changed here has no effect on classes already
 * compiled against the old one until they are rebuilt as well.
 */
public final class R$id {
    /**
     * This is the first value of the run, and each later field equals this value plus its
     * position. For example, bookView is the fifth name, so its value is 1879441408 + 4 =
     * 1879441412.
     */
    public static final int album_view = 1879441408;
    public static final int audio_playentry_discover = 1879441409;
    public static final int bitmap_str_key = 1879441410;
    public static final int blue_dot = 1879441411;
    public static final int bookView = 1879441412;
    public static final int bottom_shadow = 1879441413;
    public static final int btn_select = 1879441414;
    public static final int button = 1879441415;
    public static final int buttonGroup = 1879441416;
    public static final int cash_end_time = 1879441417;
    public static final int cash_get_number = 1879441418;
    public static final int cash_get_time = 1879441419;
    public static final int cash_new = 1879441420;
    public static final int cb_checkbox = 1879441421;
    public static final int circle = 1879441422;
    public static final int contentGroup = 1879441423;
    public static final int detail_fail_tip = 1879441424;
    /**
     * emptyView and empty_view on the next line are separate names with separate values,
     * 1879441425 and 1879441426, so a lookup made with one never matches a view tagged with the
     * other. Likewise tvTitle at 1879441615 and tv_title at 1879441643 are distinct numbers.
     */
    public static final int emptyView = 1879441425;
    public static final int empty_view = 1879441426;
    public static final int endBookView = 1879441427;
    public static final int fetchOldGiftBg = 1879441428;
    public static final int fetchOldShadow = 1879441429;
    public static final int fetchShadow = 1879441430;
    public static final int fl_bottom_bar = 1879441431;
    public static final int fl_container = 1879441432;
    public static final int fl_faq_container = 1879441433;
    public static final int fl_title_bar = 1879441434;
    public static final int fl_type_container = 1879441435;
    public static final int giftGroup = 1879441436;
    public static final int giftItemContainer = 1879441437;
    public static final int giftListGroup = 1879441438;
    public static final int giftRecyclerView = 1879441439;
    public static final int hot_line = 1879441440;
    /**
     * The id_-prefixed names from here to id_view_round_rect form one contiguous block, 1879441441
     * through 1879441521, which is 81 values. The prefix is simply part of each name, and the step
     * between neighbours is still one.
     */
    public static final int id_account_bootom = 1879441441;
    public static final int id_album_folder_cover = 1879441442;
    public static final int id_card_book_arrow = 1879441443;
    public static final int id_card_book_cover = 1879441444;
    public static final int id_card_book_name = 1879441445;
    public static final int id_card_book_note_count = 1879441446;
    public static final int id_card_book_star_cover = 1879441447;
    public static final int id_card_book_update_time = 1879441448;
    public static final int id_card_chapter_name = 1879441449;
    public static final int id_card_topic_del = 1879441450;
    public static final int id_card_topic_edit = 1879441451;
    public static final int id_card_topic_share = 1879441452;
    public static final int id_card_user_header = 1879441453;
    public static final int id_card_user_header_cover = 1879441454;
    public static final int id_card_user_header_name = 1879441455;
    public static final int id_card_user_header_time = 1879441456;
    public static final int id_divider = 1879441457;
    public static final int id_edit = 1879441458;
    public static final int id_edit_content = 1879441459;
    public static final int id_edit_phone = 1879441460;
    public static final int id_et = 1879441461;
    public static final int id_expand_text_view = 1879441462;
    public static final int id_footer_ball = 1879441463;
    public static final int id_footer_tip = 1879441464;
    public static final int id_head_experience_title = 1879441465;
    public static final int id_head_tip_icon = 1879441466;
    public static final int id_head_tip_text = 1879441467;
    public static final int id_holder_center = 1879441468;
    public static final int id_holder_center_up = 1879441469;
    public static final int id_item_left = 1879441470;
    public static final int id_item_right = 1879441471;
    public static final int id_iv_avatar = 1879441472;
    public static final int id_iv_book = 1879441473;
    public static final int id_iv_clear = 1879441474;
    public static final int id_iv_header_bg = 1879441475;
    public static final int id_iv_icon = 1879441476;
    public static final int id_iv_pic = 1879441477;
    public static final int id_iv_retry = 1879441478;
    public static final int id_layout_content = 1879441479;
    public static final int id_line = 1879441480;
    public static final int id_loading_footer = 1879441481;
    public static final int id_one_month_footer = 1879441482;
    public static final int id_one_month_footer_blue = 1879441483;
    public static final int id_one_month_no_record_blue = 1879441484;
    public static final int id_one_month_no_record_gray = 1879441485;
    public static final int id_preview_pic = 1879441486;
    public static final int id_preview_pic_container = 1879441487;
    public static final int id_preview_refresh = 1879441488;
    public static final int id_quan_out_date = 1879441489;
    public static final int id_recyleview_end_text = 1879441490;
    public static final int id_rl_content = 1879441491;
    public static final int id_root_edit = 1879441492;
    public static final int id_self_service = 1879441493;
    public static final int id_sliding_tab = 1879441494;
    /**
     * These nine id_state_ values, 1879441495 through 1879441503, are ordered only by the
     * alphabetic order of their suffixes. Comparing two of them numerically therefore reflects
     * name order and nothing else.
     */
    public static final int id_state_current = 1879441495;
    public static final int id_state_default = 1879441496;
    public static final int id_state_drag = 1879441497;
    public static final int id_state_from_book_cover = 1879441498;
    public static final int id_state_origin = 1879441499;
    public static final int id_state_temp = 1879441500;
    public static final int id_state_thumb = 1879441501;
    public static final int id_state_touch_down = 1879441502;
    public static final int id_state_touch_scale_rotate = 1879441503;
    public static final int id_third_check_box = 1879441504;
    public static final int id_title_bar = 1879441505;
    public static final int id_top_layout = 1879441506;
    public static final int id_tv_button = 1879441507;
    public static final int id_tv_content = 1879441508;
    public static final int id_tv_content2 = 1879441509;
    public static final int id_tv_date = 1879441510;
    public static final int id_tv_exchange = 1879441511;
    public static final int id_tv_jump = 1879441512;
    public static final int id_tv_name = 1879441513;
    public static final int id_tv_publish = 1879441514;
    public static final int id_tv_quan = 1879441515;
    public static final int id_tv_search = 1879441516;
    public static final int id_tv_tips = 1879441517;
    public static final int id_tv_title = 1879441518;
    public static final int id_tv_yb = 1879441519;
    public static final int id_view_number_unit = 1879441520;
    public static final int id_view_round_rect = 1879441521;
    public static final int image_detail_layout = 1879441522;
    /**
     * invisible here and visible further down take ordinary run values, 1879441523 and 1879441652.
     * They differ by 129 only because of where each name sorts in the list.
     */
    public static final int invisible = 1879441523;
    public static final int ivClose = 1879441524;
    public static final int ivGift = 1879441525;
    public static final int ivIcon = 1879441526;
    public static final int iv_back = 1879441527;
    public static final int iv_cancel_auto_billing = 1879441528;
    public static final int iv_change_phone_number = 1879441529;
    public static final int iv_down_pic = 1879441530;
    public static final int iv_search = 1879441531;
    public static final int iv_sec_indicator = 1879441532;
    public static final int iv_third_indicator = 1879441533;
    public static final int iv_tip = 1879441534;
    public static final int iv_unbind = 1879441535;
    public static final int left_line = 1879441536;
    public static final int level_rebate_small_title = 1879441537;
    public static final int level_rebate_title = 1879441538;
    public static final int linear = 1879441539;
    /**
     * The ll_ names from ll_cancel_auto_billing to ll_used_types occupy 1879441540 through
     * 1879441553, fourteen consecutive values in alphabetic order of the suffix.
     */
    public static final int ll_cancel_auto_billing = 1879441540;
    public static final int ll_change_phone_number = 1879441541;
    public static final int ll_get = 1879441542;
    public static final int ll_main = 1879441543;
    public static final int ll_overdue = 1879441544;
    public static final int ll_root = 1879441545;
    public static final int ll_search = 1879441546;
    public static final int ll_see_coupon = 1879441547;
    public static final int ll_submit = 1879441548;
    public static final int ll_third_type = 1879441549;
    public static final int ll_time = 1879441550;
    public static final int ll_unbind = 1879441551;
    public static final int ll_use = 1879441552;
    public static final int ll_used_types = 1879441553;
    public static final int maskView = 1879441554;
    public static final int note = 1879441555;
    /**
     * num_swipe_refresh_layout at 1879441556 and swipe_refresh_layout at 1879441592 are unrelated
     * numbers even though one name contains the other. A view found by one will not be found by
     * the other.
     */
    public static final int num_swipe_refresh_layout = 1879441556;
    public static final int parentView = 1879441557;
    public static final int pay_alipay = 1879441558;
    public static final int pay_close = 1879441559;
    public static final int pay_qq = 1879441560;
    public static final int pay_wx = 1879441561;
    public static final int progress = 1879441562;
    public static final int prv_main_type = 1879441563;
    public static final int prv_sec_type = 1879441564;
    public static final int prv_third_type = 1879441565;
    public static final int rect = 1879441566;
    public static final int recyclerView = 1879441567;
    public static final int reply = 1879441568;
    /**
     * The rl_ names from rl_bottom_bar to rl_use take 1879441569 through 1879441577. rootView and
     * root_ll follow directly after them because "ro" sorts after "rl".
     */
    public static final int rl_bottom_bar = 1879441569;
    public static final int rl_bottom_for_single_image = 1879441570;
    public static final int rl_get = 1879441571;
    public static final int rl_main = 1879441572;
    public static final int rl_root = 1879441573;
    public static final int rl_subscribe_bottom_bar = 1879441574;
    public static final int rl_tabs = 1879441575;
    public static final int rl_tv_book = 1879441576;
    public static final int rl_use = 1879441577;
    public static final int rootView = 1879441578;
    public static final int root_ll = 1879441579;
    public static final int roundShapeButton = 1879441580;
    public static final int rv = 1879441581;
    public static final int rv_album_list = 1879441582;
    public static final int rv_coupon = 1879441583;
    public static final int rv_faq = 1879441584;
    public static final int rv_image_grid = 1879441585;
    public static final int rv_question_classification = 1879441586;
    public static final int rv_question_list = 1879441587;
    public static final int scroll_view = 1879441588;
    public static final int sliding_tab_strip_textview = 1879441589;
    public static final int smart = 1879441590;
    public static final int statusbar = 1879441591;
    public static final int swipe_refresh_layout = 1879441592;
    public static final int tabs = 1879441593;
    public static final int textView = 1879441594;
    /**
     * textView3 and textView4 come right after textView, at 1879441595 and 1879441596. The digits
     * belong to the names and add no numeric offset, so each value still comes only from sorted
     * position.
     */
    public static final int textView3 = 1879441595;
    public static final int textView4 = 1879441596;
    public static final int titleBg = 1879441597;
    public static final int title_bar = 1879441598;
    public static final int top_shadow = 1879441599;
    public static final int tv1 = 1879441600;
    /**
     * The camelCase names tvAuthor through tvTitle, 1879441601 to 1879441615, all precede the tv_
     * names because uppercase letters sort before the underscore.
     */
    public static final int tvAuthor = 1879441601;
    public static final int tvBook = 1879441602;
    public static final int tvCoupon = 1879441603;
    public static final int tvDesc = 1879441604;
    public static final int tvEndTitle = 1879441605;
    public static final int tvExp = 1879441606;
    public static final int tvFetch = 1879441607;
    public static final int tvFetch1 = 1879441608;
    public static final int tvFetchOldGift = 1879441609;
    public static final int tvGift = 1879441610;
    public static final int tvIcon = 1879441611;
    public static final int tvLevel = 1879441612;
    public static final int tvNextLevel = 1879441613;
    public static final int tvProgress = 1879441614;
    public static final int tvTitle = 1879441615;
    /**
     * The tv_ names from tv_ai to tv_used share one contiguous block, 1879441616 through
     * 1879441647, which is 32 values.
     */
    public static final int tv_ai = 1879441616;
    public static final int tv_book_name = 1879441617;
    public static final int tv_books = 1879441618;
    public static final int tv_cancle = 1879441619;
    public static final int tv_category = 1879441620;
    public static final int tv_confirm = 1879441621;
    public static final int tv_coupon = 1879441622;
    public static final int tv_faq = 1879441623;
    public static final int tv_feedback = 1879441624;
    public static final int tv_get = 1879441625;
    public static final int tv_listenBooks = 1879441626;
    public static final int tv_month = 1879441627;
    public static final int tv_others = 1879441628;
    public static final int tv_overdue = 1879441629;
    public static final int tv_pay = 1879441630;
    public static final int tv_pay_history = 1879441631;
    public static final int tv_pay_subtitle = 1879441632;
    public static final int tv_person = 1879441633;
    public static final int tv_preview = 1879441634;
    public static final int tv_read_money = 1879441635;
    public static final int tv_record = 1879441636;
    public static final int tv_see_overdue = 1879441637;
    public static final int tv_select = 1879441638;
    public static final int tv_subscribe_pic_index = 1879441639;
    public static final int tv_sum = 1879441640;
    public static final int tv_time = 1879441641;
    public static final int tv_tip = 1879441642;
    public static final int tv_title = 1879441643;
    public static final int tv_title_name = 1879441644;
    public static final int tv_to_time = 1879441645;
    public static final int tv_type = 1879441646;
    public static final int tv_used = 1879441647;
    public static final int v_sec_gradient = 1879441648;
    public static final int v_third_gradient = 1879441649;
    public static final int view_divider = 1879441650;
    public static final int viewpager = 1879441651;
    public static final int visible = 1879441652;
    /**
     * This is the last value of the run. Since 1879441653 − 1879441408 = 245, which is one less
     * than the 246 fields, no value in the range is skipped or used twice.
     */
    public static final int zy_custom_glide_view_target_tag = 1879441653;

    /**
     * The public no-argument constructor does nothing. An instance carries no state, so code reads
     * the constants through the class itself.
     */
    public R$id() {
    }
}
