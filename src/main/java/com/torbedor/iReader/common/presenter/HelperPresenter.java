/*
 * Fills the help-and-feedback home screen from two separate fetches, question types and an FAQ
 * list, whose callbacks store results in this presenter's fields. The question-type callback draws
 * the view only when the menu is non-empty, while the FAQ callback draws it whenever question
 * types are already stored. Either may be the one that shows the screen, paired with whatever the
 * other has delivered so far. A failure shows the error view only when it returns no data and is
 * not from cache. The class also opens links and sends show and click statistics for the
 * feedback_main page.
 */
package com.torbedor.iReader.common.presenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.torbedor.iReader.common.fetcher.FaqQuestionFetcher;
import com.torbedor.iReader.common.fragment.HelperFragment;
import com.torbedor.iReader.common.model.EventMapData;
import com.torbedor.iReader.common.model.entity.FaqList;
import com.torbedor.iReader.common.model.entity.QuestionType;
import com.torbedor.iReader.common.util.CommonUtil;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;

import java.lang.ref.WeakReference;

public class HelperPresenter extends FragmentPresenter<HelperFragment> {
    private FaqQuestionFetcher fetcher;
    private QuestionType questionType;
    private FaqList faqList;

    public HelperPresenter(HelperFragment view) {
        super(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // fetchData needs this fetcher, so onCreate must run before it.
        fetcher = new FaqQuestionFetcher(new QuestionTypeCallback(this), new FaqListCallback(this));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (isViewAttached() && getView().getActivity() != null) {
            // After a state restore, no loading view or fetch is started.
            if (savedInstanceState == null) {
                getView().showLoading();
                fetchData();
            }
        }
    }

    /**
     * Both requests start together, and nothing here fixes which result arrives first.
     */
    public void fetchData() {
        fetcher.fetchQuestionType();
        fetcher.fetchFaqList();
    }

    public void loadUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Every space is removed before the url goes to PluginRely.
        String desURL = url.replace(" ", "");
        if (getView() != null && getView().getActivity() != null) {
            PluginRely.startActivityOrFragment(getView().getActivity(),
                PluginRely.appendURLParam(desURL),
                null);
        }
    }

    public void showEvent(Object ext) {
        EventMapData data = new EventMapData();
        data.page_type = "feedback_main";
        data.page_name = "帮助与反馈首页";
        data.cli_res_type = "show";
        // A null ext leaves the event's ext unset.
        if (ext != null) {
            data.ext = ext;
        }
        CommonUtil.showEvent(data);
    }

    public void clickEvent(String cli_res_type,String cli_res_id,String cli_res_name,Object ext) {
        EventMapData data = new EventMapData();
        data.page_type = "feedback_main";
        data.page_name = "帮助与反馈首页";
        data.cli_res_type = cli_res_type;
        // An empty id or name is left unset rather than sent as an empty string.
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
     * Non-static inner class that writes the outer presenter's fields directly, while reaching the
     * view through the weak reference.
     */
    private class QuestionTypeCallback implements FaqQuestionFetcher.QuestionTypeCallback {

        private WeakReference<HelperPresenter> presenterRef;

        QuestionTypeCallback(HelperPresenter presenter) {
            presenterRef = new WeakReference<HelperPresenter>(presenter);
        }

        @Override
        public void onSuccess(QuestionType questionType, boolean fromCache) {
            if (presenterRef == null || presenterRef.get() == null) {
                return;
            }
            if (presenterRef.get().getView() != null) {
                // Stored even when the menu is empty, so a later FAQ result can still draw the
                // view with it.
                HelperPresenter.this.questionType = questionType;
                if (questionType != null && questionType.getBody() != null && questionType.getBody().getMenu() != null && questionType.getBody().getMenu().size() != 0) {
                    presenterRef.get().getView().showView(HelperPresenter.this.questionType, HelperPresenter.this.faqList);
                }
            }
        }

        @Override
        public void onFail(QuestionType questionType, boolean fromCache) {
            if (presenterRef == null || presenterRef.get() == null) {
                return;
            }
            // Shows the error view only when no data came back and fromCache is false; otherwise
            // the current view stays.
            if (presenterRef.get().getView() != null && !fromCache && questionType == null) {
                presenterRef.get().getView().showErrorView();
            }

        }
    }

    private class FaqListCallback implements FaqQuestionFetcher.FaqListCallback {

        private WeakReference<HelperPresenter> presenterRef;

        FaqListCallback(HelperPresenter presenter) {
            presenterRef = new WeakReference<HelperPresenter>(presenter);
        }

        @Override
        public void onSuccess(FaqList faqList, boolean fromCache) {
            if (presenterRef == null || presenterRef.get() == null) {
                return;
            }
            if (presenterRef.get().getView() != null) {
                HelperPresenter.this.faqList = faqList;
                // If the FAQ list arrives first it is only stored, and the question-type callback
                // draws both later if its menu is non-empty.
                if (questionType != null) {
                    presenterRef.get().getView().showView(HelperPresenter.this.questionType, HelperPresenter.this.faqList);
                }
            }
        }

        @Override
        public void onFail(FaqList faqList, boolean fromCache) {
            if (presenterRef == null || presenterRef.get() == null) {
                return;
            }
            // Same rule as for question types: shows an error only when there is no data and
            // fromCache is false.
            if (presenterRef.get().getView() != null && !fromCache && faqList == null) {
                presenterRef.get().getView().showErrorView();
            }

        }
    }

}
