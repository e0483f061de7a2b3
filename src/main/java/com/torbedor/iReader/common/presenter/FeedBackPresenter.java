/*
 * Drives one screen that can show help-center feedback, a customer-service chat, card and voucher
 * tabs, gift-card exchange or voucher details, all through one MultiShapeHolderFragment. onCreate
 * turns the launch arguments and URL into an integer pageType. That value then picks the title,
 * the fetcher query, the event-report names and the branch most actions take. Loaded data comes in
 * through a weakly held FeedBackListener and lands in the shared feedData field. Action methods
 * change feedData in place and then ask the view to redraw through notifyDataChanged, which posts
 * to the UI thread and checks again that the view is attached.
 */
package com.torbedor.iReader.common.presenter;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.account.IAccountChangeCallback;
import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.adapter.ImageGridAdapter;
import com.torbedor.iReader.common.adapter.viewholder.CashHolder;
import com.torbedor.iReader.common.album.AlbumFragment;
import com.torbedor.iReader.common.fetcher.FeedBackFetcher;
import com.torbedor.iReader.common.fragment.ImageDetailFragment;
import com.torbedor.iReader.common.fragment.MultiShapeHolderFragment;
import com.torbedor.iReader.common.interfaces.FeedBackListener;
import com.torbedor.iReader.common.interfaces.UploadEventListener;
import com.torbedor.iReader.common.model.AiFeedBackDetailData;
import com.torbedor.iReader.common.model.CacheMode;
import com.torbedor.iReader.common.model.CardData;
import com.torbedor.iReader.common.model.CardExchangeData;
import com.torbedor.iReader.common.model.CashDetailData;
import com.torbedor.iReader.common.model.CouponData;
import com.torbedor.iReader.common.model.EventMapData;
import com.torbedor.iReader.common.model.FeedBackData;
import com.torbedor.iReader.common.model.FeedBackDetailData;
import com.torbedor.iReader.common.model.GiftData;
import com.torbedor.iReader.common.model.UserFeedBackData;
import com.torbedor.iReader.common.model.WelfareData;
import com.torbedor.iReader.common.util.CommonUtil;
import com.torbedor.iReader.common.util.FileUploadTask;
import com.torbedor.iReader.common.util.UrlConstants;
import com.torbedor.iReader.compat.bookstore3.CompatUtils;
import com.torbedor.iReader.online.JavascriptAction;
import com.torbedor.iReader.plugin.MineRely;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;
import com.torbedor.iReader.ui.view.widget.titlebar.Menu;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 反馈相关的Presenter,包括卡券相关的。
 */
public class FeedBackPresenter extends FragmentPresenter<MultiShapeHolderFragment> implements IAccountChangeCallback {
    /**
     * Created in onCreate only when a view exists. Every load, refresh, post and extra-parameter
     * update goes through it, so any method that calls it assumes onCreate has already run.
     */
    private FeedBackFetcher dataFetcher;
    /**
     * Current page data. WeakListener.onSuccess replaces it whole, while sendMessage, comment,
     * doReceivePack and doExchange edit it in place. It is saved to and restored from the
     * instance-state bundle under "data".
     */
    public FeedBackData feedData; // 数据源

    /**
     * Screen selector set in onCreate, matching the titles and event names below: 0 search, 1
     * feedback list, 2 one feedback thread, 3 new feedback, 4 to 7 card and voucher tabs, 8
     * gift-card exchange, 9 voucher detail, 10 automatic customer-service chat.
     */
    private int pageType;
    private Menu menu;

    /**
     * Filled only for pageType 9, from the "key_param" argument. It supplies the coupon id and
     * status for the fetch query, the head text and the event page key.
     */
    CashHolder.CashDetailParam cashDetailParam;

    /**
     * Passed to the view's resetView together with pageType.
     */
    private int styleType;
    /**
     * Id of the feedback thread, taken from the URL's id parameter or from setId. Replies and
     * image uploads send it with their requests.
     */
    private String feedbackId;

    /**
     * Welfare card picked in useWelfareCard and read by requestPayInfo. Null means nothing is
     * selected, and requestPayInfo then stops without a request.
     */
    WelfareData.Item welfareItem; // 当前福利项
    private boolean showTitleBar = true;

    /**
     * Help tag from the URL, kept across recreation through the saved state; updateTag can replace
     * it.
     */
    private String tag;
    /**
     * Question text from the URL. WeakListener.onSuccess copies it into a loaded UserFeedBackData
     * as its content.
     */
    private String question;
    /**
     * Avatar of the user's own messages. setmUserAvatarUrl finds it in loaded data, and
     * sendMessage reuses it for items it appends locally.
     */
    private String userAvatarUrl;

    /**
     * Extra query string appended to request URLs. onCreate builds it for the fetcher, and
     * sendMessage and uploadImg later overwrite it, so its value depends on which of them ran
     * last.
     */
    private String extParams;

    /**
     * Lets publishContent keep only one submission in flight; the request callback clears it.
     */
    private boolean publishing;

    /**
     * Last non-empty voucher code passed to doExchange, reused when a later call passes an empty
     * one.
     */
    private String voucherNum;

    public FeedBackPresenter(MultiShapeHolderFragment view) {
        super(view);
    }

    /**
     * Takes no action before an account switch; the reload happens in onAfterAccountChange.
     */
    @Override
    public boolean onBeforeAccountChange(String oldAccount, String newAccount) {
        return false;
    }

    /**
     * Set to true in doExchange after a successful code exchange, just before the list is
     * reloaded.
     */
    public boolean exchanged;

    @Override
    public boolean onAfterAccountChange(String oldAccount, String newAccount) {
        // Reloads from the network after the account changes, so the page shows the new account's
        // data; nothing happens once the fragment is gone.
        if (getView() != null) {
            refresh();
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // pageType first comes from the "pageType" argument. A recognized url below overrides it,
        // while an unrecognized url keeps the argument's value.
        if (getView() != null && getView().getArguments() != null) {
            showTitleBar = getView().getArguments().getBoolean("isShowTitleBar", true);
            pageType = getView().getArguments().getInt("pageType");
            String url = getView().getArguments().getString("url");
            if (!TextUtils.isEmpty(url)) {
                Uri uri = null;
                // A parse failure is only logged; uri stays null and all URL branches are skipped.
                try {
                    uri = Uri.parse(url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (uri != null) {
                    // The action is read from "Act" first and falls back to lowercase "act" when
                    // that is absent or empty.
                    String ACT = uri.getQueryParameter("Act");
                    if (TextUtils.isEmpty(ACT)) {
                        ACT = uri.getQueryParameter("act");
                    }
                    this.tag = uri.getQueryParameter("tag");
                    question = uri.getQueryParameter("question");
                    // Maps URL path and action onto pageType. For example
                    // ".../zyuc/help?act=feedback" gives 3 and ".../zyuc/help?act=myfeedback"
                    // gives 1, while any other act on that path keeps the argument's pageType.
                    if (url.contains("/zyuc/help")) { // 独立的反馈入口//搜索、我的反馈、留言反馈
                        if ("search".equals(ACT)) {
                            pageType = 0;
                        } else if ("feedback".equals(ACT)) {
                            pageType = 3;
                        } else if ("myfeedback".equals(ACT)) {
                            pageType = 1;
                        }

                    } else if (url.contains("/zybook/helpcenter/myDetail.html")) { // 反馈跳转链接（我的反馈界面）
                        // An id of "-1" opens the automatic service chat (10). Any other id opens
                        // that thread (2) and is handed to the fetcher as an extra parameter, e.g.
                        // id=57 gives "&id=57".
                        feedbackId = uri.getQueryParameter("id");
                        if ("-1".equals(feedbackId)) {
                            pageType = 10;
                        } else {
                            pageType = 2;
                            extParams = "&id=" + feedbackId;
                        }
                    } else if (url.contains("/zybook/helpcenter/my.html") && "myFeedBack".equals(ACT)) {
                        // 我的反馈
                        pageType = 1;
                    } else if (url.contains("/zybook/helpcenter/feedback.html")) { // 反馈
                        pageType = 3;
                    } else if (url.contains("/zyuc/gift/index?")) { // ⾦币/代⾦券礼品兑换页 zyuc/gift/index
                        // The gift page loads with the signed act=exchangelist query. doExchange
                        // later points the fetcher back at this same query.
                        pageType = 8;
                        Map<String, String> paramsMap = new HashMap<String, String>();
                        paramsMap.put("act", "exchangelist");
                        CommonUtil.addSignParam(paramsMap);
                        extParams = "&" + CommonUtil.getUrledParamStr(paramsMap, "");
                    }
                }
                // The voucher-detail parameter is read only when a non-empty url argument was
                // given. For example couponId 12 with status 1 gives "&voucherId=12&status=1".
                if (pageType == 9) {
                    cashDetailParam = (CashHolder.CashDetailParam) getView().getArguments().getSerializable("key_param");
                    extParams = "&voucherId=" + cashDetailParam.couponId + "&status=" + cashDetailParam.status;
                }
            }

        }
        if (getView() != null) {
            // The fetcher is built from the pageType and extParams resolved above, so both must be
            // settled first. It reports back through the weak listener.
            dataFetcher = new FeedBackFetcher(listener, pageType, extParams);
            // After recreation the saved data is pushed into the fetcher so onViewCreated can show
            // it without a network load. A tag from the URL takes precedence over the saved one.
            if (savedInstanceState != null) {
                try {
                    feedData = (FeedBackData) savedInstanceState.getSerializable("data");
                    if (TextUtils.isEmpty(tag)) {
                        tag = savedInstanceState.getString("tag");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (feedData != null) {
                    dataFetcher.setData(feedData);
                }
            }
            // Account-change callbacks are registered only from version code 730 on. onDestroyView
            // removes them under the same check, so the two checks must change together.
            if (CommonUtil.getVersionCode() >= 730) {
                MineRely.addGlobalAccountChangeCallback(this);
            }

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (CommonUtil.getVersionCode() >= 730) {
            MineRely.removeGlobalAccountChangeCallback(this);
        }
    }

    public void cancelRequest() {
        // Requires the fetcher created in onCreate.
        dataFetcher.cancelHttpQuest();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current data and tag so onCreate can restore them after recreation.
        outState.putSerializable("data", feedData);
        outState.putString("tag", tag);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Clears the no-more-data flag, then sets a title for each page type. Types 0 and 4 to 7
        // keep whatever title the view already has.
        getView().setIsNoMoreData(false);
        switch (pageType) {
            case 1:
            case 2:
                getView().setTitle("我的反馈");
                break;
            case 3:
                getView().setTitle("意见反馈");
                break;
            case 8:
                getView().setTitle("礼卡兑换");
                break;
            case 9:
                getView().setTitle("代金券详情");
                break;
            case 10:
                getView().setTitle("智能客服 (机器人小i)");
                break;
            default:
                break;
        }

        getView().resetView(pageType, styleType);
        getView().resetTitleBar();

        // With no restored data, every page except search (0) starts loading, cache first and then
        // network, while search starts empty. With restored data, that data is shown at once.
        if (feedData == null) {
            if (pageType != 0) {
                dataFetcher.loadPageData(false, CacheMode.CACHE_THEN_NET);
            }
        } else {
            getView().showView(feedData, true, false);
        }
    }

    /**
     * Forwards the scroll to the view only while one exists.
     */
    public void scrollBy(int dx, int dy) {
        if (getView() != null) {
            getView().scrollBy(dx, dy);
        }

    }

    public void refresh() {
        // Unlike the first load in onViewCreated, a refresh skips the cache and always goes to the
        // network.
        dataFetcher.loadPageData(false, CacheMode.NET_ONLY);
    }

    /**
     * Sends a new message; this overload never counts as a resend.
     */
    public void sendMessage(String filePath, String message, int position) {
        sendMessage(filePath, message, false, position);
    }

    /**
     * 发送消息和重试发送
     *
     * @param isResend 是否是重试
     */
    public void sendMessage(String filePath, String message, final boolean isResend, final int position) {
        // Only FeedBackDetailData gets a local item. For other data lastItem stays null, extParams
        // keeps its old value and only the request below is sent. Messages are grouped by date:
        // when needShowDate() is true a new group stamped with the current time in seconds is
        // opened, otherwise the last group is reused.
        FeedBackDetailData.Message lastMsg = null;
        FeedBackDetailData.Item lastItem = null;
        if (feedData instanceof FeedBackDetailData) {
            if (((FeedBackDetailData) feedData).needShowDate()) {
                lastMsg = new FeedBackDetailData.Message();
                lastMsg.date = CommonUtil.getServerTimeOrPhoneTime() / 1000;
                lastMsg.dataList = new ArrayList<FeedBackDetailData.Item>();
                ((FeedBackDetailData) feedData).body.add(lastMsg);
            } else {
                lastMsg = ((FeedBackDetailData) feedData).body.get(((FeedBackDetailData) feedData).body.size() - 1);
            }
            // A new message becomes an item from the user (from = 0). Its messageId holds its
            // group index and its position inside that group, e.g. {2, 4} when it becomes the
            // fifth item of the third group.
            if (!isResend) {
                lastItem = new FeedBackDetailData.Item();
                lastItem.from = 0;
                lastItem.messageId = new int[2];
                lastItem.messageId[0] = ((FeedBackDetailData) feedData).body.indexOf(lastMsg);
                lastItem.messageId[1] = lastMsg.dataList.size();
                lastItem.localPath = filePath;
                long time = PluginRely.getServerTimeOrPhoneTime() / 1000;
                lastItem.showTime = CommonUtil.getDate(time);
                lastItem.showName = "我";
                if (!CommonUtil.isEmpty(userAvatarUrl)) {
                    lastItem.avatar = userAvatarUrl;
                }
                // Text after "&@" is a topic key and is not shown, so "refund&@k7" displays
                // "refund". A message of just "&@" splits into an empty array, so the full text is
                // kept.
                if (message.contains("&@")) {
                    String[] split = message.split("&@");
                    if (split.length > 0) {
                        lastItem.content = split[0];
                    } else {
                        lastItem.content = message;
                    }
                } else {
                    lastItem.content = message;
                }
                lastMsg.dataList.add(lastItem);
            } else {
                // For a resend, message holds "groupIndex;itemIndex" instead of text. For example
                // "1;3" picks item 3 of group 1, and that item's stored content becomes the text
                // sent again.
                String[] orderIds = message.split(";");
                int groupIndex = Integer.valueOf(orderIds[0]);
                int itemIndex = Integer.valueOf(orderIds[1]);
                lastItem = ((FeedBackDetailData) feedData).body.get(groupIndex).dataList.get(itemIndex);
                message = lastItem.content;
            }

            // uploadState 2 marks the item as sending; the callbacks below set it to 0 on success
            // or 1 on failure. The type is "image" when a file path is given and "text" otherwise.
            lastItem.uploadState = 2;
            String type = TextUtils.isEmpty(filePath) ? "text" : "image";
            lastItem.showType = TextUtils.isEmpty(filePath) ? 0 : 1;
            // The URL-encoded text goes into extParams; if UTF-8 encoding throws, the raw text is
            // used instead.
            String encodedMessage = String.valueOf(message);
            try {
                encodedMessage = java.net.URLEncoder.encode(encodedMessage, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            extParams = "&id=" + feedbackId + "&type=" + type + "&content=" + encodedMessage;
        }

        // Non-empty text is posted as a request. Empty text means the item is an image, which
        // FileUploadTask sends in the else branch.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("act", "reply");
        CommonUtil.addSignParam(paramsMap);
        if (!TextUtils.isEmpty(message)) {
            ArrayMap<String, String> sortedParamMap = new ArrayMap<>();
            try {
                String url;
                // For the service chat the query is rebuilt from the user name plus sign
                // parameters and sent to sobotUrl, with the question, and learnKey when "&@" is
                // present, in the POST body. Other pages post id, content and type to helpUrl with
                // the act=reply query plus extParams.
                if (getPageType() == 10) {
                    paramsMap.clear();
                    paramsMap.put("usr", PluginRely.getUserName());
                    CommonUtil.addSignParam(paramsMap);

                    if (message.contains("&@")) {//话题角标
                        String[] split = message.split("&@");
                        if (split.length > 1) {
                            sortedParamMap.put("question", java.net.URLEncoder.encode(split[0], "UTF-8"));
                            sortedParamMap.put("learnKey", split[1]);
                        } else {
                            sortedParamMap.put("question", java.net.URLEncoder.encode(split[0], "UTF-8"));
                        }
                    } else {
                        sortedParamMap.put("question", java.net.URLEncoder.encode(message, "UTF-8"));
                    }
                    url = UrlConstants.sobotUrl + CommonUtil.getUrledParamStr(paramsMap, "usr");
                } else {
                    sortedParamMap.put("id", feedbackId);
                    sortedParamMap.put("content", java.net.URLEncoder.encode(message, "UTF-8"));
                    sortedParamMap.put("type", "text");
                    url = UrlConstants.helpUrl + CommonUtil.getUrledParamStr(paramsMap, "") + extParams;
                }
                // Final copies let the callback later update the same item and group that were
                // just added.
                final FeedBackDetailData.Item finalLastItem = lastItem;
                final FeedBackDetailData.Message finalLastMsg = lastMsg;
                PluginRely.postUrlString(false, PluginRely.appendURLParam(url), new PluginRely.IPluginHttpListener() {

                    @Override
                    public <T> void onHttpEvent(int event, Object msg, Object... objects) {
                        // Event 0 marks failure and event 5 carries the response JSON. Any other
                        // event leaves state at 0.
                        int state = 0;
                        switch (event) {
                            case 0:
                                state = 1;
                                break;
                            case 5:
                                try {
                                    JSONObject jsonObject = new JSONObject(String.valueOf(msg));
                                    int code = jsonObject.optInt("code", -1);
                                    String message;
                                    // For the service chat, code 0 means the question was
                                    // accepted. The reply in body becomes an answer item (from =
                                    // 1) appended to the same group as the question. A non-zero
                                    // code shows the server msg and marks the item failed.
                                    if (getPageType() == 10) {
                                        if (code == 0) {//0代表消息发送成功
                                            String body = jsonObject.optString("body");
                                            if (!TextUtils.isEmpty(body)) {
                                                AiFeedBackDetailData.Item itemAI = JSON.parseObject(body, AiFeedBackDetailData.Item.class);
                                                FeedBackDetailData.Item item = new FeedBackDetailData.Item();
                                                item.from = 1;//自动回答
                                                item.id = itemAI.docId;
                                                item.content = itemAI.getContent();
                                                item.questions = itemAI.suggestions;
                                                item.showType = 0;
                                                item.url = itemAI.url;

                                                item.solveState = itemAI.solve;
                                                item.footer = itemAI.promptFooter;
                                                item.commentState = -1;
                                                item.relyContent = finalLastItem.content;
                                                item.relationQuestion = itemAI.relationQuestion;
                                                item.learnkey = itemAI.learnkey;
                                                item.avatar = itemAI.avatar;
                                                item.showName = itemAI.showName;
                                                item.showTime = itemAI.showTime;
                                                finalLastMsg.dataList.add(item);
                                            }
                                        } else {
                                            message = jsonObject.optString("msg");
                                            PluginRely.showToast(message);
                                            state = 1;
                                        }
                                    } else {
                                        // Other pages parse body as a JSON string and treat status
                                        // 0 as failure, showing its msg.
                                        String body = jsonObject.optString("body");
                                        JSONObject jsonBody = new JSONObject(body);
                                        message = jsonBody.optString("msg");
                                        int status = jsonBody.optInt("status");
                                        if (status == 0) {// 失败。
                                            PluginRely.showToast(message);
                                            state = 1;
                                        }
                                    }
                                } catch (JSONException e) {
                                    state = 1;
                                    e.printStackTrace();
                                }
                                break;
                        }
                        // Stores the outcome on the item. The chat page redraws the whole list
                        // (-1), while other pages redraw the given position.
                        if (finalLastItem != null) {
                            finalLastItem.uploadState = state;
                        }
                        if (getPageType() == 10) {
                            notifyDataChanged(!isResend, -1);
                        } else {
                            notifyDataChanged(!isResend, position);
                        }
                    }
                }, null, CommonUtil.getSortedParamStr(sortedParamMap));
            } catch (Throwable e) {
            }

        } else {
            // Image path: the file is uploaded to helpUrl with the same signed reply query and the
            // extParams built above.
            FileUploadTask task = new FileUploadTask();
            final FeedBackDetailData.Item finalLastItem = lastItem;

            task.setOnUploadEventListener(new UploadEventListener() {

                @Override
                public void onUploadEvent(int eventType, Object data) {
                    // Starts at 2 (sending). Event 1 parses the result and sets 0 or 1, event 2
                    // keeps the item sending, and any other event marks it failed.
                    int state = 2;
                    switch (eventType) {
                        case 1:
                            try {
                                JSONObject jsonObject = new JSONObject(String.valueOf(data));
                                String body = jsonObject.optString("body");
                                JSONObject jsonBody = new JSONObject(body);
                                String message = jsonBody.optString("msg");
                                int status = jsonBody.optInt("status");
                                if (status == 0) {// 失败。
                                    PluginRely.showToast(message);
                                    state = 1;
                                } else {
                                    state = 0;
                                }
                            } catch (JSONException e) {
                                state = 1;
                                e.printStackTrace();
                            }
                            break;
                        case 2:
                            break;
                        default:
                            state = 1;
                            break;
                    }
                    if (finalLastItem != null) {
                        finalLastItem.uploadState = state;
                    }
                    notifyDataChanged(!isResend, position);
                }
            });
            task.execute(new String[]{filePath, PluginRely.appendURLParam(UrlConstants.helpUrl + CommonUtil.getUrledParamStr(paramsMap, "") + extParams)});

        }
        // Redraws right away so the new or retried item shows as sending before any response
        // arrives; top is true only for a new message.
        notifyDataChanged(!isResend, position);
    }

    /**
     * 对回复进行评价：智能客服页提交是否解决，其它页提交评论状态
     */
    public void comment(final FeedBackDetailData.Item item, final int state, final int position) {
        // The chat page posts a solved state and reports "resolved" for state 1 and "unresolved"
        // for any other state. Other pages post a comment state instead.
        if (getPageType() == 10) {
            clickEvent(state == 1 ? "resolved" : "unresolved", "", "", null);
            dataFetcher.postSolve(item.id, String.valueOf(state), item.learnkey, item.relationQuestion, new PluginRely.IPluginHttpListener() {
                @Override
                public <T> void onHttpEvent(int event, Object msg, Object... objects) {
                    switch (event) {
                        case 0:
                            PluginRely.showToast("网络错误");
                            break;
                        case 5:
                            try {
                                JSONObject jsonObject = new JSONObject(String.valueOf(msg));
                                if (jsonObject.optInt("code") != 0) {
                                    PluginRely.showToast("评价失败");
                                } else {
                                    // On code 0 the answer's solveState is updated. If the body
                                    // carries a hint, a hint item with solveState 3 is appended to
                                    // the last message group. The list is then redrawn with top
                                    // set when state is not 1.
                                    item.solveState = state;
                                    JSONObject body = jsonObject.optJSONObject("body");
                                    String hint = body == null ? null : body.optString("hint");
                                    if (!TextUtils.isEmpty(hint)) {
                                        FeedBackDetailData.Item hintItem = new FeedBackDetailData.Item();
                                        hintItem.from = 1;
                                        hintItem.showType = 0;
                                        hintItem.url = jsonObject.optJSONObject("body").optString("url");
                                        hintItem.solveState = 3;
                                        hintItem.footer = hint;
                                        hintItem.commentState = -1;
                                        hintItem.relyContent = item.relyContent;
                                        hintItem.avatar = item.avatar;
                                        hintItem.showName = item.showName;
                                        hintItem.showTime = CommonUtil.getDate(PluginRely.getServerTimeOrPhoneTime() / 1000);
                                        FeedBackDetailData detailData = (FeedBackDetailData) feedData;
                                        detailData.body.get(detailData.body.size() - 1).dataList.add(hintItem);
                                    }
                                    notifyDataChanged(state != 1, -1);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                }
            });
        } else {
            // On other pages a non-zero body status stores the state on the item and redraws its
            // position; status 0 only shows a failure toast.
            dataFetcher.postComment(item.id, String.valueOf(state), new PluginRely.IPluginHttpListener() {
                @Override
                public <T> void onHttpEvent(int event, Object msg, Object... objects) {
                    switch (event) {
                        case 0:
                            PluginRely.showToast("网络错误");
                            break;
                        case 5:
                            try {
                                String body = new JSONObject(String.valueOf(msg)).optString("body");
                                JSONObject jsonBody = new JSONObject(body);
                                jsonBody.optString("msg");
                                if (jsonBody.optInt("status") == 0) {
                                    PluginRely.showToast("评价失败");
                                } else {
                                    item.commentState = state;
                                    notifyDataChanged(false, position);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                }
            });
        }
    }

    /**
     * Redraws with no specific position.
     */
    public void notifyDataChanged(final boolean top) {
        notifyDataChanged(top, -1);
    }

    /**
     * Attachment is checked before posting and again on the UI thread, because the fragment can
     * detach while the runnable waits.
     */
    public void notifyDataChanged(final boolean top, final int position) {
        if (isViewAttached()) {
            CommonUtil.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (isViewAttached()) {
                        getView().notifyDataChanged(top, position);
                    }

                }
            });
        }
    }

    /**
     * Opens the login page; it is posted to the UI thread when a server response carries code
     * 50000.
     */
    public class LoginRunnable implements Runnable {

        @Override
        public void run() {
            PluginRely.displayUserLoginPage(getView().getActivity(), PluginRely.LOGIN_TYPE_AUTO);
        }
    }

    public void setUseLastShowStatus(boolean useLastShowStatus) {
        dataFetcher.setUseLastShowStatus(useLastShowStatus);
    }

    /**
     * Strips spaces and appends common parameters before opening the URL. Empty input or a missing
     * activity does nothing.
     */
    public void loadUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        url = url.replace(" ", "");
        if (getView() != null && getView().getActivity() != null) {

            PluginRely.startActivityOrFragment(getView().getActivity(), PluginRely.appendURLParam(url), null);

        }
    }


    /**
     * Holds the presenter weakly so pending fetcher callbacks do not keep it reachable. Each
     * callback returns early once the presenter or its view is gone.
     */
    private static class WeakListener implements FeedBackListener {

        private WeakReference<FeedBackPresenter> presenterRef;

        public WeakListener(FeedBackPresenter presenter) {
            this.presenterRef = new WeakReference<FeedBackPresenter>(presenter);
        }

        @Override
        public void onSuccess(FeedBackData result, boolean isMore, boolean useCache) {
            if (presenterRef == null || presenterRef.get() == null) {
                return;
            }
            if (presenterRef.get().getView() == null) {
                return;
            }

            // The result replaces feedData. A UserFeedBackData also gets the URL's question as its
            // content, and then the user's avatar is looked up for later local messages.
            presenterRef.get().feedData = result;
            if (result instanceof UserFeedBackData && !TextUtils.isEmpty(presenterRef.get().question)) {

                ((UserFeedBackData) result).content = presenterRef.get().question;
            }
            presenterRef.get().getView().showView(result, true, isMore);
            presenterRef.get().setmUserAvatarUrl(result);
        }

        @Override
        public void onFail(FeedBackData result, boolean isMore, boolean useCache) {
            if (presenterRef == null || presenterRef.get() == null) {
                return;
            }

            if (presenterRef.get().getView() == null) {
                return;
            }
            // Failures reported with useCache set are ignored. Otherwise a page with no data, or
            // empty data, shows the failure view, while a page that already has data keeps it and
            // reports a load-more error.
            if (useCache) {
                return;
            }
            if (presenterRef.get().feedData == null || presenterRef.get().feedData.isEmpty()) {
                presenterRef.get().getView().showView(null, false, isMore);
            } else {
                presenterRef.get().getView().showLoadMoreErr(isMore);
            }
        }

        @Override
        public void onReceiveSuccess() {
            if (presenterRef == null || presenterRef.get() == null) {
                return;
            }
            if (presenterRef.get().getView() == null) {
                return;
            }
            // Shows the current data again without reloading it.
            presenterRef.get().getView().showView(presenterRef.get().feedData, true, false);
        }
    }

    public void loadMore() {
        dataFetcher.loadMore();
    }

    public int getPageType() {
        return pageType;
    }

    /**
     * Checks the storage permission only when the version code is at least 7241000, then opens the
     * album picker for a result. A non-empty list is passed as "insert_result"; otherwise the
     * fragment gets null arguments.
     */
    public void choosePic(ArrayList<String> list) {
        if (CommonUtil.getVersionCode() >= 7241000) {
            if (!PluginRely.checkSDCardPermission()) {
                return;
            }
        }

        clickEvent("photo_add", "", "", "");

        Bundle bundle = null;
        if (list != null && list.size() > 0) {
            bundle = new Bundle();
            bundle.putStringArrayList("insert_result", list);
        }
        AlbumFragment fragment =null;

        fragment = new AlbumFragment();


        fragment.setArguments(bundle);
        PluginRely.startFragmentForResult(getView(), fragment, 0);
    }

    /**
     * Marks the matching image as uploading, then uploads the file with act=upload and the
     * feedback id.
     */
    public void uploadImg(String uri, final boolean isResend) {
        if (CommonUtil.getVersionCode() >= 7241000) {
            if (!PluginRely.checkSDCardPermission()) {
                return;
            }
        }
        if (TextUtils.isEmpty(uri))
            return;
        ImageGridAdapter.ImageItem target = null;
        // The image is matched by comparing its url with uri. The loop has no break, so the last
        // match wins. When nothing matches, the upload still runs but no item is updated.
        if (feedData != null && feedData instanceof UserFeedBackData && !TextUtils.isEmpty(uri)) {
            ArrayList<ImageGridAdapter.ImageItem> imgs = ((UserFeedBackData) feedData).getImgList();
            for (int i = 0; i < imgs.size(); i++) {
                if (uri.equals(imgs.get(i).url)) {
                    target = imgs.get(i);
                }
            }
            if (target != null) {
                target.type = 2;
                notifyDataChanged(!isResend);
            }
        }
        final ImageGridAdapter.ImageItem item = target;

        // This overwrites the shared extParams field, which sendMessage also builds URLs from.
        extParams = "&feedbackId=" + feedbackId;
        FileUploadTask task = new FileUploadTask();

        task.setOnUploadEventListener(new UploadEventListener() {

            @Override
            public void onUploadEvent(int eventType, Object data) {
                Log.i("UploadPic", "eventType = " + eventType + ", data = " + data);
                // Item type tracks progress: 2 uploading, 1 uploaded (with caption set to the
                // server's saveImgurl), 3 failed. A code 0 response without saveImgurl also counts
                // as failed, and events outside 1 to 3 leave 0.
                int state = 0;
                switch (eventType) {
                    case 1:
                        boolean isUploadSuccess = false;
                        try {
                            JSONObject jsonObject = new JSONObject(String.valueOf(data));
                            int code = jsonObject.optInt("code");
                            if (code == 0) {
                                String body = jsonObject.optString("body");
                                JSONObject jsonBody = new JSONObject(body);
                                String serveruri = jsonBody.optString("saveImgurl");
                                if (!TextUtils.isEmpty(serveruri)) {
                                    isUploadSuccess = true;
                                    if (item != null) {
                                        item.caption = serveruri;
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        state = isUploadSuccess ? 1 : 3;
                        break;
                    case 2:
                        state = 2;
                        break;
                    case 3:
                        state = 3;
                        break;
                }
                if (item != null) {
                    item.type = state;
                }
                // 上传进行中不刷新
                if (state != 2) {
                    notifyDataChanged(!isResend);
                }
            }
        });
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("act", "upload");
        CommonUtil.addSignParam(paramsMap);
        task.execute(new String[]{uri, PluginRely.appendURLParam(UrlConstants.helpUrl + CommonUtil.getUrledParamStr(paramsMap, "") + extParams)});
    }

    /**
     * Checks the storage permission under the same version rule as choosePic, then opens the image
     * viewer at currentPostion. A null or empty list does nothing.
     */
    public void jumpToDetail(ArrayList<String> arrayList, int currentPostion) {
        if (CommonUtil.getVersionCode() >= 7241000) {
            if (!PluginRely.checkSDCardPermission()) {
                return;
            }
        }

        if (arrayList != null && arrayList.size() > 0) {
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("imageInfo", arrayList);
            bundle.putInt("currentPosition", currentPostion);
            BaseFragment fragment =null;
            fragment = new ImageDetailFragment();

            fragment.setArguments(bundle);
            PluginRely.startFragmentForResult(getView(), fragment, 0);
        }
    }

    /**
     * Opens the named plugin fragment with the given arguments for a result.
     */
    public void jumpToFragment(String fragmentName, Bundle bundle) {
        BaseFragment pluginFragment = PluginRely.getPluginFragment(fragmentName, bundle);
        PluginRely.startFragmentForResult(getView(), pluginFragment, 0);
    }

    /**
     * 跳转到个人中心
     */
    public void jumpToCenter() {
        // Opens the personal page for the current user name, logging in first if needed.
        runAfterLogin(new Runnable() {

            @Override
            public void run() {
                Bundle bundle = new Bundle();
                bundle.putString("userName", PluginRely.getUserName());
                PluginRely.startActivityOrFragment(getView().getActivity(), "plugin://pluginwebdiff_bookdetail/PersonalFragment", bundle);
            }
        });

    }

    public Menu getMenu() {
        // Only the gift-exchange page (8) has a menu: a rules text button, built once and cached,
        // that opens cardRuleUrl. Other pages get null.
        if (pageType == 8 && menu == null) {
            menu = new Menu() {

                @Override
                public View getMenuView() {
                    TextView text = new TextView(PluginRely.getAppContext());
                    text.setText("规则");
                    text.setTextColor(CompatUtils.getColor(text.getContext(), R.color.menu_btn_text_color));
                    text.setGravity(Gravity.CENTER_VERTICAL);
                    text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                    text.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (pageType == 8) {
                                loadUrl(UrlConstants.cardRuleUrl);
                            }
                        }
                    });
                    return text;
                }
            };
        }
        return menu;
    }

    /**
     * 上报点击事件
     */
    public void clickEvent(String cli_res_type, String cli_res_id, String cli_res_name, Object ext) {
        // Page type and name come from pageType. An empty id or name, or a null ext, stays unset
        // on the event.
        EventMapData data = new EventMapData();
        data.page_type = getEventPageType();
        data.page_name = getEventPageName();
        data.cli_res_type = cli_res_type;
        if (!TextUtils.isEmpty(cli_res_id)) {
            data.cli_res_id = cli_res_id;
        }
        if (!TextUtils.isEmpty(cli_res_name)) {
            data.cli_res_name = cli_res_name;
        }
        if (ext != null) {
            data.ext = ext;
        }
        CommonUtil.clickEvent(data);
    }

    /**
     * 上报曝光事件
     */
    public void showEvent(Object ext) {
        EventMapData data = new EventMapData();
        data.page_type = getEventPageType();
        data.page_name = getEventPageName();
        // The page key is set only on the voucher-detail page, where it is the coupon id.
        String key = getEventPageKey();
        if (!TextUtils.isEmpty(key)) {
            data.page_key = key;
        }
        data.cli_res_type = "show";
        if (ext != null) {
            data.ext = ext;
        }
        CommonUtil.showEvent(data);
    }

    public CharSequence getCashDetailHeadText() {
        // Copies the status from the launch parameter into the loaded CashDetailData before
        // building its head text. Any other case returns an empty string.
        if (cashDetailParam != null && pageType == 9 && feedData instanceof CashDetailData) {
            CashDetailData data = (CashDetailData) feedData;
            data.setStatus(cashDetailParam.status);
            return data.getHeadText();
        }
        return "";
    }

    public String getEventPageKey() {
        if (getPageType() == 9 && cashDetailParam != null) {
            return cashDetailParam.couponId;
        }
        return "";
    }

    /**
     * Page names for event reports. Types 4 to 7 share one name, and unknown types give an empty
     * string.
     */
    public String getEventPageName() {
        switch (getPageType()) {
            case 0:
                return "搜索结果页";
            case 1:
                return "我的反馈列表页";
            case 2:
                return "我的反馈页";
            case 3:
                return "问题反馈页";
            case 4:
            case 5:
            case 6:
            case 7:
                return "我的卡劵";
            case 8:
                return "礼卡兑换";
            case 9:
                return "代金券详情页";
            case 10:
                return "智能客服页";
            default:
                return "";
        }
    }

    /**
     * Page-type codes that match the names above; types 4 to 7 all report "my_voucher".
     */
    public String getEventPageType() {
        switch (getPageType()) {
            case 0:
                return "feedback_search";
            case 1:
                return "feedback_list";
            case 2:
                return "feedback_mine";
            case 3:
                return "feedback";
            case 4:
            case 5:
            case 6:
            case 7:
                return "my_voucher";
            case 8:
                return "card_exchange";
            case 9:
                return "voucher";
            case 10:
                return "feedback_service";
            default:
                return "";
        }
    }

    /**
     * Reports a "fast_grab" click with fixed page, block, tab and station values: tab 1 for
     * CouponData, tab 2 for WelfareData. Any other data reports nothing.
     */
    public void clickActInfoEvent(FeedBackData data) {
        EventMapData eventData = null;
        if (data instanceof CouponData) {
            eventData = new EventMapData();
            eventData.page_type = "my_voucher";
            eventData.page_name = "我的卡劵";
            eventData.cli_res_type = "fast_grab";
            eventData.block_name = "优惠券";
            Map<String, String> ext = new ArrayMap<String, String>();
            ext.put("tab", "1");
            eventData.ext = ext;
            eventData.station_uid = "S161770370308299";
        } else if (data instanceof WelfareData) {
            eventData = new EventMapData();
            eventData.page_type = "my_welfarer";
            eventData.page_name = "我的卡劵";
            eventData.cli_res_type = "fast_grab";
            eventData.block_name = "福利卡";
            Map<String, String> ext = new ArrayMap<String, String>();
            ext.put("tab", "2");
            eventData.ext = ext;
            eventData.station_uid = "S161770398049918";
        }

        if (eventData != null) {
            CommonUtil.clickEvent(eventData);
        }
    }

    public String getTag() {
        return tag;
    }

    /**
     * Returns early when CommonUtil.inQuickClick(1000L) is true; otherwise the claim runs after
     * login.
     */
    public void receivePackage(final String packageId, final String book, final int position) {
        if (CommonUtil.inQuickClick(1000L))
            return;

        runAfterLogin(new Runnable() {

            @Override
            public void run() {
                doReceivePack(packageId, book, position);
            }
        });
    }

    /**
     * Runs the task at once when logged in, otherwise hands it to PluginRely.login.
     */
    private void runAfterLogin(Runnable runnable) {
        if (PluginRely.isLoginSuccess()) {
            runnable.run();
        } else {
            PluginRely.login(getView().getActivity(), runnable);
        }
    }

    /**
     * Claims a pack by posting act=receivepack and packId to cardUrl, with the book in the body,
     * and shows the refresh spinner while the request runs.
     */
    private void doReceivePack(String packageId, String book, final int position) {
        try {
            ArrayMap<String, String> extraMap = new ArrayMap<>();
            extraMap.put("book", book);

            if (getView() != null) {
                getView().setRefreshing(true);
            }
            Map<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("act", "receivepack");
            CommonUtil.addSignParam(paramsMap);

            PluginRely.postUrlString(false, UrlConstants.cardUrl
                    + CommonUtil.getUrledParamStr(paramsMap, "")
                    + "&packId=" + packageId, new PluginRely.IPluginHttpListener() {
                @Override
                public <T> void onHttpEvent(int event, Object msg, Object... objects) {
                    switch (event) {
                        case 0:
                            PluginRely.showToast("网络错误");
                            break;
                        case 5:
                            // Nothing is processed once the view has detached.
                            if (!isViewAttached()) {
                                return;
                            }
                            try {
                                JSONObject jsonObject = new JSONObject(String.valueOf(msg));
                                int code = jsonObject.getInt("code");
                                if (code == 0) {
                                    // 领取成功后根据body中cmd列表进行处理
                                    JSONObject body = jsonObject.getJSONObject("body");
                                    if (body == null) {
                                        return;
                                    }
                                    // On code 0, each object in body.cmd is run in order as a
                                    // command through doJsAction.
                                    JSONArray cmd = body.getJSONArray("cmd");
                                    if (cmd == null) {
                                        return;
                                    }
                                    int len = cmd.length();
                                    for (int i = 0; i < len; i++) {
                                        JSONObject obj = (JSONObject) cmd.get(i);
                                        doJsAction(obj.toString());
                                    }

                                    // 移除掉已经领取的一项
                                    if (feedData != null && feedData instanceof GiftData) {
                                        // For gift data, the claimed entry leaves the not-received
                                        // list on the UI thread. The view's row is position + 1,
                                        // so entry 2 is row 3. An out-of-range position skips the
                                        // removal, the toast and the refresh.
                                        PluginRely.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                List<GiftData.Item> notReceive =  ((GiftData) feedData).getNotReceive();
                                                if(notReceive != null) {
                                                    int size = notReceive.size();
                                                    if(position < 0 || position > (size - 1)) {
                                                        return;
                                                    }
                                                    notReceive.remove(position);
                                                    getView().notifyItemRemoved(position + 1);
                                                    PluginRely.showToast("领取成功");
                                                    refresh();
                                                }
                                            }
                                        });
                                    }
                                } else if (code == 50000) {
                                    // Code 50000 opens the login page; any other code shows the
                                    // server msg.
                                    if (getView() != null && getView().getActivity() != null) {
                                        PluginRely.runOnUiThread(new LoginRunnable());
                                    }
                                } else {
                                    String info = jsonObject.getString("msg");
                                    PluginRely.showToast(info);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                    // Hides the spinner after the event has been handled.
                    stopRefreshing();
                }
            }, null, CommonUtil.getSortedParamStr(extraMap));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public void dismissPayDialog() {
        getView().dismissPayDialog();
    }

    public void updateParm(String value) {
        // Replaces the fetcher's extra query parameters.
        dataFetcher.updateExt(value);
    }

    public void updateTag(String tag) {
        this.tag = tag;
    }

    public void cardClickEvent(String type) {
        cardClickEvent(type, "");
    }

    public void cardClickEvent(String type, String id) {
        // Fills missing fields with empty strings and attaches the tab ext from cardExt.
        cardClickEvent(type, id, "", "", "", cardExt());
    }

    public void cardClickEvent(String type, String blcok_type, String blcok_name) {
        cardClickEvent(type, "", "", blcok_type, blcok_name, cardExt());
    }

    /**
     * Follows the same empty-field rule as clickEvent, plus an optional block type and name.
     */
    public void cardClickEvent(String cli_res_type, String cli_res_id, String cli_res_name, String block_type, String block_name, Object ext) {
        EventMapData data = new EventMapData();
        data.page_type = getEventPageType();
        data.page_name = getEventPageName();
        if (!TextUtils.isEmpty(cli_res_type)) {
            data.cli_res_type = cli_res_type;
        }
        if (!TextUtils.isEmpty(cli_res_id)) {
            data.cli_res_id = cli_res_id;
        }
        if (!TextUtils.isEmpty(cli_res_name)) {
            data.cli_res_name = cli_res_name;
        }
        if (!TextUtils.isEmpty(block_type)) {
            data.block_type = block_type;
        }
        if (!TextUtils.isEmpty(block_name)) {
            data.block_name = block_name;
        }
        if (ext != null) {
            data.ext = ext;
        }
        CommonUtil.clickEvent(data);
    }

    /**
     * Tab value for card pages. Pages 4, 5 and 6 give 1, 2 and 3, or 5, 6 and 7 when both the
     * valid and invalid lists are empty; page 7 always gives 4. For example, page 5 with both
     * lists empty gives "6". Other data or pages give an empty map.
     */
    public ArrayMap cardExt() {
        ArrayMap ext = new ArrayMap();
        if (feedData instanceof CardData) {
            CardData data = (CardData) feedData;
            if (4 == pageType) {
                if (data.isEmptyInValid() && data.isEmptyValid()) {
                    ext.put("tab", "5");
                } else {
                    ext.put("tab", "1");
                }
            } else if (5 == pageType) {
                if (data.isEmptyInValid() && data.isEmptyValid()) {
                    ext.put("tab", "6");
                } else {
                    ext.put("tab", "2");
                }
            } else if (6 == pageType) {
                if (data.isEmptyInValid() && data.isEmptyValid()) {
                    ext.put("tab", "7");
                } else {
                    ext.put("tab", "3");
                }
            } else if (7 == pageType) {
                ext.put("tab", "4");
            }
        }
        return ext;
    }

    public void hideSoftInputWindow() {
        // Uses the same two-step attachment check as notifyDataChanged.
        if (isViewAttached())
            CommonUtil.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (isViewAttached()) {
                        getView().hideSoftInputWindow();
                    }
                }
            });
    }

    public void invokeJsUploadMonitorLog(String value) {
        new JavascriptAction().uploadMonitorLog(value);
    }

    /**
     * True unless the isShowTitleBar launch argument was false.
     */
    public boolean isShowTitleBar() {
        return showTitleBar;
    }

    /**
     * Empty commands are skipped; any other command is run by a new JavascriptAction.
     */
    public void doJsAction(String command) {
        if (!TextUtils.isEmpty(command)) {
            JavascriptAction jsApi = new JavascriptAction();
            jsApi.do_command(command);
        }
    }

    /**
     * False for pages 4, 5 and 6, true for all others.
     */
    public boolean isResetNoMoreData() {
        return pageType != 4 && pageType != 5 && pageType != 6;
    }

    /**
     * 挑选代金券--福利卡
     *
     * @param item 为null则取消选中
     */
    public void useWelfareCard(final WelfareData.Item item) {

        runAfterLogin(new Runnable() {
            @Override
            public void run() {

                // A null item clears the selection and stops there.
                if (item == null) {
                    welfareItem = null;
                    return;
                }

                welfareItem = item;

                // rechargeType is a comma list of pay codes; exactly one non-empty code goes
                // straight to requestPayInfo with rechargeTypeStr. An empty rechargeType splits
                // into one empty entry and takes the other branch, where it matches nothing.
                List<String> payTypeList = Arrays.asList(welfareItem.rechargeType.split(","));
                if (payTypeList.size() == 1 && !TextUtils.isEmpty(payTypeList.get(0))) { // 单种支付方式--直接获取支付信息接口 -- 解析命令即可
                    requestPayInfo(welfareItem.rechargeTypeStr);
                } else {
                    // 只保留微信、QQ钱包、支付宝支持的支付方式
                    List<String> validPayList = new ArrayList<String>();
                    // Codes are mapped 28 to "weixin", 39 to "qqwallet" and 1 to "alipay", and all
                    // others are dropped. For example "28,5" requests "weixin" directly, "28,1"
                    // opens the pay dialog with the raw list, and "5,7" shows the
                    // unsupported-platform toast.
                    if (payTypeList.contains(String.valueOf(28))) {
                        validPayList.add("weixin");
                    }
                    if (payTypeList.contains(String.valueOf(39))) {
                        validPayList.add("qqwallet");
                    }
                    if (payTypeList.contains(String.valueOf(1))) {
                        validPayList.add("alipay");
                    }

                    if (validPayList.size() == 1) {
                        requestPayInfo(validPayList.get(0));
                    } else if (validPayList.size() > 1) {
                        getView().showPayDialog(welfareItem.rechargeType);
                    } else {
                        PluginRely.showToast(R.string.not_supported_platform);
                    }
                }
            }
        });

    }

    /**
     * Created during construction, before onCreate passes it to the fetcher.
     */
    private final FeedBackListener listener = new WeakListener(this);

    /**
     * 充值福利卡
     */
    public void requestPayInfo(String rechargeTypeStr) {
        // Closes the pay dialog first. It then stops with a toast when getNetType returns -1, or
        // silently when no welfare card is selected.
        dismissPayDialog();
        if (PluginRely.getNetType() == -1) {
            PluginRely.showToast(getView().getResources().getString(R.string.tip_net_error));
            return;
        }

        if (welfareItem == null) {
            return;
        }

        // The query carries rechargeKey, fee from the item's amount, weixinId only for "weixin",
        // welfareKey, and two extra parameters when CompatUtils.isRunningInOppo() holds and the
        // API version is at least 7150001. For example "alipay" yields
        // "&rechargeKey=alipay&fee=<amount>&welfareKey=<key>".
        StringBuilder sb = new StringBuilder(UrlConstants.perksSubmitUrl);
        sb.append("&").append("rechargeKey").append("=").append(rechargeTypeStr);
        sb.append("&").append("fee").append("=").append(welfareItem.getRechargeAmount());

        // 需要 weixinId
        if (rechargeTypeStr.equals("weixin")) {
            sb.append("&").append("weixinId").append("=").append(CommonUtil.getWeixinId());
        }

        sb.append("&").append("welfareKey").append("=").append(welfareItem.getKey());

        if (CompatUtils.isRunningInOppo() && PluginRely.getAPIVersion() >= 7150001) { // OPPO支付
            sb.append("&").append("oppoToken").append("=").append("dummy");
            sb.append("&").append("oppoVersion").append("=").append(CompatUtils.getApkVersionCode(PluginRely.getAppContext()));
        }

        String url = PluginRely.appendURLParam(sb.toString());
        PluginRely.IPluginHttpListener callback = new PluginRely.IPluginHttpListener() {
            @Override
            public void onHttpEvent(int event, Object msg, Object... objects) {
                switch (event) {
                    // Event 0 toasts msg itself. On event 5, code 0 runs the body's command
                    // through doJsAction, and any other code toasts the server msg.
                    case 0:
                        PluginRely.showToast(String.valueOf(msg));
                        break;
                    case 5:
                        try {
                            JSONObject jsonObject = new JSONObject(String.valueOf(msg));
                            int code = jsonObject.optInt("code");
                            String message = jsonObject.optString("msg");
                            if (code == 0) {
                                JSONObject jsonBody = jsonObject.optJSONObject("body");
                                String command = jsonBody.optString("command");
                                doJsAction(command);

                            } else {
                                PluginRely.showToast(message);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        };
        // Fetched with a network-only GET.
        PluginRely.getUrlString(CacheMode.NET_ONLY.getRequstType(), url, callback, null);
    }

    public void setId(String feedbackId) {
        // Sets the thread id that replies and image uploads send.
        this.feedbackId = feedbackId;

    }

    /**
     * Takes the avatar of the first item from the user: from == 0 in FeedBackDetailData, or
     * interactiveType == 0 in AiFeedBackDetailData. Other data, or no match, leaves the stored
     * avatar unchanged.
     */
    public void setmUserAvatarUrl(FeedBackData result) {
        if (result instanceof FeedBackDetailData) {
            FeedBackDetailData data = (FeedBackDetailData) result;
            for (FeedBackDetailData.Message message : data.body) {
                for (FeedBackDetailData.Item item : message.dataList) {
                    if (item.from == 0) {
                        userAvatarUrl = item.avatar;
                        return;
                    }
                }
            }
        } else if (result instanceof AiFeedBackDetailData) {
            AiFeedBackDetailData data = (AiFeedBackDetailData) result;
            for (AiFeedBackDetailData.Message message : data.body.data) {
                for (AiFeedBackDetailData.Item item : message.datalist) {
                    if (item.interactiveType == 0) {
                        userAvatarUrl = item.avatar;
                        return;
                    }
                }
            }
        }


    }

    /**
     * Exchanges a voucher code when show is true (act=exchange), otherwise claims the gift at
     * position (act=receivegift). When not logged in and a view exists, the same call is repeated
     * with the same arguments after login.
     */
    public void doExchange(final boolean show, final String rebate, final EditText editText, final int position, final String command) {
        if (!PluginRely.isLoginSuccess()) {
            if (getView() != null) {
                PluginRely.doAfterLogin(getView().getActivity(), new Runnable() {
                    @Override
                    public void run() {
                        doExchange(show, rebate, editText, position, command);
                    }
                });
            }
            return;
        }

        // An empty rebate reuses the last stored code, so a retry resends it.
        if (!TextUtils.isEmpty(rebate)) {
            voucherNum = rebate;
        }

        Map<String, String> paramsMap = new HashMap<String, String>();
        if (show) {
            paramsMap.put("act", "exchange");
        } else {
            paramsMap.put("act", "receivegift");
        }
        CommonUtil.addSignParam(paramsMap);
        // This variable is local, so the extParams field stays unchanged, both here and where the
        // local is reassigned at the end.
        String extParams = "&" + CommonUtil.getUrledParamStr(paramsMap, "") + "&voucherNum=" + voucherNum;
        dataFetcher.updateExt(extParams);
        if (getView() != null) {
            getView().setRefreshing(true);
        }
        dataFetcher.exchangeCard(new PluginRely.IPluginHttpListener() {

            @Override
            public <T> void onHttpEvent(int event, Object msg, Object... objects) {
                switch (event) {
                    case 0:
                        PluginRely.showToast("请检查网络连接");
                        break;
                    case 5:
                        try {
                            boolean showResult = false;
                            JSONObject jsonObject = new JSONObject(String.valueOf(msg));
                            int code = jsonObject.getInt("code");
                            String message = jsonObject.optString("msg");
                            // Code 50000 opens the login page, codes 0 and 206009 count as
                            // success, and any other code toasts the server msg.
                            if (code == 50000) {
                                if (getView() != null && getView().getActivity() != null) {
                                    PluginRely.runOnUiThread(new LoginRunnable());
                                }
                            } else if (code == 0 || code == 206009) {// 206009 已经兑换过//0正常走兑换流程
                                // After an exchange, the fetcher switches to the signed
                                // exchange-list query and the page reloads. After a claim, the
                                // entry is removed from CardExchangeData and row position + 1 from
                                // the view, the list is scrolled by (0, 3), and then the given
                                // command runs.
                                if (show) {
                                    Map<String, String> paramsMap = new HashMap<String, String>();
                                    paramsMap.put("act", "exchangelist");
                                    CommonUtil.addSignParam(paramsMap);
                                    String extParams = "&" + CommonUtil.getUrledParamStr(paramsMap, "");
                                    dataFetcher.updateExt(extParams);
                                    exchanged = true;
                                    refresh();
                                } else if (getView() != null && feedData instanceof CardExchangeData) {
                                    ArrayList<CardExchangeData.Item> data = ((CardExchangeData) feedData).body.data;
                                    if (data != null && position >= 0 && position < data.size()) {
                                        data.remove(position);
                                    }

                                    PluginRely.runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            getView().setRefreshing(false);
                                            getView().notifyItemRemoved(position + 1);
                                            getView().scrollBy(0, 3);
                                        }
                                    });
                                    //执行Js 命令
                                    if (!TextUtils.isEmpty(command)) {
                                        doJsAction(command);
                                    }
                                }

                                showResult = true;
                            } else {
                                PluginRely.showToast(message);
                            }
                            // On success the server msg is shown unless it is empty or "null";
                            // otherwise a default success text is shown.
                            if (showResult) {
                                if (!TextUtils.isEmpty(message) && !"null".equals(message)) {
                                    PluginRely.showToast(message);
                                } else {
                                    PluginRely.showToast(show ? "兑换成功" : "领取成功");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }
                stopRefreshing();
            }
        });
        // Once the request is sent, the fetcher's extra parameters go back to the act=exchangelist
        // query that onCreate set for page 8.
        Map<String, String> listParamsMap = new HashMap<String, String>();
        listParamsMap.put("act", "exchangelist");
        CommonUtil.addSignParam(listParamsMap);
        extParams = "&" + CommonUtil.getUrledParamStr(listParamsMap, "");
        dataFetcher.updateExt(extParams);
    }

    /**
     * Hides the spinner on the UI thread if a view still exists.
     */
    private void stopRefreshing() {
        PluginRely.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getView() != null) {
                    getView().setRefreshing(false);
                }
            }
        });
    }

    /**
     * 请求领取跳级红包
     */
    public void getLevelRebate(final int position) {
        // After login, sends a GET for act=rebate to cardUrl. Code 0 removes row position + 1 and
        // refreshes, 50000 opens the login page, and any other code toasts the server msg.
        runAfterLogin(new Runnable() {
            @Override
            public void run() {
                if (getView() != null) {
                    getView().setRefreshing(true);
                }
                Map<String, String> paramsMap = new HashMap<String, String>();
                paramsMap.put("act", "rebate");
                CommonUtil.addSignParam(paramsMap);
                PluginRely.getUrlString(false, UrlConstants.cardUrl + CommonUtil.getUrledParamStr(paramsMap, ""), new PluginRely.IPluginHttpListener() {
                    @Override
                    public <T> void onHttpEvent(int event, Object msg, Object... objects) {
                        switch (event) {
                            case 0:
                                PluginRely.showToast("网络错误");
                                break;
                            case 5:
                                if (!isViewAttached()) {
                                    return;
                                }
                                try {
                                    JSONObject jsonObject = new JSONObject(String.valueOf(msg));
                                    int code = jsonObject.getInt("code");
                                    if (code == 0) {
                                        PluginRely.runOnUiThread(new Runnable() {
                                            public void run() {
                                                if (getView() != null) {
                                                    getView().notifyItemRemoved(position + 1);
                                                    refresh();
                                                }
                                            }
                                        });
                                        PluginRely.showToast("领取成功");
                                    } else if (code == 50000) {
                                        if (getView() != null && getView().getActivity() != null) {
                                            PluginRely.runOnUiThread(new LoginRunnable());
                                        }
                                    } else {
                                        String info = jsonObject.getString("msg");
                                        PluginRely.showToast(info);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                break;
                        }
                        stopRefreshing();
                    }
                }, null);
            }
        });
    }


    /**
     * Submits new feedback with tag, content, picture URLs and phone number. A second call while
     * one is still in flight returns at once.
     */
    public void publishContent(String feedbackTag, String content, String picUrls, String mobile) {
        if (publishing) {
            return;
        }
        publishing = true;
        dataFetcher.postFeedBack(feedbackTag, "", content, picUrls, mobile, new PluginRely.IPluginHttpListener() {
            @Override
            public <T> void onHttpEvent(int event, Object msg, Object... objects) {
                switch (event) {
                    case 0:
                        PluginRely.showToast("请检查网络连接");
                        break;
                    case 5:
                        try {
                            JSONObject jsonObject = new JSONObject(String.valueOf(msg));
                            int code = jsonObject.getInt("code");
                            String message = jsonObject.optString("msg");
                            // On code 0 the UI thread, if still attached, shows a submitted toast,
                            // uploads an empty monitor log, closes this fragment and reports a
                            // show event with source 1.
                            if (code == 0) {
                                // 提交成功。
                                CommonUtil.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isViewAttached()) {
                                            PluginRely.showToast("提交成功");
                                            invokeJsUploadMonitorLog("");
                                            getView().getCoverFragmentManager().finishFragmentWithAnimation(getView());
                                            ArrayMap<String, String> ext = new ArrayMap<>();
                                            ext.put("source", "1");
                                            showEvent(ext);
                                        }
                                    }
                                });
                            } else {
                                PluginRely.showToast(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }
                // The flag is cleared and the list redrawn after every event, so a failed
                // submission can be sent again.
                publishing = false;
                notifyDataChanged(true);
            }
        });


    }
}
