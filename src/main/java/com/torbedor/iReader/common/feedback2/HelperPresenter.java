/*
 * Drives the help and feedback home page. On a first view creation it shows a loading state and
 * asks a FaqPresenter for the question types and the FAQ list. Both answers return through static
 * callbacks that reach this presenter by weak reference and store their result on it, so the page
 * is drawn from whichever callback completes the pair. A question type with a non-empty menu is
 * shown at once, even before the FAQ list, and a FAQ list is shown only once a question type is
 * stored. Failures show the error view only for non-cached calls with no data.
 */
package com.torbedor.iReader.common.feedback2;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.torbedor.iReader.common.feedback.FaqPresenter;
import com.torbedor.iReader.common.fragment.HelperFragment;
import com.torbedor.iReader.common.model.EventMapData;
import com.torbedor.iReader.common.model.entity.FaqList;
import com.torbedor.iReader.common.model.entity.QuestionType;
import com.torbedor.iReader.common.util.CommonUtil;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;

import java.lang.ref.WeakReference;

public final class HelperPresenter extends FragmentPresenter<HelperFragment> {
    private QuestionType questionType;
    private FaqList faqList;

    private FaqPresenter faqPresenter;

    public HelperPresenter(HelperFragment view) {
        super(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The callbacks hold the presenter weakly, so a pending request does not keep a finished
        // page alive.
        faqPresenter = new FaqPresenter(new QuestionTypeCallbackImpl(this),
                new FaqCallbackImpl(this));

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Skipped when state is being restored, so a recreated page does not start a second load
        // or loading view.
        if (isViewAttached() && getView().getActivity() != null && savedInstanceState == null) {
            // 加载动画
            getView().showLoading();
            // 获取数据
            fetchData();
        }
    }

    /**
     * The two requests start one after the other and may finish in either order; the callbacks
     * handle both orders.
     */
    public void fetchData() {
        // 获取问题类型
        faqPresenter.fetchQuestionType();
        // 获取常见问题
        faqPresenter.fetchFaqList();
    }

    public void loadUrl(String url) {
        if (TextUtils.isEmpty(url)) return;
        // All spaces are removed before the URL gets the app's extra parameters and is opened.
        url = url.replace(" ", "");
        if (getView() != null && getView().getActivity() != null) {
            PluginRely.startActivityOrFragment(getView().getActivity(),
                    PluginRely.appendURLParam(url), null);
        }
    }

    static final class QuestionTypeCallbackImpl implements FaqPresenter.QuestionTypeCallback {
        private WeakReference<HelperPresenter> presenterRef;
        private HelperPresenter presenter;

        QuestionTypeCallbackImpl(HelperPresenter presenter) {
            this.presenterRef = new WeakReference(presenter);
        }

        @Override
        public void onSuccess(QuestionType questionType, boolean isCache) {
            if (presenterRef == null || presenterRef.get() == null || !presenterRef.get().isViewAttached()) {
                return;
            }
            HelperPresenter presenter = presenterRef.get();
            // The type is stored even when its menu is empty, so a later FAQ callback can still
            // show the view with it.
            presenter.questionType = questionType;
            if (questionType == null || questionType.getBody() == null
                    || questionType.getBody().getMenu() == null || questionType.getBody().getMenu().size() == 0) {
                return;
            }
            // 显示对应的数据
            presenterRef.get().getView().showView(presenter.questionType, presenter.faqList);
        }

        @Override
        public void onFail(QuestionType questionType, boolean isCache) {
            // An error is shown only for a failed network call that brought no data; a cache
            // failure or a partial result leaves the page as it is.
            if (presenterRef == null || presenterRef.get() == null
                    || !presenterRef.get().isViewAttached() || isCache || questionType != null) {
                return;
            }
            presenterRef.get().getView().showErrorView();
        }
    }

    static final class FaqCallbackImpl implements FaqPresenter.FaqCallback {
        private WeakReference<HelperPresenter> presenterRef;
        private HelperPresenter presenter;

        FaqCallbackImpl(HelperPresenter presenter) {
            this.presenterRef = new WeakReference(presenter);
        }

        @Override
        public void onSuccess(FaqList faqList, boolean isCache) {
            if (presenterRef == null || presenterRef.get() == null || !presenterRef.get().isViewAttached()) {
                return;
            }
            HelperPresenter presenter = presenterRef.get();
            presenter.faqList = faqList;
            // The FAQ list waits here for the question type, and the question type callback then
            // shows both.
            if (presenter.questionType == null) {
                return;
            }
            // 显示对应的数据
            presenterRef.get().getView().showView(presenter.questionType, presenter.faqList);
        }

        @Override
        public void onFail(FaqList faqList, boolean isCache) {
            if (presenterRef == null || presenterRef.get() == null || !presenterRef.get().isViewAttached()
                    || isCache || faqList != null) {
                return;
            }
            presenterRef.get().getView().showErrorView();
        }
    }

    /*=============================打点===============================*/
    public void showEvent(Object ext) {
        EventMapData data = new EventMapData();
        data.page_type = "feedback_main";
        data.page_name = "帮助与反馈首页";
        data.cli_res_type = "show";
        if (ext != null) {
            data.ext = ext;
        }

        CommonUtil.showEvent(data);
    }

    /**
     * Sets the fixed page type and name, then copies in only a non-empty id and name and a
     * non-null ext.
     */
    public void clickEvent(String cli_res_type, String cli_res_id, String cli_res_name, Object ext) {
        EventMapData data = new EventMapData();
        data.page_type = "feedback_main";
        data.page_name = "帮助与反馈首页";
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
}
