/*
 * Loads and shows the help and feedback home page. onCreate wires a FaqLoader to two callbacks;
 * onViewCreated shows loading and starts both fetches, but only on a fresh start without saved
 * state. The question-type and FAQ-list requests run independently, and each callback stores its
 * result on the presenter, so showView may run once per arrival with the other part still null. A
 * failure shows the error view only when it is not a cache refresh and no data came back. Page
 * show and click events are reported with fixed page fields.
 */
package com.torbedor.iReader.common.feedback;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.torbedor.iReader.common.fragment.HelperFragment;
import com.torbedor.iReader.common.interact.FaqLoader;
import com.torbedor.iReader.common.model.EventMapData;
import com.torbedor.iReader.common.model.entity.FaqList;
import com.torbedor.iReader.common.model.entity.QuestionType;
import com.torbedor.iReader.common.util.AppUtil;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;

import java.lang.ref.WeakReference;

public final class HelperPresenter extends FragmentPresenter<HelperFragment> {

    /**
     * Created in onCreate; fetchData must not be called before then.
     */
    private FaqLoader dataLoader;
    private QuestionType questionType;
    private FaqList faqList;

    public HelperPresenter(HelperFragment view) {
        super(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataLoader = new FaqLoader(new QuestionTypeLoadCallback(this), new FaqListCallback(this));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (isViewAttached() && getView().getActivity() != null) {
            // With saved state no fetch starts here, so restoring the page relies on something
            // else calling fetchData.
            if (savedInstanceState == null) {
                getView().showLoading();
                fetchData();
            }
        }
    }

    public void fetchData() {
        // Both requests start together. Their callbacks may arrive in either order, which is why
        // each one checks the other's stored result.
        dataLoader.fetchQuestionType();
        dataLoader.fetchFaqList();
    }

    public void loadUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            // Removes every space in the url, then launches it with the app's standard parameters
            // added.
            url = url.replace(" ", "");
            if (getView() != null && getView().getActivity() != null) {
                PluginRely.startActivityOrFragment(getView().getActivity(), PluginRely.appendURLParam(url), null);
            }
        }
    }

    public void showEvent(Object ext) {
        EventMapData data = new EventMapData();
        data.page_type = "feedback_main";
        data.page_name = "帮助与反馈首页";
        data.cli_res_type = "show";
        if (ext != null) {
            // ext is attached only when given; otherwise EventMapData keeps its default.
            data.ext = ext;
        }
        AppUtil.showEvent(data);
    }

    public void clickEvent(String cli_res_type, String cli_res_id, String cli_res_name, Object ext) {
        EventMapData data = new EventMapData();
        data.page_type = "feedback_main";
        data.page_name = "帮助与反馈首页";
        data.cli_res_type = cli_res_type;
        // The id and name are set only when non-empty, so empty strings are never reported.
        if (!TextUtils.isEmpty(cli_res_id)) {
            data.cli_res_id = cli_res_id;
        }
        if (!TextUtils.isEmpty(cli_res_name)) {
            data.cli_res_name = cli_res_name;
        }
        if (ext != null) {
            data.ext = ext;
        }
        AppUtil.clickEvent(data);
    }

    /**
     * An inner class, so outerPresenter always points at the enclosing presenter. presenterRef is
     * used only for the liveness and view checks.
     */
    final class FaqListCallback implements FaqLoader.FaqCallback {
        private WeakReference<HelperPresenter> presenterRef;
        private HelperPresenter outerPresenter = HelperPresenter.this;

        FaqListCallback(HelperPresenter presenter) {
            this.presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void onSuccess(FaqList data, boolean isCacheRefresh) {
            if (presenterRef == null || presenterRef.get() == null || presenterRef.get().getView() == null)
                return;
            outerPresenter.faqList = data;
            // Renders only once the question types are known; otherwise the question-type callback
            // renders later with this list.
            if (outerPresenter.questionType != null) {
                presenterRef.get().getView().showView(outerPresenter.questionType, outerPresenter.faqList);
            }
        }

        @Override
        public void onFail(FaqList data, boolean isCacheRefresh) {
            if (presenterRef == null || presenterRef.get() == null || presenterRef.get().getView() == null)
                return;
            // Ignores failures of a cache refresh and failures that still returned data, so
            // content already shown stays visible.
            if (!isCacheRefresh && data == null) {
                presenterRef.get().getView().showErrorView();
            }
        }
    }

    final class QuestionTypeLoadCallback implements FaqLoader.QuestionTypeCallback {
        private WeakReference<HelperPresenter> presenterRef;
        private HelperPresenter outerPresenter = HelperPresenter.this;


        QuestionTypeLoadCallback(HelperPresenter presenter) {
            this.presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void onSuccess(QuestionType data, boolean isCacheRefresh) {
            if (presenterRef == null || presenterRef.get() == null || presenterRef.get().getView() == null)
                return;
            outerPresenter.questionType = data;
            // Renders only when the menu has items, even if the FAQ list has not arrived yet, in
            // which case null is passed for it.
            if (outerPresenter.questionType != null && outerPresenter.questionType.getBody() != null
                    && outerPresenter.questionType.getBody().getMenu() != null
                    && outerPresenter.questionType.getBody().getMenu().size() != 0) {
                presenterRef.get().getView().showView(outerPresenter.questionType, outerPresenter.faqList);
            }
        }

        @Override
        public void onFail(QuestionType data, boolean isCacheRefresh) {
            if (presenterRef == null || presenterRef.get() == null || presenterRef.get().getView() == null)
                return;
            if (!isCacheRefresh && data == null) {
                presenterRef.get().getView().showErrorView();
            }
        }
    }
}
