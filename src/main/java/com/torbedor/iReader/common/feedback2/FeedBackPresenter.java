/*
 * Drives one fragment whose behaviour is chosen by the integer pageType: search, feedback list,
 * feedback detail conversation, feedback form, card tabs, gift-card exchange and voucher detail.
 * onCreate resolves pageType and a query suffix (extParams) from the fragment arguments or an
 * incoming url, then builds a FeedBackLoader from them. onViewCreated either shows saved or
 * locally created data or starts a load, and loaded pages come back through FeedBackLoadListener,
 * which stores them in feedBackData before handing them to the view. feedBackData and extParams
 * are shared state: sendMessage, uploadImg and doExchange rewrite extParams or the loader's
 * extension string before issuing requests, and sending on the detail page appends to feedBackData
 * in place. Uploads, comments, exchanges and welfare actions are started here with listener or
 * task objects built from the presenter, and an account change between onCreate and onDestroyView
 * triggers a network-only reload.
 */
package com.torbedor.iReader.common.feedback2;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.widget.EditText;

import com.torbedor.iReader.account.IAccountChangeCallback;
import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.adapter.ImageGridAdapter2;
import com.torbedor.iReader.common.adapter.viewholder.CashHolder;
import com.torbedor.iReader.common.album.ImageDetailFragment;
import com.torbedor.iReader.common.callback.FeedBackLoadCallback;
import com.torbedor.iReader.common.feedback.FeedBackLoader;
import com.torbedor.iReader.common.fragment.MultiShapeHolderFragment;
import com.torbedor.iReader.common.model.CacheMode;
import com.torbedor.iReader.common.model.CardData;
import com.torbedor.iReader.common.model.CashDetailData;
import com.torbedor.iReader.common.model.EventMapData;
import com.torbedor.iReader.common.model.FeedBackData;
import com.torbedor.iReader.common.model.FeedBackDetailData;
import com.torbedor.iReader.common.model.UserFeedBackData;
import com.torbedor.iReader.common.model.WelfareData;
import com.torbedor.iReader.common.util.CommonUtil;
import com.torbedor.iReader.common.util.FileUploadTask;
import com.torbedor.iReader.common.util.UrlConstants;
import com.torbedor.iReader.online.JavascriptAction;
import com.torbedor.iReader.plugin.K12Rely;
import com.torbedor.iReader.plugin.MineRely;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;
import com.torbedor.iReader.ui.view.widget.titlebar.Menu;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Presenter for MultiShapeHolderFragment that also registers itself for global account-change
 * callbacks, so it can reload when the user logs in or switches accounts.
 */
public final class FeedBackPresenter extends FragmentPresenter<MultiShapeHolderFragment> implements IAccountChangeCallback {
    // 是否显示titlebar
    private boolean   showTitleBar = true;
    // 页面类型（0：全文搜索 1：问题反馈列表 2：问题反馈详情 3：意见反馈 4-7：我的卡券 8：礼卡兑换 9：代金券详情）
    int               pageType;
    // 请求附加参数
    private String    extParams;
    /**
     * Current page model; it is saved under "data" in onSaveInstanceState, restored in onCreate
     * and replaced on every successful load.
     */
    public FeedBackData  feedBackData;
    /**
     * Created only in onCreate when a view exists, and refresh, loadMore and the other delegating
     * methods use it without a null check, so they need onCreate to have run first.
     */
    FeedBackLoader    feedBackLoader;
    /**
     * Feedback id taken from the detail url or from setId, and sent with replies and image
     * uploads.
     */
    private String    id;
    private String    tag;
    public boolean      needRefresh;
    /**
     * Built together with the presenter, so it exists before onCreate passes it to the loader.
     */
    private FeedBackLoadCallback listener = new FeedBackLoadListener(this);
    /**
     * Holds the last non-empty exchange code, so a doExchange call with an empty code resends the
     * previous one.
     */
    private String    voucherNum;
    private CashHolder.CashDetailParam cashDetailParam;
    /**
     * While true, publishContent returns at once; publishContent sets it before it posts.
     */
    boolean publishing;
    /**
     * Card used by requestPayInfo, which does nothing while this is null.
     */
    WelfareData.Item welfareItem;

    public FeedBackPresenter(MultiShapeHolderFragment fragment) {
        super(fragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every field keeps its default, which gives pageType 0, and the loader
        // is still built below.
        if (getView() != null && getView().getArguments() != null) {
            showTitleBar = getView().getArguments().getBoolean("isShowTitleBar", true);
            pageType = getView().getArguments().getInt("pageType");
            String url = getView().getArguments().getString("url");
            if (!TextUtils.isEmpty(url)) {
                // 从H5跳转过来，处理url
                Uri uri = null;
                // A parse failure leaves uri null, so every url-based override below is skipped.
                try {
                    uri = Uri.parse(url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (uri != null) {
                    // Both "Act" and "act" are accepted, with "Act" taking precedence when both
                    // are present.
                    String act = uri.getQueryParameter("Act");
                    if (TextUtils.isEmpty(act)) {
                        act = uri.getQueryParameter("act");
                    }
                    tag = uri.getQueryParameter("tag");
                    
                    // The branches are tested in order and the first matching path wins; an
                    // unknown act under the help path keeps the pageType taken from the arguments.
                    if(url.contains("/zyuc/help"))
                    {
                        if ("search".equals(act)) {
                            pageType = 0;
                        } else if ("feedback".equals(act)) {
                            pageType = 3;
                        } else if ("myfeedback".equals(act)) {
                            pageType = 1;
                        }
                    }
                    else if (url.contains("/zybook/helpcenter/myDetail.html")) {
                        pageType = 2;

                        // For example id=42 in the url gives extParams "&id=42", which the loader
                        // sends with every detail request.
                        id = uri.getQueryParameter("id");
                        extParams = "&id=" + id;
                    } else if (url.contains("/zybook/helpcenter/my.html") && "myFeedBack".equals(act)) {
                        // 我的反馈列表页
                        pageType = 1;
                    } else if (url.contains("/zybook/helpcenter/feedback.html")) {
                        // 反馈页
                        pageType = 3;
                    }
                    else if (url.contains(UrlConstants.URL_CARD_EXCHANGE))
                    {
                    	pageType = 8;

                    	// The exchange list request carries signed parameters, so extParams
                    	// becomes "&" followed by the url-encoded act and signature fields.
                    	Map<String, String> urlParams = new HashMap<String, String>();
                        urlParams.put("act", "exchangelist");
                        CommonUtil.addSignParam(urlParams);
                        extParams = "&" + CommonUtil.getUrledParamStr(urlParams, "");
                    }
                }
                
                // This check is reached only when a url argument was given; the voucher detail
                // then needs a serializable "key_param" argument to build its voucherId and status
                // suffix.
                if (pageType == 9) {
                    cashDetailParam = (CashHolder.CashDetailParam) getView().getArguments().getSerializable("key_param");
                    extParams = "&voucherId=" + cashDetailParam.couponId + "&status=" + cashDetailParam.status;
                }
            }
        }
        if (getView() != null) {
            // pageType and extParams have to be final before this line, because the loader
            // receives them here.
            feedBackLoader = new FeedBackLoader(listener, pageType, extParams);
            if (savedInstanceState != null) {
                try {
                    feedBackData = (FeedBackData) savedInstanceState.getSerializable("data");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Restored data is pushed into the loader so that paging continues from it rather
                // than from an empty state.
                if (feedBackData != null) {
                    feedBackLoader.setData(feedBackData);
                }
            }
            // 登陆回调
            MineRely.addGlobalAccountChangeCallback(this);
        }
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getPageType() {
        return pageType;
    }

    public String getTag() {
        return tag;
    }

    public void updateTag(String tag) {
        this.tag = tag;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Paging is re-enabled each time the view is created.
        getView().setIsNoMoreData(false);
        // 设置标题
        switch (pageType) {
            case 1:
            case 2:
                // 我的反馈 2是点一条反馈才进入的
                getView().setTitle("我的反馈");
                break;
            case 3:
                // 意见反馈
                getView().setTitle("意见反馈");
                break;
            case 8:
                getView().setTitle("礼卡兑换");
                break;
            case 9:
                getView().setTitle("代金券详情");
                break;
        }
        getView().resetView(pageType, 0);
        getView().resetTitleBar();
        // Only when nothing was restored: the feedback form gets an empty local model with no
        // request, search shows nothing yet, and every other type loads cache then network and
        // returns, with rendering done later by FeedBackLoadListener.
        if (feedBackData == null) {
            switch (pageType) {
                case 3:
                    feedBackData = new UserFeedBackData();
                    break;

                case 0:
                    return;

                default:
                    feedBackLoader.loadPageData(false, CacheMode.CACHE_THEN_NET);
                    return;
            }
        }
        // Reached with restored data or with the new form model, which are shown at once and
        // marked as not coming from cache.
        getView().showView(feedBackData, true, false);
    }
    
    /**
     * Skips the cache so that data bound to the current account is fetched again;
     * onAfterAccountChange relies on this.
     */
    public void refresh() {
        feedBackLoader.loadPageData(false, CacheMode.NET_ONLY);
    }
    
    public void setUseLastShowStatus(boolean useLastShowStatus) {
      feedBackLoader.setUseLastShowStatus(useLastShowStatus);
    }

    public void updateParm(String param) {
        feedBackLoader.updateExt(param);
    }

    public void loadUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // All spaces are removed rather than encoded, so "a b" becomes "ab" before the common URL
        // parameters are appended.
        url = url.replace(" ", "");
        if (getView() == null || getView().getActivity() == null) {
            return;
        }
        PluginRely.startActivityOrFragment(getView().getActivity(), PluginRely.appendURLParam(url), null);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // feedBackData may be null here, and onCreate then restores nothing.
        outState.putSerializable("data", feedBackData);
    }

    public void loadMore() {
        feedBackLoader.loadMore();
    }
    
    public boolean isShowTitleBar() {
        return showTitleBar;
    }
    
    public void cancelRequest() {
        feedBackLoader.cancelHttpQuest();
    }

    /** 隐藏输入法键盘 */
    public void hideSoftInputWindow() {
        if (isViewAttached()) {
            // The keyboard is hidden on the UI thread, and only while the view is attached.
            CommonUtil.runOnUiThread(new HideSoftInputTask(this));
        }
    }

    /** 意见反馈，发布意见反馈 */
    public void publishContent(String feedbackTag, String content, String picUrls, String mobile) {
        // Ignores taps while a post is pending; the second argument to postFeedBack is always an
        // empty string from this method.
        if (publishing) {
            return;
        }
        publishing = true;
        feedBackLoader.postFeedBack(feedbackTag, "", content, picUrls, mobile, new PublishFeedBackListener(this));
    }

    /** 我的反馈，发送消息 */
    public void sendMessage(String path, String content, int position) {
        // A new message, never a resend.
        sendMessage(path, content, false, position);
    }

    public void invokeJsUploadMonitorLog(String log) {
        JavascriptAction action = new JavascriptAction();
        action.uploadMonitorLog(log);
    }

    /**
     * 发送消息，path 为空时发送文本，否则上传图片
     * 
     * @param path
     * @param content
     *            isResend 为 true 时为 "消息索引;条目索引"，重新发送已有的消息条目
     */
    public void sendMessage(String path, String content, boolean isResend, final int position) {
        // Only detail data updates the conversation and extParams; for other page types the
        // request goes out with whatever extParams already holds.
        FeedBackDetailData.Item item = null;
        FeedBackDetailData.Message data = null;
        if (feedBackData instanceof FeedBackDetailData) {
            if (((FeedBackDetailData) feedBackData).needShowDate()) {
                // A new group is stamped with the server or phone time converted from milliseconds
                // to seconds.
                data = new FeedBackDetailData.Message();
                data.date = CommonUtil.getServerTimeOrPhoneTime() / 1000L;
                data.dataList = new ArrayList<FeedBackDetailData.Item>();
                ((FeedBackDetailData) feedBackData).body.add(data);
            } else {
                // The message is appended to the newest group, which needs body to be non-empty.
                data = ((FeedBackDetailData) feedBackData).body.get(((FeedBackDetailData) feedBackData).body.size() - 1);
            }
            if (!isResend) {
                item = new FeedBackDetailData.Item();
                item.from = 0;
                // messageId records group index and item index, for example {2,3} for the fourth
                // item of group 2, which is the same pair a resend passes as "2;3".
                item.messageId = new int[2];
                item.messageId[0] = ((FeedBackDetailData) feedBackData).body.indexOf(data);
                item.messageId[1] = data.dataList.size();
                item.localPath = path;
                item.content = content;
                data.dataList.add(item);
            } else {
                // With isResend true, content is "groupIndex;itemIndex" into body and its
                // dataList. For example "1;4" retries the fifth item of the second group, and that
                // item's stored text then replaces content.
                String[] contents = content.split(";");
                item = ((FeedBackDetailData) feedBackData).body.get(Integer.valueOf(contents[0])).dataList.get(Integer.valueOf(contents[1]));
                content = item.content;
            }
            // 上传中
            item.uploadState = 2;
            String type;
            // An empty path marks the message as text, showType 0, and any other path as image,
            // showType 1.
            if (TextUtils.isEmpty(path)) {
                type = "text";
                item.showType = 0;
            } else {
                type = "image";
                item.showType = 1;
            }
            // String.valueOf turns a null content into the text "null" before it is URL-encoded as
            // UTF-8.
            String encodedContent = String.valueOf(content);
            try {
                encodedContent = java.net.URLEncoder.encode(encodedContent, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            extParams = "&id=" + id + "&type=" + type + "&content=" + encodedContent;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("act", "reply");
        CommonUtil.addSignParam(params);
        // 如果原始文本不为空，则上报纯文本内容，否则上传图片
        if (!TextUtils.isEmpty(content)) {
            ArrayMap<String, String> param = new ArrayMap<String, String>();
            param.put("id", id);
            param.put("content", content);
            param.put("type", "text");
            try {
                PluginRely.postUrlString(false, PluginRely.appendURLParam(UrlConstants.URL_FEEDBACK + CommonUtil.getUrledParamStr(params, "") + extParams), new FeedBackItemUploadListener(this, item, isResend, position), null,
                        CommonUtil.getSortedParamStr(param));
            } catch (Throwable e) {

            }
        } else {
            FileUploadTask uploadTask = new FileUploadTask();
            uploadTask.setOnUploadEventListener(new FeedBackItemUploadEventListener(this, item, isResend, position));
            uploadTask.execute(path, PluginRely.appendURLParam(UrlConstants.URL_FEEDBACK + CommonUtil.getUrledParamStr(params, "") + extParams));
        }
        // Only a new message resets the list; a resend refreshes in place at the given position.
        notifyDataChanged(!isResend, position);
    }

    public void comment(FeedBackDetailData.Item item, int value, int position) {
        // The rating is sent as its decimal string together with the item's server id.
        feedBackLoader.postComment(item.id, String.valueOf(value), new CommentHttpListener(this, item, value, position));
    }

    public void uploadImg(String path, boolean isCacelRefresh) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        ImageGridAdapter2.ImageItem item = null;
        // The last image whose path matches wins, because the loop does not stop at the first
        // match.
        if (feedBackData instanceof UserFeedBackData && !TextUtils.isEmpty(path)) {
            if (feedBackData != null) {
                ArrayList<ImageGridAdapter2.ImageItem> imglist = ((UserFeedBackData) feedBackData).getImgList();
                for (int i = 0; i < imglist.size(); i++) {
                    if (path.equals(imglist.get(i).path))
                        item = imglist.get(i);
                }
                if (item != null) {
                    // 上传中
                    item.state = 2;
                    // Passing true for isCacelRefresh suppresses the list reset.
                    notifyDataChanged(!isCacelRefresh);
                }
            }
        }

        // Overwrites the shared extParams, so any later request that appends extParams carries
        // this feedbackId suffix.
        extParams = "&feedbackId=" + id;
        FileUploadTask uploadTask = new FileUploadTask();
        // item is null when path is not in the image list, and the callback is built with that
        // null item.
        uploadTask.setOnUploadEventListener(new ImageUploadCallback(this, item, isCacelRefresh));
        Map<String, String> params = new HashMap<String, String>();
        params.put("act", "upload");
        CommonUtil.addSignParam(params);
        uploadTask.execute(path, PluginRely.appendURLParam(UrlConstants.URL_FEEDBACK + CommonUtil.getUrledParamStr(params, "") + extParams));
    }

    public void notifyDataChanged(final boolean needReset) {
        // Position -1 is used when no single row is targeted.
        notifyDataChanged(needReset, -1);
    }

    public void notifyDataChanged(final boolean needReset, final int position) {
        if (isViewAttached()) {
            CommonUtil.runOnUiThread(new NotifyDataChangedTask(this, needReset, position));
        }
    }

    public void choosePic(ArrayList<String> imgPaths) {
        Runnable runnable = new OpenAlbumTask(this, imgPaths);
        // At or above this host version code the album task runs only after the SD card permission
        // check; below it the task runs directly.
        if (CommonUtil.getPkgVersionCode() >= 14020153) {
            K12Rely.checkSDCardPermission(runnable);
        } else {
            runnable.run();
        }
    }

    public void jumpToDetail(ArrayList<String> previewPath, int position) {
        // A null or empty list opens nothing; position selects the first image shown.
        if (previewPath != null && previewPath.size() > 0) {
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("imageInfo", previewPath);
            bundle.putInt("currentPosition", position);
            ImageDetailFragment imageDetailFragment = new ImageDetailFragment();
            imageDetailFragment.setArguments(bundle);
            PluginRely.startFragmentForResult(getView(), imageDetailFragment, 0);
        }
    }

    public void jumpToFragment(String fragName, Bundle bundle) {
        BaseFragment baseFragment = PluginRely.getPluginFragment(fragName, bundle);
        PluginRely.startFragmentForResult(getView(), baseFragment, 0);
    }

    public void jumpToCenter() {
    }

    public CharSequence getCashDetailHeadText() {
        CharSequence charSequence = "";
        // The status from the launch arguments is written into the data before the head text is
        // built, so the text follows that status; otherwise an empty string is returned.
        if (null != cashDetailParam && pageType == 9 && feedBackData instanceof CashDetailData) {
            CashDetailData cashDetailData = (CashDetailData) feedBackData;
            cashDetailData.setStatus(cashDetailParam.status);
            charSequence = cashDetailData.getHeadText();
        }
        return charSequence;
    }

    /**
     * 获取事件页面类型、名称、key
     * pageType（0：全文搜索 1：问题反馈列表 2：问题反馈详情 3：意见反馈 4-7：我的卡券 8：礼卡兑换 9：代金券详情）
     */
    public String getEventPageType() {
        // This local shadows the field, and any type not listed yields an empty string.
        String pageType = "";
        switch (getPageType()) {
            case 0:
                pageType = "feedback_search";
                break;
            case 1:
                pageType = "feedback_list";
                break;
            case 2:
                pageType = "feedback_mine";
                break;
            case 3:
                pageType = "feedback";
                break;
            case 4:
            case 5:
            case 6:
            case 7:
                pageType = "my_voucher";
                break;
            case 8:
                pageType = "card_exchange";
                break;
            case 9:
                pageType = "voucher";
                break;
        }
        return pageType;
    }

    public String getEventPageName() {
        String pageName = "";
        switch (getPageType()) {
            case 0:
                pageName = "搜索结果页";
                break;
            case 1:
                pageName = "我的反馈列表页";
                break;
            case 2:
                pageName = "我的反馈页";
                break;
            case 3:
                pageName = "问题反馈页";
                break;
            case 4:
            case 5:
            case 6:
            case 7:
                pageName = "我的卡劵";
                break;
            case 8:
                pageName = "礼卡兑换";
                break;
            case 9:
                pageName = "代金券详情页";
                break;
        }
        return pageName;
    }

    public String getEventPageKey() {
        String pageKey = "";
        // Only the voucher detail page has a key, which is its coupon id.
        if (getPageType() == 9 && cashDetailParam != null) {
            pageKey = cashDetailParam.couponId;
        }
        return pageKey;
    }

    public void showEvent(Object ext) {
        EventMapData map = new EventMapData();
        map.page_type = getEventPageType();
        map.page_name = getEventPageName();
        String pageKey = getEventPageKey();
        // page_key is set only when non-empty, so other pages send no key.
        if (!TextUtils.isEmpty(pageKey)) {
            map.page_key = pageKey;
        }
        map.cli_res_type = "show";
        if (ext != null)
            map.ext = ext;
        CommonUtil.showEvent(map);
    }

    public void clickEvent(String clickType, String cli_res_id, String cli_res_name, Object ext) {
        EventMapData map = new EventMapData();
        map.page_type = getEventPageType();
        map.page_name = getEventPageName();
        map.cli_res_type = clickType;
        if (!TextUtils.isEmpty(cli_res_id)) {
            map.cli_res_id = cli_res_id;
        }
        if (!TextUtils.isEmpty(cli_res_name)) {
            map.cli_res_name = cli_res_name;
        }
        if (ext != null)
            map.ext = ext;
        CommonUtil.clickEvent(map);
    }

    /**
     * 兑换礼卡
     * 
     * @param isExchange
     *            true 兑换礼卡，false 领取礼卡
     * @param voucherNum
     *            兑换码 从输入框的编辑框中获取
     * @param editText
     *            编辑框
     * @param item_position
     *            item的位置
     * @param type
     *            礼卡类型
     */
    public void doExchange(boolean isExchange, final String voucherNum, final EditText editText, final int item_position, final String type) {
        // When logged out the whole call is replayed after login with the same arguments, and
        // nothing happens if there is no view.
        if (!PluginRely.isLoginSuccess()) {
            // 未登录 跳转登录
            if (getView() == null) {
                return;
            }
            PluginRely.doAfterLogin(getView().getActivity(), new ExchangeLoginCallback(this, isExchange, voucherNum, editText, item_position, type));
        } else {
            // 已登录 进行兑换礼卡
            if (!TextUtils.isEmpty(voucherNum)) {
                this.voucherNum = voucherNum;
            }
            Map<String, String> params = new HashMap<String, String>();
            // 兑换礼卡
            if (isExchange) {
                params.put("act", "exchange");
            }
            // 领取礼卡
            else {
                params.put("act", "receivegift");

            }
            CommonUtil.addSignParam(params);
            // This local shadows the field; the loader's extension is switched to the exchange or
            // receive parameters only for this request.
            String extParams = "&" + CommonUtil.getUrledParamStr(params, "") + "&voucherNum=" + this.voucherNum;
            feedBackLoader.updateExt(extParams);
            if (getView() != null) {
                getView().setRefreshing(true);
            }
            feedBackLoader.exchangeCard(new ExchangeCardListener(this, isExchange, item_position, type));
            // 恢复为兑换列表的请求参数
            Map<String, String> exthanges = new HashMap<String, String>();
            exthanges.put("act", "exchangelist");
            CommonUtil.addSignParam(exthanges);
            String exthange_extParams = "&" + CommonUtil.getUrledParamStr(exthanges, "");
            // Restored right after exchangeCard so that later list loads use the exchangelist
            // parameters again.
            feedBackLoader.updateExt(exthange_extParams);
        }
    }

    public void doJsAction(String action) {
        if (!TextUtils.isEmpty(action)) {
            JavascriptAction plugin = new JavascriptAction();
            plugin.do_command(action);
        }
    }

  public Menu getMenu() {
    // Only the exchange page and the feedback form get a title bar menu; all other types return
    // null.
    return pageType == 8 ? new ExchangeMenu(this)
        : pageType == 3 ? new FeedBackMenu(this) : null;
  }

    @Override
    public boolean onBeforeAccountChange(String oldAccounts, String newAccounts) {
        // Returns false and takes no action before the change.
        return false;
    }

    @Override
    public boolean onAfterAccountChange(String oldAccounts, String newAccounts) {
        if (getView() != null) {
            // Reloads from the network after every account change while a view exists.
            refresh();
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the registration made in onCreate.
        MineRely.removeGlobalAccountChangeCallback(this);
    }

    public void scrollBy(int dx, int dy) {
        if (getView() != null)
            getView().scrollBy(dx, dy);
    }

    public void dismissPayDialog() {
        getView().dismissPayDialog();
    }

    private void runAfterLogin(Runnable runnable) {
        // Runs immediately when logged in; otherwise the runnable is handed to the login flow.
        if (PluginRely.isLoginSuccess()) {
            runnable.run();
        } else {
            PluginRely.login(getView().getActivity(), runnable);
        }
    }

    public void useWelfareCard(final WelfareData.Item item) {
        runAfterLogin(new UseWelfareCardTask(this, item));
    }

    /**
     * 请求支付信息的http请求
     */
    public void requestPayInfo(final String type) {
        // The pay dialog is closed first, even if the request is then abandoned for lack of
        // network or of a card.
        dismissPayDialog();
        // 没网情况下通知用户
        if (PluginRely.getNetType() == -1) {
            PluginRely.showToast(getView().getResources().getString(R.string.tip_net_error));
            return;
        }
        if (welfareItem == null) {
            return;
        }
        // The URL carries recharge type, fee and welfare key, plus the WeChat id only when type is
        // "weixin".
        StringBuilder sb = new StringBuilder(UrlConstants.URL_WELFARE_PAY);
        // 支付方式
        sb.append("&rechargeKey=").append(type);
        // 金额
        sb.append("&fee=").append(welfareItem.getRechargeAmount());
        if (type.equals("weixin")) {
            sb.append("&weixinId=").append(CommonUtil.getWeixinId());
        }
        sb.append("&welfareKey=").append(welfareItem.getKey());
        String urlStr = PluginRely.appendURLParam(sb.toString());
        PayInfoHttpListener listener = new PayInfoHttpListener(this);
        PluginRely.getUrlString(CacheMode.NET_ONLY.getRequstType(), urlStr, listener, null, new Object[0]);
    }
    
    // 特权领取点击事件
    public void receivePackage(final String packId,final String bookid, final int item_position) {
        // Clicks within 1000 ms of the previous one are dropped before any login check.
        if (CommonUtil.inQuickClick(1000)) {
            return;
        }
        runAfterLogin(new ReceivePackageTask(this, packId, bookid,item_position));
    }

    public void getLevelRebate(final int type) {
        runAfterLogin(new LevelRebateTask(this, type));
    }
    public boolean isResetNoMoreData() {
        // Card tabs 4, 5 and 6 report false; every other type reports true.
        if(pageType == 4|| pageType == 5 || pageType == 6)
        {
            return false;
        }
        return true;
     }

    public void cardClickEvent(String cliResType) {
        cardClickEvent(cliResType, "");
    }

    public void cardClickEvent(String cliResType, String cliResId) {
        // Tab parameters from cardExt are attached to every card click.
        cardClickEvent(cliResType, cliResId, "", "", "", cardExt());
    }

    public void cardClickEvent(String cliResType, String blockType, String blockName) {
        cardClickEvent(cliResType, "", "", blockType, blockName, cardExt());
    }

    public void cardClickEvent(String cli_res_type, String cli_res_id, String cli_res_name, String block_type,
            String block_name, Object ext) {
        EventMapData map = new EventMapData();
        map.page_type = getEventPageType();
        map.page_name = getEventPageName();
        // Each field is set only when non-empty, so blank values are not sent.
        if (!TextUtils.isEmpty(cli_res_type)) {
            map.cli_res_type = cli_res_type;
        }
        if (!TextUtils.isEmpty(cli_res_id)) {
            map.cli_res_id = cli_res_id;
        }
        if (!TextUtils.isEmpty(cli_res_name)) {
            map.cli_res_name = cli_res_name;
        }
        if (!TextUtils.isEmpty(block_type)) {
            map.block_type = block_type;
        }
        if (!TextUtils.isEmpty(block_name)) {
            map.block_name = block_name;
        }
        if (ext != null)
            map.ext = ext;
        CommonUtil.clickEvent(map);
    }

    /** 卡券页的tab上报参数，没有任何卡券时使用另一组tab值 */
    public ArrayMap<String, String> cardExt() {
        ArrayMap<String, String> ext = new ArrayMap<String, String>();
        // Tabs map 4→1, 5→2, 6→3 and 7→4; when both the valid and invalid lists are empty, 4→5,
        // 5→6 and 6→7, while 7 has no empty variant and non-card data gives an empty map.
        if (feedBackData instanceof CardData) {
            CardData cardData = (CardData) feedBackData;
            if (4 == pageType) {
                if (cardData.isEmptyInValid() && cardData.isEmptyValid()) {
                    ext.put("tab", "5");
                } else {
                    ext.put("tab", "1");
                }
            } else if (5 == pageType) {
                if (cardData.isEmptyInValid() && cardData.isEmptyValid()) {
                    ext.put("tab", "6");
                } else {
                    ext.put("tab", "2");
                }
            } else if (6 == pageType) {
                if (cardData.isEmptyInValid() && cardData.isEmptyValid()) {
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

    void postActivityUiTask() {
        // Posted only while the view and its activity exist.
        if (getView() != null && getView().getActivity() != null) {
            PluginRely.runOnUiThread(new ActivityUiTask(this));
        }
    }

    void postUiTask() {
        // Unlike postActivityUiTask, this posts without checking the view.
        PluginRely.runOnUiThread(new UiTask(this));
    }

    // 领取特权礼包
    void requestReceivePackage(String packId, String bookId, int position) {
        try {
            // The book id goes in the form body and packId in the query string, and the refresh
            // spinner is shown before posting.
            ArrayMap<String, String> body = new ArrayMap<String, String>();
            body.put("book", bookId);
            if (getView() != null) {
                getView().setRefreshing(true);
            }
            Map<String, String> params = new HashMap<String, String>();
            params.put("act", "receivepack");
            CommonUtil.addSignParam(params);
            PluginRely.postUrlString(false,
                    UrlConstants.URL_RECEIVE_PACKAGE + CommonUtil.getUrledParamStr(params, "") + "&packId=" + packId,
                    new ReceivePackageListener(this, position), null, CommonUtil.getSortedParamStr(body),
                    new Object[0]);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the presenter through a WeakReference, so a pending load does not keep the presenter
     * reachable.
     */
    static final class FeedBackLoadListener implements FeedBackLoadCallback {

        private WeakReference<FeedBackPresenter> presenterRef;

        public FeedBackLoadListener(FeedBackPresenter presenter) {
            presenterRef = new WeakReference<FeedBackPresenter>(presenter);
        }

        @Override
        public void onSuccess(FeedBackData rData, boolean isCache, boolean isLast) {
            // Results that arrive after the presenter is collected or the view is detached are
            // dropped.
            if (presenterRef == null || presenterRef.get() == null || !presenterRef.get().isViewAttached()) {
                return;
            }
            // The data is stored before it is shown, so a later save or refresh sees the same data
            // the view shows.
            presenterRef.get().feedBackData = rData;
            presenterRef.get().getView().showView(rData, true, isCache);
        }

        @Override
        public void onFail(FeedBackData rData, boolean isCache, boolean isLast) {
            if (presenterRef == null || presenterRef.get() == null || !presenterRef.get().isViewAttached()) {
                return;
            }
            // A failure flagged isLast is ignored; otherwise the page shows the error state when
            // it has no data, or a load-more error beneath existing rows.
            if (!isLast) {
                if (presenterRef.get().feedBackData == null || presenterRef.get().feedBackData.isEmpty()) {
                    // 页面没有任何数据，显示错误图片
                    presenterRef.get().getView().showView(null, false, isCache);
                } else {
                    // 有数据，
                    presenterRef.get().getView().showLoadMoreErr(isCache);
                }
            }
        }

        @Override
        public void onReceiveSuccess() {
            if (presenterRef == null || presenterRef.get() == null || !presenterRef.get().isViewAttached()) {
                return;
            }
            // Shows the current data again without a new load, marked as not from cache.
            presenterRef.get().getView().showView(presenterRef.get().feedBackData, true, false);
        }
    }
}
