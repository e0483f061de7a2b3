/*
 * Builds a help-and-feedback screen. onCreateView inflates the layout and wires the title bar,
 * pull-to-refresh and three non-scrolling RecyclerViews whose adapters share the presenter. It
 * also sets click handlers that open feedback or service pages, deferring to a login flow when the
 * user is not logged in. The presenter drives the screen through showLoading, showErrorView,
 * showView and showQuestionList; showView stores the question types and FAQ list, selects a
 * category by typePosition and toggles which feedback entries appear. The selected index, scroll
 * offset and both data objects are saved in onSaveInstanceState and replayed through showView in
 * onViewStateRestored.
 */
package com.torbedor.iReader.common.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.adapter.FaqListAdapter;
import com.torbedor.iReader.common.adapter.QuestionListAdapter;
import com.torbedor.iReader.common.adapter.QuestionTypeAdapter;
import com.torbedor.iReader.common.model.entity.FaqList;
import com.torbedor.iReader.common.model.entity.QuestionType;
import com.torbedor.iReader.common.presenter.HelperPresenter;
import com.torbedor.iReader.common.util.CommonUtil;
import com.torbedor.iReader.common.util.SpManager;
import com.torbedor.iReader.common.util.UrlConstants;
import com.torbedor.iReader.common.view.PressTextView;
import com.torbedor.iReader.common.widiget.EmptyViewGroup;
import com.torbedor.iReader.common.widiget.swipeRefreshLayout.MultiSwipeRefreshLayout;
import com.torbedor.iReader.common.widiget.swipeRefreshLayout.NumbSwipeRefreshLayout;
import com.torbedor.iReader.compat.bookstore3.CompatUtils;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.PlayTrendsView;
import com.torbedor.iReader.ui.view.widget.titlebar.Menu;
import com.torbedor.iReader.ui.view.widget.titlebar.TitleBar;

public class HelperFragment extends BaseFragment<HelperPresenter> implements EmptyViewGroup.IReFetchDataListener,
        SwipeRefreshLayout.OnRefreshListener {
    private TitleBar titleBar;
    private LinearLayout searchLayout;
    private PressTextView tvAi;
    private PressTextView tvPerson;
    private TextView hotLine;
    private PressTextView tvFeedback;
    private PressTextView tvRecord;
    private View divider;
    private NumbSwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout unbindLayout;
    private LinearLayout changePhoneLayout;
    private LinearLayout cancelBillingLayout;
    private EmptyViewGroup emptyView;
    private QuestionTypeAdapter questionTypeAdapter;
    private FaqListAdapter faqListAdapter;
    private QuestionListAdapter questionListAdapter;
    private NestedScrollView scrollView;
    /**
     * Last question-type data passed to showView; the self-service click handlers read it at click
     * time, and it is saved with the instance state.
     */
    QuestionType questionType;
    private FaqList faqList;
    private RecyclerView questionClassificationView;
    private RecyclerView faqRecyclerView;
    private RecyclerView questionListView;
    private View topShadow;
    /**
     * Scroll offset waiting to be reapplied after restore; it is set back to 0 once applied, so
     * later layout passes stop scrolling.
     */
    private int savedScrollY;
    private Menu<PlayTrendsView> audioPlayMenu;
    /**
     * Index of the selected category in the question-type menu list; showView resets it to 0 when
     * it is out of range for new data.
     */
    private int typePosition = 0;

    /**
     * The presenter is created here so mPresenter already exists when onCreateView hands it to the
     * three adapters.
     */
    public HelperFragment() {
        this.setPresenter(new HelperPresenter(this));
    }

    /**
     * Does nothing below version code 680 or while audioPlayMenu is null. On the first view
     * creation the detach call before the menu is built is therefore skipped; on a recreated view
     * it detaches the previous menu's view.
     */
    public void handleAudioPlayEntry(boolean remove) {
        if (CommonUtil.getVersionCode() >= 680 && audioPlayMenu != null) {
            if (remove) {
                PluginRely.removeViewAudioPlayEntry(audioPlayMenu.getMenuView());
            } else {
                PluginRely.addViewAudioPlayEntry(audioPlayMenu.getMenuView());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs at most once per version code. The stored "first_install" value is compared with
        // the current code, and at 660 or lower a mismatch clears the cache and stores the code.
        // For example, with nothing stored (-1) and code 650 the cache is cleared and 650 saved;
        // the next creation finds 650 and skips.
        if (CommonUtil.getVersionCode() <= 660 && SpManager.getInstance().getInt("first_install", -1) != CommonUtil.getVersionCode()) {
            CommonUtil.clearViewConstructorCache();
            SpManager.getInstance().setInt("first_install", CommonUtil.getVersionCode());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_helper, container, false);
        rootView.setContentDescription("plugins/bookstore3/75");
        titleBar = rootView.findViewById(R.id.title_bar);
        topShadow = rootView.findViewById(R.id.top_shadow);
        emptyView = rootView.findViewById(R.id.empty_view);
        searchLayout = rootView.findViewById(R.id.ll_search);
        tvAi = rootView.findViewById(R.id.tv_ai);
        tvPerson = rootView.findViewById(R.id.tv_person);
        hotLine = rootView.findViewById(R.id.hot_line);
        tvFeedback = rootView.findViewById(R.id.tv_feedback);
        tvRecord = rootView.findViewById(R.id.tv_record);
        divider = rootView.findViewById(R.id.id_divider);
        unbindLayout = rootView.findViewById(R.id.ll_unbind);
        changePhoneLayout = rootView.findViewById(R.id.ll_change_phone_number);
        cancelBillingLayout = rootView.findViewById(R.id.ll_cancel_auto_billing);
        // On newer hosts the self-service section and its three entries are hidden; showView still
        // attaches their click handlers, but the hidden views cannot be tapped.
        if (CommonUtil.isVersionAbove7510000()) {
            rootView.findViewById(R.id.id_self_service).setVisibility(View.GONE);
            unbindLayout.setVisibility(View.GONE);
            changePhoneLayout.setVisibility(View.GONE);
            cancelBillingLayout.setVisibility(View.GONE);
        }
        scrollView = rootView.findViewById(R.id.scroll_view);
        questionClassificationView = rootView.findViewById(R.id.rv_question_classification);
        faqRecyclerView = rootView.findViewById(R.id.rv_faq);
        questionListView = rootView.findViewById(R.id.rv_question_list);
        swipeRefreshLayout = rootView.findViewById(R.id.num_swipe_refresh_layout);
        // A pull gesture calls onRefresh, which asks the presenter to fetch again, the same path
        // as the empty view's retry.
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setSwipeableChildren(rootView.findViewById(R.id.scroll_view));
        swipeRefreshLayout.setColorSchemeColors(new int[]{PluginRely.getColor(R.color.theme_color_font)});
        swipeRefreshLayout.setEnabled(true);
        // Vertical scrolling is disabled on each list so they lay out at full height inside the
        // NestedScrollView and the whole page scrolls as one.
        questionClassificationView.setLayoutManager(new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        faqRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        questionListView.setLayoutManager(new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        questionClassificationView.setHasFixedSize(true);
        faqRecyclerView.setHasFixedSize(true);
        questionListView.setHasFixedSize(true);
        // Adapters start with no data and are filled later by showView and showQuestionList.
        questionTypeAdapter = new QuestionTypeAdapter(null, mPresenter);
        faqListAdapter = new FaqListAdapter(null, mPresenter);
        questionListAdapter = new QuestionListAdapter(null, mPresenter);
        questionClassificationView.setAdapter(questionTypeAdapter);
        faqRecyclerView.setAdapter(faqListAdapter);
        questionListView.setAdapter(questionListAdapter);
        // The person and hotline entries are made visible only when both checks pass; otherwise
        // they keep the visibility set in the layout.
        if (CommonUtil.isVersionAbove8050300() && PluginRely.isTouFangChannel()) {
            tvPerson.setVisibility(View.VISIBLE);
            hotLine.setVisibility(View.VISIBLE);
        }
        emptyView.setReFetchListener(this);

        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtil.loadUrl(PluginRely.appendURLParam(UrlConstants.searchHelpUrl), HelperFragment.this);
                mPresenter.clickEvent("feedback_search", "", "", null);
            }
        });

        // Each login-gated entry repeats its action inside a Runnable passed to doAfterLogin, so
        // the page opens and the click is logged after a login. Logged-in users get both at once.
        tvPerson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PluginRely.isLoginSuccess()) {
                    // Unlike the other entries, this one opens the URL from buildServiceUrl
                    // through loadUrlSimple.
                    CommonUtil.loadUrlSimple(PluginRely.appendURLParam(buildServiceUrl()), HelperFragment.this);
                    mPresenter.clickEvent("service", "", "", null);
                } else {
                    PluginRely.doAfterLogin(getActivity(), new Runnable() {
                        @Override
                        public void run() {
                            CommonUtil.loadUrlSimple(PluginRely.appendURLParam(buildServiceUrl()), HelperFragment.this);
                            mPresenter.clickEvent("service", "", "", null);
                        }
                    });
                }
            }
        });

        // The AI entry logs the same "service" event name as the person entry.
        tvAi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PluginRely.isLoginSuccess()) {
                    CommonUtil.loadUrl(PluginRely.appendURLParam(UrlConstants.myFeedbackDetailUrl), HelperFragment.this);
                    mPresenter.clickEvent("service", "", "", null);
                } else {
                    PluginRely.doAfterLogin(getActivity(), new Runnable() {
                        @Override
                        public void run() {
                            CommonUtil.loadUrl(PluginRely.appendURLParam(UrlConstants.myFeedbackDetailUrl), HelperFragment.this);
                            mPresenter.clickEvent("service", "", "", null);
                        }
                    });
                }
            }
        });

        tvFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PluginRely.isLoginSuccess()) {
                    CommonUtil.loadUrl(PluginRely.appendURLParam(UrlConstants.feedbackUrl), HelperFragment.this);
                    mPresenter.clickEvent("feedback_quick", "", "", null);
                } else {
                    PluginRely.doAfterLogin(getActivity(), new Runnable() {
                        @Override
                        public void run() {
                            CommonUtil.loadUrl(PluginRely.appendURLParam(UrlConstants.feedbackUrl), HelperFragment.this);
                            mPresenter.clickEvent("feedback_quick", "", "", null);
                        }
                    });
                }
            }
        });

        tvRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PluginRely.isLoginSuccess()) {
                    CommonUtil.loadUrl(PluginRely.appendURLParam(UrlConstants.myFeedbackUrl), HelperFragment.this);
                    mPresenter.clickEvent("feedback_record", "", "", null);
                } else {
                    PluginRely.doAfterLogin(getActivity(), new Runnable() {
                        @Override
                        public void run() {
                            CommonUtil.loadUrl(PluginRely.appendURLParam(UrlConstants.myFeedbackUrl), HelperFragment.this);
                            mPresenter.clickEvent("feedback_record", "", "", null);
                        }
                    });
                }
            }
        });

        titleBar.setImmersive(getIsImmersive());
        titleBar.enableDrawStatusCover(true);
        titleBar.onThemeChanged(true);
        titleBar.setNavigationIconDefault();
        titleBar.setTitle("帮助与反馈");
        titleBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Color and bitmap backgrounds are wrapped in new drawable objects, so the title bar holds
        // its own instance rather than the one returned for the theme. Gradient backgrounds become
        // a flat color resource. Any other drawable type is passed through unchanged.
        Drawable drawable = PluginRely.getThemeBackground();
        if (drawable instanceof ColorDrawable) {
            drawable = new ColorDrawable(((ColorDrawable) drawable).getColor());
        } else if (drawable instanceof GradientDrawable) {
            drawable = new ColorDrawable(PluginRely.getColor(R.color.color_fcfcfc));
        } else if (drawable instanceof BitmapDrawable) {
            drawable = new BitmapDrawable(((BitmapDrawable) drawable).getBitmap());
        }

        titleBar.setBackgroundDrawable(drawable);
        // The detach, rebuild, attach order keeps a single audio entry registered. The previous
        // menu's view is detached, a new menu is added to the title bar, and
        // handleAudioPlayEntry(false) then attaches its view.
        handleAudioPlayEntry(true);
        if (CommonUtil.getVersionCode() >= 680) {
            audioPlayMenu = new Menu<PlayTrendsView>() {
                @Override
                public PlayTrendsView getMenuView() {
                    Context context = null;
                    if (mContextRef != null) {
                        context = mContextRef.get();
                        if (context != null) {
                            if (mView != null) {
                                return mView;
                            }
                            mView = new PlayTrendsView(context);
                            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            mView.setLayoutParams(params);
                            mView.setDefaultPadding();
                        } else if (mView != null) {
                            mView = null;
                        }
                    }
                    return mView;
                }

            };
            titleBar.addMenu(audioPlayMenu);
        }
        handleAudioPlayEntry(false);
        // When isRunningInOppo is true the top shadow is hidden.
        if (CompatUtils.isRunningInOppo()) {
            CommonUtil.hideView(topShadow);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the audio entry so the plugin stops holding this fragment's menu view once it
        // is destroyed.
        handleAudioPlayEntry(true);
    }

    @Override
    public void onRefresh() {
        mPresenter.fetchData();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The offset and selected index are saved as ints and both data objects as Serializable;
        // onViewStateRestored reads them back under the same keys.
        outState.putInt("scrollY", scrollView.getScrollY());
        outState.putInt("typePosition", typePosition);
        outState.putSerializable("questionType", questionType);
        outState.putSerializable("faqList", faqList);
    }

    @Override
    public void onThemeChanged(boolean changed) {
        super.onThemeChanged(changed);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onViewStateRestored(Bundle bundle) {
        // A null bundle means there is nothing to restore, so the method returns after the base
        // class's work.
        super.onViewStateRestored(bundle);
        if (bundle == null) {
            return;
        }
        savedScrollY = bundle.getInt("scrollY");
        // typePosition is restored before showView so the same category is selected again, or
        // reset to 0 if the restored list is shorter.
        typePosition = bundle.getInt("typePosition");
        showView((QuestionType) bundle.getSerializable("questionType"),
                (FaqList) bundle.getSerializable("faqList"));
        // On each layout pass of the question list, if the page has not yet reached the saved
        // offset it scrolls there, then clears savedScrollY. Example: saved 800, first pass at
        // scrollY 0 scrolls to 800 and sets savedScrollY to 0, so later passes compare against 0
        // and do nothing.
        ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (scrollView.getScrollY() < savedScrollY) {
                    scrollView.scrollTo(0, bundle.getInt("scrollY"));
                    savedScrollY = 0;
                }
            }
        };
        questionListView.getViewTreeObserver().addOnGlobalLayoutListener(listener);
    }

    @Override
    public void reFetchData() {
        mPresenter.fetchData();
    }

    /**
     * Error and loading both hide the content and show the empty view; they differ only in the
     * state code passed to handleEmptyView.
     */
    public void showErrorView() {
        swipeRefreshLayout.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.handleEmptyView(1);
    }

    public void showLoading() {
        swipeRefreshLayout.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.handleEmptyView(3);
    }

    /**
     * Called when a category is chosen. It swaps the question list to that category and records
     * its index, so a later showView or a save keeps the same selection.
     */
    public void showQuestionList(QuestionType.Body.Menu menu, int position) {
        questionListAdapter.setData(menu);
        typePosition = position;
    }

    public void showView(QuestionType questionType, FaqList faqList) {
        // A null questionType is ignored, leaving whatever the screen currently shows.
        if (questionType == null) {
            return;
        }
        this.questionType = questionType;
        this.faqList = faqList;
        // Example: typePosition 5 with a menu of 3 becomes 0. With an empty menu it also becomes
        // 0, and the size check below then takes the empty branch.
        if (questionType.getBody() != null && questionType.getBody().getMenu() != null
                && typePosition >= questionType.getBody().getMenu().size()) {
            typePosition = 0;
        }
        questionTypeAdapter.setData(questionType, typePosition);
        faqListAdapter.setData(faqList);

        if (questionType.getBody() != null && questionType.getBody().getMenu() != null) {
            // The question list is filled only when the selected category exists and has at least
            // one question.
            if (questionType.getBody().getMenu().size() > 0 && questionType.getBody().getMenu().get(typePosition) != null && questionType.getBody().getMenu().get(typePosition).getQList() != null && questionType.getBody().getMenu().get(typePosition).getQList().size() > 0) {
                mPresenter.showEvent(null);

                questionListAdapter.setData(questionType.getBody().getMenu().get(typePosition));

                // With isNeedAi, the AI entry replaces quick feedback, and the divider is hidden
                // and record is not bold. The AI entry stays hidden when the person-entry
                // condition holds, since tvPerson is shown then. Without isNeedAi, quick feedback
                // and the divider are shown and both labels are bold.
                if (questionType.getBody().isNeedAi) {
                    if (CommonUtil.isVersionAbove8050300() && PluginRely.isTouFangChannel()) {
                        CommonUtil.hideView(tvAi);
                    } else {
                        CommonUtil.showViews(tvAi);
                    }
                    CommonUtil.hideView(tvFeedback);
                    CommonUtil.hideView(divider);
                    tvRecord.getPaint().setFakeBoldText(false);
                } else {
                    CommonUtil.hideView(tvAi);
                    CommonUtil.showViews(tvFeedback);
                    CommonUtil.showViews(divider);
                    tvRecord.getPaint().setFakeBoldText(true);
                    tvFeedback.getPaint().setFakeBoldText(true);
                }
            } else {
                emptyView.handleEmptyView(2);
            }
        }

        // Both branches end here: the empty view is hidden and reset, the content becomes visible,
        // and any running refresh spinner stops.
        emptyView.setVisibility(View.GONE);
        emptyView.handleEmptyView(0);
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setRefreshing(false);

        // These handlers are reattached on every showView call and read the questionType field
        // when tapped, so they always follow the most recently stored data.
        unbindLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtil.loadUrl(PluginRely.appendURLParam(HelperFragment.this.questionType.getBody().getRedirect().getUnbind()), HelperFragment.this);
                mPresenter.clickEvent("phone_remove", "", "", null);
            }
        });

        changePhoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The change-number page opens only when an activity is attached and the version
                // code is at least 650; the click is logged in every case.
                if (getActivity() != null && CommonUtil.getVersionCode() >= 650) {
                    PluginRely.startActivityOrFragmentForResult(getActivity(), PluginRely.appendURLParam(HelperFragment.this.questionType.getBody().getRedirect().getChange()), null, -1, true);
                }
                mPresenter.clickEvent("phone_change", "", "", null);
            }
        });

        cancelBillingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtil.loadUrl(PluginRely.appendURLParam(HelperFragment.this.questionType.getBody().getRedirect().getCancel()), HelperFragment.this);
                mPresenter.clickEvent("pay_remove", "", "", null);
            }
        });
    }

    // Customer service chat page for the current user
    final String buildServiceUrl() {
        // Builds the query by string concatenation with no encoding step here. partnerid is the
        // user name and is_vip is 1 for a VIP user, otherwise 0. A VIP user therefore gets
        // "&is_vip=1" appended. The caller adds further parameters through appendURLParam.
        int is_vip = PluginRely.getIsVip() ? 1 : 0;

        String url = "https://service.example/chat/pc/v2/index.html?";
        url += "sysnum=" + "YOUR_SYSNUM";
        url += "&channelid=" + "11";
        url += "&partnerid=" + PluginRely.getUserName();
        url += "&is_vip=" + is_vip;
        url += "&uname=" + "青禾用户";
        url += "&custom_title=" + "青禾客服";
        return url;
    }
}
