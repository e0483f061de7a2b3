/*
 * Runs the help, feedback, customer-service, voucher and gift-card screens hosted by a
 * MultiShapeHolderFragment, with an integer pageType choosing which one. onCreate works out
 * pageType, tag, question, feedbackId and extraParams from the "url" argument, builds a
 * CardListLoader from them and restores any saved data. onViewCreated sets the title and starts
 * the first load. DataListener stores each loader result in the shared data field and hands it to
 * the view. Replies, image uploads, card exchanges and welfare or package claims each build a
 * signed URL with AppUtil.addSignParam and pass the response to a listener constructed with this
 * presenter. The account-change callback registered in onCreate refreshes the page and is removed
 * in onDestroyView under the same version check.
 */
package com.torbedor.iReader.common.feedback;

import android.net.Uri;
import android.os.Bundle;
import androidx.collection.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.torbedor.iReader.account.IAccountChangeCallback;
import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.adapter.ImageGridAdapter;
import com.torbedor.iReader.common.adapter.viewholder.CashHolder;
import com.torbedor.iReader.common.album.AlbumFragment;
import com.torbedor.iReader.common.callback.FeedBackCallback;
import com.torbedor.iReader.common.fragment.ImageDetailFragment;
import com.torbedor.iReader.common.fragment.MultiShapeHolderFragment;
import com.torbedor.iReader.common.interact.CardListLoader;
import com.torbedor.iReader.common.model.CacheMode;
import com.torbedor.iReader.common.model.CardData;
import com.torbedor.iReader.common.model.CashDetailData;
import com.torbedor.iReader.common.model.EventMapData;
import com.torbedor.iReader.common.model.FeedBackData;
import com.torbedor.iReader.common.model.FeedBackDetailData;
import com.torbedor.iReader.common.model.UserFeedBackData;
import com.torbedor.iReader.common.model.WelfareData;
import com.torbedor.iReader.common.util.AppUtil;
import com.torbedor.iReader.common.util.HelpUrls;
import com.torbedor.iReader.common.util.UploadTask;
import com.torbedor.iReader.online.JavascriptAction;
import com.torbedor.iReader.plugin.MineRely;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;
import com.torbedor.iReader.ui.view.widget.titlebar.Menu;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class FeedBackPresenter extends FragmentPresenter<MultiShapeHolderFragment> implements IAccountChangeCallback {
    /**
     * 默认展示标题，由传入的参数决定
     */
    private boolean showTitleBar = true;
    /**
     * Created with the field initializer, before the constructor body runs, and passed to the
     * CardListLoader in onCreate; it holds this presenter only through a WeakReference.
     */
    private FeedBackCallback loadListener = new DataListener(this);
    /**
     * Set by DataListener.onSuccess, written by onSaveInstanceState and read back in onCreate.
     * sendMessage and uploadImg change it in place when it is a FeedBackDetailData or a
     * UserFeedBackData.
     */
    public FeedBackData data;
    CardListLoader pageLoader;
    /**
     * 0 search, 1 my-feedback list, 2 feedback detail, 3 feedback form, 8 gift-card exchange, 9
     * voucher detail, 10 smart customer service; 4 to 7 appear only in the event and tab mappings.
     * getInt falls back to 0 when the argument is missing.
     */
    int pageType;
    /**
     * A query suffix that starts with "&". The loader receives the string held at construction
     * time, so the later reassignments in sendMessage and uploadImg only affect the URLs those
     * methods build.
     */
    private String extraParams;
    private String feedbackId;
    private String tag;
    private CashHolder.CashDetailParam cashDetailParam;
    /**
     * While true, publishContent drops further calls; clearPublishing sets it back to false.
     */
    boolean publishing;
    /**
     * Remembers the last non-empty code passed to doExchange, so a later call with an empty code
     * reuses it.
     */
    private String voucherNum;
    /**
     * requestPayInfo builds a payment request only while this is non-null.
     */
    WelfareData.Item welfareItem;
    private String question;
    /**
     * Created lazily by getMenu, and only for pageType 8.
     */
    private Menu menu;

    public FeedBackPresenter(MultiShapeHolderFragment viewer) {
        super(viewer);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the defaults stay in place: the title bar shows, pageType is 0 and no
        // URL is parsed.
        if (getView() != null && getView().getArguments() != null) {
            showTitleBar = getView().getArguments().getBoolean("isShowTitleBar", true);
            pageType = getView().getArguments().getInt("pageType");
            String url = getView().getArguments().getString("url");
            if (!TextUtils.isEmpty(url)) {
                Uri uri = null;
                //该异常捕获，仅用来赋值，需要赋值空时，保证值在空
                try {
                    uri = Uri.parse(url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (uri != null) {
                    // getQueryParameter is case-sensitive, so "Act" is tried first and "act" is
                    // used only when "Act" is missing or empty.
                    String act = uri.getQueryParameter("Act");
                    if (TextUtils.isEmpty(act)) {
                        act = uri.getQueryParameter("act");
                    }
                    tag = uri.getQueryParameter("tag");
                    question = uri.getQueryParameter("question");
                    // The first matching path wins. For example
                    // ".../zybook/helpcenter/myDetail.html?id=42" gives pageType 2 and extraParams
                    // "&id=42", while id "-1" gives pageType 10 and leaves extraParams unset.
                    if (url.contains("/zyuc/help")) {
                        if ("search".equals(act)) {
                            pageType = 0;
                        } else if ("feedback".equals(act)) {
                            pageType = 3;
                        } else if ("myfeedback".equals(act)) {
                            pageType = 1;
                        }
                    } else if (url.contains("/zybook/helpcenter/myDetail.html")) {
                        feedbackId = uri.getQueryParameter("id");
                        if ("-1".equals(feedbackId)) {
                            pageType = 10;
                        } else {
                            pageType = 2;
                            extraParams = "&id=" + feedbackId;
                        }
                    } else if (url.contains("/zybook/helpcenter/my.html") && "myFeedBack".equals(act)) {
                        pageType = 1;
                    } else if (url.contains("/zybook/helpcenter/feedback.html")) {
                        pageType = 3;
                    } else if (url.contains("/zyuc/gift/index?")) {
                        pageType = 8;
                        Map<String, String> params = new HashMap<>();
                        params.put("act", "exchangelist");
                        AppUtil.addSignParam(params);
                        String paramStr = AppUtil.getUrledParamStr(params, "");
                        extraParams = "&" + paramStr;
                    }
                }

                // pageType 9 can only come from the "pageType" argument and is checked only when a
                // URL was given. "key_param" must then hold a CashDetailParam, because its fields
                // are read straight away.
                if (pageType == 9) {
                    cashDetailParam = (CashHolder.CashDetailParam) getView().getArguments().getSerializable("key_param");
                    extraParams = "&voucherId=" + cashDetailParam.couponId + "&status=" + cashDetailParam.status;
                }
            }
        }

        if (getView() != null) {
            // Built after pageType and extraParams are settled, because the loader keeps the
            // values it receives here.
            pageLoader = new CardListLoader(loadListener, pageType, extraParams);
            if (savedInstanceState != null) {
                try {
                    data = (FeedBackData) savedInstanceState.getSerializable("data");//当activity被回收后，再回来时，需要从缓存中读取
                    // A tag taken from the URL takes precedence over the one saved before the
                    // activity was recreated.
                    if (TextUtils.isEmpty(tag))
                        tag = savedInstanceState.getString("tag");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (data != null) {
                    pageLoader.setData(data);//当activity被回收后，再回来时，需要从缓存中读取
                }
            }

            // The same version check guards removeGlobalAccountChangeCallback in onDestroyView, so
            // registration and removal stay paired.
            if (AppUtil.getVersionCode() >= 730) {
                MineRely.addGlobalAccountChangeCallback(this);
            }
        }
    }

    /**
     * Only affects URLs built afterwards by sendMessage and uploadImg; the loader's extraParams
     * set in onCreate keep the old id.
     */
    public void setId(String id) {
        feedbackId = id;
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
        getView().setIsNoMoreData(false);
        //根据不同的PageType，设置不同的标题
        switch (pageType) {
            case 1:
            case 2:
                getView().setTitle("我的反馈");
                break;
            case 3:
                getView().setTitle("意见反馈");
                break;
            case 10:
                getView().setTitle("智能客服");
                break;
            case 9:
                getView().setTitle("代金券详情");
                break;
            case 8:
                getView().setTitle("礼卡兑换");
                break;
        }
        getView().resetView(pageType, 0);
        getView().resetTitleBar();
        // Search (pageType 0) never loads by itself. Data restored in onCreate is shown directly,
        // with no network call.
        if (data == null) {
            if (pageType != 0) {
                pageLoader.loadPageData(false, CacheMode.CACHE_THEN_NET);
            }
        } else {
            getView().showView(data, true, false);
        }
    }

    /**
     * 刷新
     */
    public void refresh() {
        // Skips the cache, unlike the CACHE_THEN_NET first load. onAfterAccountChange also uses it
        // to reload for the new account.
        pageLoader.loadPageData(false, CacheMode.NET_ONLY);
    }

    /**
     * 是否使用上一条消息的显示状态：不需要展示日期
     *
     * @param flag true-使用， false-不使用
     */
    public void setUseLastShowStatus(boolean flag) {
        pageLoader.setUseLastShowStatus(flag);
    }

    /**
     * 更新Ext
     *
     * @param ext ext的Str
     */
    public void updateParm(String ext) {
        pageLoader.updateExt(ext);
    }

    /**
     * 加载H5
     *
     * @param url
     */
    public void loadUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            // Every space is removed, not only leading and trailing ones; "a b" becomes "ab".
            url = url.replace(" ", "");
            if (getView() != null && getView().getActivity() != null) {
                PluginRely.startActivityOrFragment(getView().getActivity(), PluginRely.appendURLParam(url), null);
            }
        }

    }

    /**
     * 跳转userCenter
     */
    public void jumpToCenter() {
        // runAfterLogin runs the task at once when the user is logged in, and otherwise after
        // login.
        runAfterLogin(new OpenPersonalTask(this));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones onCreate reads when the fragment is recreated.
        outState.putSerializable("data", data);
        outState.putString("tag", tag);
    }

    /**
     * 加载更多
     */
    public void loadMore() {
        pageLoader.loadMore();
    }

    public boolean isShowTitleBar() {
        return showTitleBar;
    }

    /**
     * 结束所有的请求
     */
    public void cancelRequest() {
        pageLoader.cancelHttpQuest();
    }

    /**
     * 收起键盘
     */
    public void hideSoftInputWindow() {
        if (isViewAttached()) {
            // Posted to the UI thread and skipped entirely when no view is attached.
            AppUtil.runOnUiThread(new HideKeyboardTask(this));
        }
    }

    /**
     * 反馈意见
     */
    public void publishContent(String feedbackTag, String content, String pictures, String cellPhone) {
        // The flag is set before the request, so a second tap while a post is in flight is ignored
        // until clearPublishing resets it.
        if (!publishing) {
            publishing = true;
            //用户反馈发布反馈
            pageLoader.postFeedBack(feedbackTag, "", content, pictures, cellPhone, new RefreshHttpListener(this));
        }
    }

    /**
     * 针对客服/反馈以及图片消息的发送
     * 介绍发送失败重发机制
     */
    public void sendMessage(String path, String content, int position) {
        // A first send: isReSend is false, so a new message item is created.
        sendMessage(path, content, false, position);
    }

    public void invokeJsUploadMonitorLog(String des) {
        JavascriptAction javascriptAction = new JavascriptAction();
        javascriptAction.uploadMonitorLog(des);
    }

    /**
     * 针对客服/反馈以及图片消息的发送
     * 介绍发送失败重发机制
     *
     * @param content content
     */
    public void sendMessage(String path, String content, boolean isReSend, int position) {
        // Only a FeedBackDetailData gets a local echo item. For any other data, tempMessage and
        // mItem stay null and are passed that way to the reply listeners.
        FeedBackDetailData.Message tempMessage = null;//最新的那条消息
        FeedBackDetailData.Item mItem = null;
        if (data instanceof FeedBackDetailData) {
            // A new date group is appended with its time in seconds. Otherwise the last group is
            // reused, which requires body to be non-empty.
            if (((FeedBackDetailData) data).needShowDate()) {
                tempMessage = new FeedBackDetailData.Message();
                tempMessage.date = AppUtil.getServerTimeOrPhoneTime() / 1000L;
                tempMessage.dataList = new ArrayList<>();
                ((FeedBackDetailData) data).body.add(tempMessage);
            } else {
                tempMessage = ((FeedBackDetailData) data).body.get(((FeedBackDetailData) data).body.size() - 1);
            }
            if (!isReSend) {
                mItem = new FeedBackDetailData.Item();
                mItem.from = 0;
                // Records where the item sits as {group index, index within group}; for a body of
                // 3 groups whose last holds 4 items, a new item gets {2, 4}.
                mItem.messageId = new int[2];
                mItem.messageId[0] = ((FeedBackDetailData) data).body.indexOf(tempMessage);
                mItem.messageId[1] = tempMessage.dataList.size();
                mItem.localPath = path;
                // Only the text before "&@" is shown locally; "how to pay&@k1" shows "how to pay".
                // The split cannot return an empty array here because content holds more than the
                // separator, so the else branch is a guard.
                if (content.contains("&@")) {
                    String[] cons = content.split("&@");
                    if (cons.length > 0) {
                        mItem.content = cons[0];
                    } else {
                        mItem.content = content;
                    }
                } else {
                    mItem.content = content;
                }
                tempMessage.dataList.add(mItem);
            } else {
                // On resend, content must be "group;item", for example "2;4" for
                // body.get(2).dataList.get(4). It is then replaced by the stored item text, so an
                // image item with empty text takes the upload branch below.
                mItem = ((FeedBackDetailData) data).body.get(Integer.valueOf(content.split(";")[0])).dataList.get(Integer.valueOf(content.split(";")[1]));
                content = mItem.content;
            }
            // 上传中
            mItem.uploadState = 2;
            // A local path means an image message; otherwise it is text.
            String type = "";
            if (TextUtils.isEmpty(path)) {
                type = "text";
                mItem.showType = 0;
            } else {
                type = "image";
                mItem.showType = 1;
            }
            String encodedContent = content;
            try {
                // If encoding fails, the raw content is used in extraParams.
                encodedContent = URLEncoder.encode(content, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            extraParams = "&id=" + feedbackId + "&type=" + type + "&content=" + encodedContent;
        }
        Map<String, String> param = new HashMap<String, String>();
        String url = "";
        // The signed act=reply query serves the help endpoint; the customer-service branch clears
        // it and signs a usr query instead.
        param.put("act", "reply");
        AppUtil.addSignParam(param);
        // Non-empty content is posted as a form body. Empty content means an image, so the file at
        // path is uploaded through UploadTask instead.
        if (!TextUtils.isEmpty(content)) {
            ArrayMap<String, String> bodyParam = new ArrayMap<String, String>();
            try {
                if (getPageType() == 10) {
                    param.clear();
                    param.put("usr", PluginRely.getUserName());
                    AppUtil.addSignParam(param);
                    // "how to pay&@k1" posts question "how to pay" and learnKey "k1"; without a
                    // second part only the question is sent.
                    if (content.contains("&@")) {
                        String[] cons = content.split("&@");
                        if (cons.length > 1) {
                            bodyParam.put("question", URLEncoder.encode(cons[0], "UTF-8"));
                            bodyParam.put("learnKey", cons[1]);
                        } else {
                            bodyParam.put("question", URLEncoder.encode(cons[0], "UTF-8"));
                        }
                    } else {
                        bodyParam.put("question", URLEncoder.encode(content, "UTF-8"));
                    }
                    url = HelpUrls.SOBOT_URL + AppUtil.getUrledParamStr(param, "usr");
                } else {
                    bodyParam.put("id", feedbackId);
                    bodyParam.put("content", URLEncoder.encode(content, "UTF-8"));
                    bodyParam.put("type", "text");
                    // extraParams here is the value built above for FeedBackDetailData, or the
                    // older value otherwise.
                    url = HelpUrls.HELP_URL + AppUtil.getUrledParamStr(param, "") + extraParams;
                }
                PluginRely.postUrlString(false, PluginRely.appendURLParam(url),
                        new AiReplyHttpListener(this, mItem, tempMessage, isReSend, position), null, AppUtil.getSortedParamStr(bodyParam));
            } catch (Throwable e) {
            }
        } else {
            UploadTask uploadTask = new UploadTask();
            uploadTask.setOnUploadEventListener(new ReplyUploadListener(this, mItem, isReSend, position));
            url = HelpUrls.HELP_URL + AppUtil.getUrledParamStr(param, "") + extraParams;
            uploadTask.execute(path, PluginRely.appendURLParam(url));
        }
        // A first send passes true and a resend passes false, with position as the payload.
        notifyDataChanged(!isReSend, position);
    }

    public void comment(FeedBackDetailData.Item mItem, int status, int position) {
        // For customer service, status 1 is logged as "resolved" and any other value as
        // "unresolved" before posting through postSolve. Other pages post through postComment,
        // which also receives the list position.
        if (getPageType() == 10) {
            //代表解决率事件
            String type = status == 1 ? "resolved" : "unresolved";
            clickEvent(type, "", "", null);
            pageLoader.postSolve(mItem.id, String.valueOf(status), new CommentHttpListener(this, mItem, status));
        } else {
            pageLoader.postComment(mItem.id, String.valueOf(status), new CommentStateHttpListener(this, mItem, status, position));
        }
    }

    /**
     * 上传图片
     *
     * @param replace 是否替换文本
     */
    public void uploadImg(String imgPath, boolean replace) {
        if (!TextUtils.isEmpty(imgPath)) {
            ImageGridAdapter.ImageItem uploadingImage = null;
            //用户反馈，将对应图片的状态设置为上传中
            if (data instanceof UserFeedBackData && !TextUtils.isEmpty(imgPath)) {
                ArrayList<ImageGridAdapter.ImageItem> mlist = ((UserFeedBackData) data).getImgList();
                for (int i = 0; i < mlist.size(); i++) {
                    if (imgPath.equals(mlist.get(i).url)) {
                        uploadingImage = mlist.get(i);
                    }
                }
                if (uploadingImage != null) {
                    uploadingImage.state = 2;
                    notifyDataChanged(!replace);
                }
            }
            // Overwrites the shared extraParams with the current feedbackId before the upload URL
            // is built.
            extraParams = "&feedbackId=" + feedbackId;
            UploadTask uploadTask = new UploadTask();
            uploadTask.setOnUploadEventListener(new ImageUploadListener(this, uploadingImage, replace));
            Map<String, String> param = new HashMap<String, String>();
            param.put("act", "upload");
            AppUtil.addSignParam(param);
            String url = HelpUrls.HELP_URL + AppUtil.getUrledParamStr(param, "") + extraParams;
            uploadTask.execute(imgPath, PluginRely.appendURLParam(url));
        }
    }

    /**
     * 重新设置数据
     *
     * @param replace true，代表是替换文本，false代表是新插入
     */
    public void notifyDataChanged(boolean replace) {
        // Calls the two-argument form with payload -1.
        notifyDataChanged(replace, -1);
    }

    /**
     * 修改数据刷新
     * 针对客服/反馈以及图片消息的发送
     * 发送失败重发机制
     */
    public void notifyDataChanged(boolean isNotifyAll, int payload) {
        if (isViewAttached()) {
            // Does nothing when no view is attached; otherwise the refresh runs on the UI thread.
            AppUtil.runOnUiThread(new NotifyDataChangedTask(this, isNotifyAll, payload));
        }
    }

    /**
     * 数据使用这个对象进行回调
     */
    static final class DataListener implements FeedBackCallback {
        /**
         * Every callback first checks that the presenter and its view still exist, and returns
         * without effect otherwise.
         */
        private WeakReference<FeedBackPresenter> presenter;

        public DataListener(FeedBackPresenter presenter) {
            this.presenter = new WeakReference<>(presenter);
        }

        @Override
        public void onSuccess(FeedBackData data, boolean isFromCache, boolean isFromAi) {
            if (presenter != null && presenter.get() != null && presenter.get().getView() != null) {
                presenter.get().data = data;
                // The question from the URL replaces the loaded content on every success, cached
                // results included.
                if (data instanceof UserFeedBackData && !TextUtils.isEmpty(presenter.get().question)) {
                    ((UserFeedBackData) data).content = presenter.get().question;
                }
                presenter.get().getView().showView(data, true, isFromCache);
            }
        }

        @Override
        public void onFail(FeedBackData data, boolean isFromCache, boolean isFromAi) {
            if (presenter != null && presenter.get() != null && presenter.get().getView() != null) {
                // Failures flagged as coming from the AI are ignored here. Otherwise, pages that
                // already have data show a load-more error and keep their data, and pages without
                // data get the empty view.
                if (!isFromAi) {
                    if (presenter.get().data != null && !presenter.get().data.isEmpty()) {
                        presenter.get().getView().showLoadMoreErr(isFromCache);
                    } else {
                        presenter.get().getView().showView(null, false, isFromCache);
                    }
                }
            }
        }

        @Override
        public void onReceiveSuccess() {
            // Shows the presenter's current data again without loading anything.
            if (presenter != null && presenter.get() != null && presenter.get().getView() != null)
                presenter.get().getView().showView(presenter.get().data, true, false);
        }
    }

    /**
     * 进入图片选择页面
     *
     * @param mSelectedImages mSelectedImages 选中图片
     */
    public void choosePic(ArrayList<String> mSelectedImages) {
        clickEvent("photo_add", "", "", "");
        Bundle bundle = null;
        // The album gets the current selection under "insert_result" only when it is non-empty;
        // otherwise its arguments are null.
        if (mSelectedImages != null && mSelectedImages.size() > 0) {
            bundle = new Bundle();
            bundle.putStringArrayList("insert_result", mSelectedImages);
        }
        AlbumFragment editFm = new AlbumFragment();
        editFm.setArguments(bundle);
        PluginRely.startFragmentForResult(getView(), editFm, 0);
    }

    /**
     * 跳到大图页面
     *
     * @param detailInfoList 图片list
     * @param position       当前选中图片位置
     */
    public void jumpToDetail(ArrayList<String> detailInfoList, int position) {
        // A null or empty list opens nothing.
        if (detailInfoList != null && detailInfoList.size() > 0) {
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("imageInfo", detailInfoList);
            bundle.putInt("currentPosition", position);
            ImageDetailFragment detailFragment = new ImageDetailFragment();
            detailFragment.setArguments(bundle);
            PluginRely.startFragmentForResult(getView(), detailFragment, 0);
        }
    }

    public void jumpToFragment(String name, Bundle bundle) {
        // The fragment is looked up by name through PluginRely and started with request code 0.
        BaseFragment fm = PluginRely.getPluginFragment(name, bundle);
        PluginRely.startFragmentForResult(getView(), fm, 0);
    }

    /**
     * 代金券详情页文案
     *
     * @return 广告语
     */
    public CharSequence getCashDetailHeadText() {
        CharSequence headText = "";
        // The head text is produced only on the voucher page (9) with parameters and
        // CashDetailData loaded. Before reading, the data's status is overwritten with the one
        // passed in; in every other case the result is "".
        if (cashDetailParam != null && pageType == 9) {
            if (data instanceof CashDetailData) {
                CashDetailData cashDetailData = (CashDetailData) data;
                cashDetailData.setStatus(cashDetailParam.status);
                headText = cashDetailData.getHeadText();
            }
        }
        return headText;
    }

    public String getEventPageType() {
        // Page types outside the listed cases get an empty event type.
        switch (getPageType()) {
            case 1:
                return "feedback_list";
            case 2:
                return "feedback_mine";
            case 3:
                return "feedback";
            case 8:
                return "card_exchange";
            case 0:
                return "feedback_search";
            case 9:
                return "voucher";
            case 10:
                return "feedback_service";
            case 4:
            case 5:
            case 6:
            case 7:
                return "my_voucher";
            default:
                return "";
        }
    }

    public String getEventPageName() {
        switch (getPageType()) {
            case 1:
                return "我的反馈列表页";
            case 2:
                return "我的反馈页";
            case 3:
                return "问题反馈页";
            case 8:
                return "礼卡兑换";
            case 0:
                return "搜索结果页";
            case 9:
                return "代金券详情页";
            case 10:
                return "智能客服页";
            case 4:
            case 5:
            case 6:
            case 7:
                return "我的卡劵";
            default:
                return "";
        }
    }

    public String getEventPageKey() {
        String key = "";
        switch (getPageType()) {
            // Only the voucher page reports a key, its coupon id; every other page reports "".
            case 9:
                if (cashDetailParam != null) {
                    key = cashDetailParam.couponId;
                }
                break;
            default:
                break;
        }
        return key;
    }

    public void showEvent(Object ext) {
        EventMapData mapData = new EventMapData();
        mapData.page_type = getEventPageType();
        mapData.page_name = getEventPageName();
        String key = getEventPageKey();
        // page_key and ext are set only when present, so an empty key or null ext leaves the
        // fields untouched.
        if (!TextUtils.isEmpty(key))
            mapData.page_key = key;
        mapData.cli_res_type = "show";
        if (ext != null)
            mapData.ext = ext;
        AppUtil.showEvent(mapData);
    }

    public void clickEvent(String cli_res_type, String cli_res_id, String cli_res_name, Object ext) {
        EventMapData mapData = new EventMapData();
        mapData.page_type = getEventPageType();
        mapData.page_name = getEventPageName();
        mapData.cli_res_type = cli_res_type;
        // Empty ids and names are left unset rather than sent as "".
        if (!TextUtils.isEmpty(cli_res_id))
            mapData.cli_res_id = cli_res_id;
        if (!TextUtils.isEmpty(cli_res_name))
            mapData.cli_res_name = cli_res_name;
        if (ext != null)
            mapData.ext = ext;
        AppUtil.clickEvent(mapData);
    }

    /**
     * 兑换礼卡
     *
     * @param isExchange  是否为兑换
     * @param codeText    礼品码输入框
     */
    public void doExchange(boolean isExchange, String emailOrCode, EditText codeText, int position, String doCommand) {
        // Without a login, the same arguments are replayed through ExchangeTask once login
        // succeeds.
        if (!PluginRely.isLoginSuccess()) {
            if (getView() != null) {
                PluginRely.doAfterLogin(getView().getActivity(), new ExchangeTask(this, isExchange, emailOrCode, codeText, position, doCommand));
            }
        } else {
            if (!TextUtils.isEmpty(emailOrCode)) {
                voucherNum = emailOrCode;
            }
            Map<String, String> params = new HashMap<>();
            // true redeems a code (act=exchange); false claims a gift (act=receivegift). Either
            // way the code goes in as voucherNum.
            if (isExchange) {
                params.put("act", "exchange");
            } else {
                params.put("act", "receivegift");
            }
            AppUtil.addSignParam(params);
            String paramStr = AppUtil.getUrledParamStr(params, "");
            String ext = "&" + paramStr + "&voucherNum=" + voucherNum;
            // The exchange query is set before exchangeCard is called. Right after, ext is
            // switched to the exchangelist query, so later loads such as refresh or loadMore fetch
            // the list again.
            pageLoader.updateExt(ext);
            if (getView() != null) {
                getView().setRefreshing(true);
            }
            pageLoader.exchangeCard(new ExchangeHttpListener(this, isExchange, position, doCommand));
            //刷新结果
            params = new HashMap<>();
            params.put("act", "exchangelist");
            AppUtil.addSignParam(params);
            paramStr = AppUtil.getUrledParamStr(params, "");
            ext = "&" + paramStr;
            pageLoader.updateExt(ext);
        }
    }

    /**
     * 执行js命令
     *
     * @param doCommand 命令
     */
    public void doJsAction(String doCommand) {
        // Null or empty commands are ignored.
        if (!TextUtils.isEmpty(doCommand))
            new JavascriptAction().do_command(doCommand);
    }

    public Menu getMenu() {
        // Every page other than 8 gets null.
        if (pageType == 8 && menu == null) {
            menu = new RuleMenu(this);
        }
        return menu;
    }

    /******************** 以下是领卡包，领代金券，领金币，领星 相关方法 ***********************/
    public void dismissPayDialog() {
        // Expects the view to be attached.
        getView().dismissPayDialog();
    }

    private void runAfterLogin(Runnable runnable) {
        // A non-null view is assumed on the login path, because its activity is passed to
        // PluginRely.login.
        if (PluginRely.isLoginSuccess()) {
            runnable.run();
        } else {
            PluginRely.login(getView().getActivity(), runnable);
        }
    }

    /**
     * 立即领取
     *
     * @param item
     */
    public void useWelfareCard(WelfareData.Item item) {
        runAfterLogin(new PayChannelTask(this, item));
    }

    /**
     * 执行支付
     *
     * @param payType 支付方式
     */
    public void requestPayInfo(String payType) {
        // The pay dialog is closed before the checks, so it is gone even when no request is sent.
        dismissPayDialog();

        // A net type of -1 means no network: a toast is shown and nothing is requested.
        if (PluginRely.getNetType() == -1) {
            PluginRely.showToast(getView().getResources().getString(R.string.tip_net_error));
            return;
        }

        if (welfareItem != null) {
            // For "weixin" this builds PERKS_SUBMIT_URL +
            // "&rechargeKey=weixin&fee=<amount>&weixinId=<id>&welfareKey=<key>". Other pay types
            // omit weixinId, and payType must not be null.
            StringBuilder url = new StringBuilder(HelpUrls.PERKS_SUBMIT_URL);
            url.append("&rechargeKey=").append(payType);
            url.append("&fee=").append(welfareItem.getRechargeAmount());
            if (payType.equals("weixin")) {
                url.append("&weixinId=").append(AppUtil.getWeixinId());
            }
            url.append("&welfareKey=").append(welfareItem.getKey());
            String requestUrl = PluginRely.appendURLParam(url.toString());
            CommandHttpListener mHttpListener = new CommandHttpListener(this);
            PluginRely.getUrlString(CacheMode.NET_ONLY.getRequstType(), requestUrl, mHttpListener, null);
        }
    }

    /**
     * 一键领取卡包
     *
     * @param packId
     * @param book
     * @param position
     */
    public void receivePackage(String packId, String book, int position) {
        // Calls that AppUtil.inQuickClick(1000L) reports as a quick repeat are dropped before the
        // login check.
        if (!AppUtil.inQuickClick(1000L)) {
            runAfterLogin(new ExecuteActionTask(this, packId, book, position));
        }
    }

    /**
     * 充值返利
     */
    public void getLevelRebate(int position) {
        runAfterLogin(new RebateRequestTask(this, position));
    }

    /**
     * 领取卡包的请求
     */
    static void requestReceivePackage(FeedBackPresenter presenter, String packId, String book, int position) {
        // Static, so task objects can call it with an explicit presenter. packId goes in the query
        // and book in the POST body.
        try {
            ArrayMap<String, String> bodyParam = new ArrayMap<>();
            bodyParam.put("book", book);
            if (presenter.getView() != null) {
                presenter.getView().setRefreshing(true);
            }
            Map<String, String> param = new HashMap<>();
            param.put("act", "receivepack");
            AppUtil.addSignParam(param);
            PluginRely.postUrlString(false,
                    HelpUrls.RECEIVE_PACKAGE_URL + AppUtil.getUrledParamStr(param, "") + "&packId=" + packId,
                    new ReceivePackageHttpListener(presenter, position), null, AppUtil.getSortedParamStr(bodyParam));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignores its second argument: it always clears the flag and returns false.
     */
    static boolean clearPublishing(FeedBackPresenter presenter, boolean publishing) {
        presenter.publishing = false;
        return false;
    }

    static void runViewRefreshTask(FeedBackPresenter presenter) {
        // Skipped when the view or its activity is gone.
        if (presenter.getView() != null && presenter.getView().getActivity() != null) {
            PluginRely.runOnUiThread(new ViewRefreshTask(presenter));
        }
    }

    static void runUiUpdateTask(FeedBackPresenter presenter) {
        // Posted without checking the view; the task has to handle a detached view itself.
        PluginRely.runOnUiThread(new UiUpdateTask(presenter));
    }

    /******************** 以上是领卡包，领代金券，领金币，领星 相关方法 ***********************/

    public boolean isResetNoMoreData() {
        // Only page types 4, 5 and 6 return false.
        switch (pageType) {
            case 4:
            case 5:
            case 6:
                return false;
            default:
                return true;
        }
    }

    @Override
    public boolean onBeforeAccountChange(String oldUserName, String userName) {
        // Returning false leaves the account change unhindered.
        return false;
    }

    @Override
    public boolean onAfterAccountChange(String oldUserName, String newUserName) {
        // Reloads from the network for the new account only while the view exists.
        if (getView() != null)
            refresh();
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The same version check as in onCreate, so only a callback that was registered gets
        // removed.
        if (AppUtil.getVersionCode() >= 730) {
            MineRely.removeGlobalAccountChangeCallback(this);
        }
    }

    public void scrollBy(int dx, int dy) {
        if (getView() != null)
            getView().scrollBy(dx, dy);
    }

    /**
     * 卡片的点击打点
     *
     * @param cli_res_type
     */
    public void cardClickEvent(String cli_res_type) {
        cardClickEvent(cli_res_type, "");
    }

    public void cardClickEvent(String cli_res_type, String cli_res_id) {
        // The short overloads always attach cardExt() as ext and pass "" for the missing fields,
        // which are then left unset.
        cardClickEvent(cli_res_type, cli_res_id, "", "", "", cardExt());
    }

    public void cardClickEvent(String cli_res_type, String block_type, String block_name) {
        cardClickEvent(cli_res_type, "", "", block_type, block_name, cardExt());
    }

    public void cardClickEvent(String cli_res_type, String cli_res_id, String cli_res_name, String block_type, String block_name, Object ext) {
        EventMapData mapData = new EventMapData();
        mapData.page_type = getEventPageType();
        mapData.page_name = getEventPageName();
        // Each field is set only when non-empty, so EventMapData keeps its defaults for omitted
        // values.
        if (!TextUtils.isEmpty(cli_res_type))
            mapData.cli_res_type = cli_res_type;
        if (!TextUtils.isEmpty(cli_res_id))
            mapData.cli_res_id = cli_res_id;
        if (!TextUtils.isEmpty(cli_res_name))
            mapData.cli_res_name = cli_res_name;
        if (!TextUtils.isEmpty(block_type)) {
            mapData.block_type = block_type;
        }
        if (!TextUtils.isEmpty(block_name))
            mapData.block_name = block_name;

        if (ext != null)
            mapData.ext = ext;
        AppUtil.clickEvent(mapData);
    }

    public ArrayMap cardExt() {
        ArrayMap<String, String> ext = new ArrayMap<>();
        // Maps the card page to a tab number, using a separate number when both the valid and
        // invalid lists are empty. For example, pageType 5 with both lists empty gives tab "6",
        // otherwise "2". Page 7 always gives "4". Other pages, or data that is not CardData, give
        // an empty map.
        if (data instanceof CardData) {
            CardData cardData = (CardData) data;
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

}
