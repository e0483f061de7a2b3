/*
 * Fragment for editing reading preferences across three linked lists: main types, second-level
 * types and a sliding third-level panel, with a submit button and a title bar carrying an audio
 * play entry and a clear menu. The presenter is attached in the constructor, so the three adapters
 * built in onCreateView all receive it. Public methods push data into the lists, toggle the submit
 * state, recolour the second and third lists by main category, place an indicator beside a
 * second-list row and slide the third panel. Whether any main type is selected drives both the
 * submit button and the clear menu's colour.
 */
package com.torbedor.iReader.common.fragment;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.adapter.ViewHolderAdapter;
import com.torbedor.iReader.common.interfaces.StyleNameProvider;
import com.torbedor.iReader.common.model.MainTypeBean;
import com.torbedor.iReader.common.model.OtherTypeBean;
import com.torbedor.iReader.common.presenter.ModifyReadPreferencePresenter;
import com.torbedor.iReader.common.util.ImageHelper;
import com.torbedor.iReader.common.util.EventTracker;
import com.torbedor.iReader.common.util.CommonUtil;
import com.torbedor.iReader.common.view.PreLoadRecyclerView;
import com.torbedor.iReader.common.view.RecyclerViewScrollListener;
import com.torbedor.iReader.common.view.SecondPreferenceTypeRelativeLayout;
import com.torbedor.iReader.common.widiget.EmptyViewGroup;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.PlayTrendsView;
import com.torbedor.iReader.ui.view.widget.titlebar.Menu;
import com.torbedor.iReader.ui.view.widget.titlebar.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class ModifyReadPreferenceFragment extends BaseFragment<ModifyReadPreferencePresenter>
        implements View.OnClickListener, RecyclerViewScrollListener.IScrollListener {


    private TitleBar                                  titleBar;
    private PreLoadRecyclerView                       mainTypeRecyclerView;
    private PreLoadRecyclerView                       secTypeRecyclerView;
    private PreLoadRecyclerView                       thirdTypeRecyclerView;
    private ImageView                                 thirdIndicator;
    private Menu<PlayTrendsView>                      audioPlayMenu;
    private LinearLayout                              thirdTypeLayout;
    private LinearLayout                              submitLayout;
    /**
     * Package-private so the clear menu's click handler can check whether submitting is enabled.
     */
    TextView                                          selectButton;
    private EmptyViewGroup                            emptyView;
    private LinearLayout                              mainLayout;
    /**
     * Right padding, read from the dp_20 dimension, shared by both title-bar menus and resolved
     * once when the class is initialised.
     */
    static final  int                                 paddingEnd = PluginRely.getDimen(R.dimen.dp_20);


    public ModifyReadPreferenceFragment() {
        super();
        // Set here rather than in onCreateView, so mPresenter is ready when the adapters and
        // listeners there capture it.
        setPresenter(new ModifyReadPreferencePresenter(this));
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_read_preference, container, false);
        selectButton = rootView.findViewById(R.id.btn_select);
        ImageView thirdIndicatorLow = rootView.findViewById(R.id.iv_sec_indicator);
        thirdIndicator = rootView.findViewById(R.id.iv_third_indicator);
        thirdTypeLayout = rootView.findViewById(R.id.ll_third_type);
        submitLayout = rootView.findViewById(R.id.ll_submit);
        mainLayout = rootView.findViewById(R.id.ll_main);
        emptyView = rootView.findViewById(R.id.empty_view);
        // The empty view starts idle; startLoadingAnimation turns it on, and a refetch request
        // reloads data only when a presenter exists.
        emptyView.stopLoadingAnimation();
        emptyView.setReFetchListener(() -> {
            if (mPresenter != null) {
                mPresenter.fetchData();
            }
        });

        titleBar = rootView.findViewById(R.id.title_bar);
        titleBar.setImmersive(getIsImmersive());
        titleBar.enableDrawStatusCover(true);
        titleBar.setNavigationIconDefault();
        titleBar.setNavigationOnClickListener(new ModifyReadPreferenceFragment$3(this));
        titleBar.setBackgroundDrawable(null);
        titleBar.setTitle(R.string.read_preference_title);
        // audioPlayMenu is still null on the first creation, so this does nothing then; when the
        // view is recreated it unregisters the previous menu's view before a new menu replaces it.
        handleAudioPlayEntry(true);
        audioPlayMenu = new ModifyReadPreferenceFragment$4(this);
        titleBar.addMenu(audioPlayMenu);
        // changeSubmitState and handleEmptyView read index 1 of the title bar's menu list as this
        // text view, so it must stay the second menu added.
        Menu<TextView> clearMenu = new ModifyReadPreferenceFragment$5(this);
        titleBar.addMenu(clearMenu);
        // Registers the new menu's view as an audio play entry, creating it through getMenuView;
        // onDestroy undoes this.
        handleAudioPlayEntry(false);
        CommonUtil.setActionBarBackground(titleBar.getNavigationView(), getActivity());
        mainTypeRecyclerView = rootView.findViewById(R.id.prv_main_type);
        secTypeRecyclerView = rootView.findViewById(R.id.prv_sec_type);
        thirdTypeRecyclerView = rootView.findViewById(R.id.prv_third_type);

        // Only the second list reports scroll distances to onScroll, which keeps the third-level
        // indicator beside its row.
        RecyclerViewScrollListener secScrollListener = new RecyclerViewScrollListener();
        secScrollListener.setListener(this);


        // Each list gets its own adapter, all sharing the presenter; setRecyclerViewData later
        // casts each list's adapter back to ViewHolderAdapter.
        ViewHolderAdapter mainPreferenceAdapter = new ViewHolderAdapter(getActivity(), mPresenter);
        ViewHolderAdapter secTypeAdapter = new ViewHolderAdapter(getActivity(), mPresenter);
        ViewHolderAdapter thirdTypeAdapter = new ViewHolderAdapter(getActivity(), mPresenter);
        setupRecyclerView(mainTypeRecyclerView, mainPreferenceAdapter, new RecyclerViewScrollListener());
        setupRecyclerView(secTypeRecyclerView, secTypeAdapter, secScrollListener);
        setupRecyclerView(thirdTypeRecyclerView, thirdTypeAdapter, new RecyclerViewScrollListener());
        selectButton.setOnClickListener(this);
        if(rootView.getViewTreeObserver() != null) {
            // Before the first draw, shifts the third panel right by the second list's measured
            // width and then removes itself; doThirdPanelAnimation moves the panel from there.
            rootView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if(thirdTypeLayout != null) {
                        rootView.getViewTreeObserver().removeOnPreDrawListener(this);
                        thirdTypeLayout.setTranslationX(secTypeRecyclerView.getMeasuredWidth());
                    }
                    // Returning false cancels the current drawing pass, so that frame is skipped
                    // while the new translation takes effect.
                    return false;
                }
            });
        }
   return rootView;
    }


    public void showThirdIndicator() {
        if(thirdIndicator != null) {
            thirdIndicator.setVisibility(View.VISIBLE);
        }
    }

    /**
     * INVISIBLE rather than GONE, so the indicator keeps its place in the layout while hidden.
     */
    public void hideThirdIndicator() {
        if(thirdIndicator != null) {
            thirdIndicator.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the audio menu view that onCreateView added as a play entry.
        handleAudioPlayEntry(true);
    }

    public void handleAudioPlayEntry(boolean isRemove) {
        if (audioPlayMenu != null) {
            if (isRemove) {
                PluginRely.removeViewAudioPlayEntry(audioPlayMenu.getMenuView());
            } else {
                PluginRely.addViewAudioPlayEntry(audioPlayMenu.getMenuView());
            }
        }
    }


    public void notifyMainPreferenceDataChanged(ArrayList<MainTypeBean> mainPreferenceList) {
        // A null or empty list is ignored, leaving the current list and submit state as they were.
        if (mainPreferenceList != null && !mainPreferenceList.isEmpty()) {
            if (mPresenter != null) {
                setRecyclerViewData(mainTypeRecyclerView, mainPreferenceList);
                changeSubmitState(mainPreferenceList);
            }
        }
    }

    public void notifyOtherPreferenceDataChanged(boolean isThirdPreference, boolean scrollToTop, ArrayList<OtherTypeBean> secPreferenceList) {
        if (secPreferenceList != null && !secPreferenceList.isEmpty()) {
            PreLoadRecyclerView preLoadRecyclerView;
            // The flag picks the target list: the third-level panel when true, the second list
            // otherwise; both hold OtherTypeBean items.
            if (isThirdPreference) {
                preLoadRecyclerView = thirdTypeRecyclerView;
            } else {
                preLoadRecyclerView = secTypeRecyclerView;
            }
            setRecyclerViewData(preLoadRecyclerView, secPreferenceList);
            if(scrollToTop) {
                // The scroll is posted 50 ms later rather than run inline, after the adapter has
                // been told of the new data.
                preLoadRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        preLoadRecyclerView.scrollToPosition(0);
                    }
                }, 50);
            }
        }
    }

    /**
     * Rebinds the second list's items with a string payload instead of a full rebind, and needs
     * each item view to be a SecondPreferenceTypeRelativeLayout. Example: selected, with names at
     * left 12 and 40 and check boxes at 300 and 320, the payload is 1#12#40#300#320; with no first
     * visible view it is just 1.
     */
    public void notifySecPreferenceLocalRefresh(boolean isSelect) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) secTypeRecyclerView.getLayoutManager();
        // payload: selection flag followed by the left offsets of the first visible item's views
        StringBuilder payLoad = new StringBuilder(isSelect ? "1" : "0");
        SecondPreferenceTypeRelativeLayout view = (SecondPreferenceTypeRelativeLayout) layoutManager.findViewByPosition(layoutManager.findFirstVisibleItemPosition());
        if(view != null) {
            payLoad.append("#");
            payLoad.append(view.mTvExpandName.getLeft());
            payLoad.append("#");
            payLoad.append(view.mTvCloseName.getLeft());
            payLoad.append("#");
            payLoad.append(view.mExpandCheckBox.getLeft());
            payLoad.append("#");
            payLoad.append(view.mCloseCheckBox.getLeft());
        }
        // Spans every item the layout manager counts, so each rebound row receives offsets taken
        // from the first visible row.
        secTypeRecyclerView.getAdapter().notifyItemRangeChanged(0, layoutManager.getItemCount(),payLoad.toString());
    }


    /**
     * Shows the submit area and enables submitting when at least one main type is selected; null
     * or empty input leaves it disabled.
     */
    public void changeSubmitState(ArrayList<MainTypeBean> preferenceList) {
        submitLayout.setVisibility(View.VISIBLE);
        boolean isSelect = false;
        if (preferenceList != null && !preferenceList.isEmpty()) {
            for (int i = 0; i < preferenceList.size(); i++) {
                if (preferenceList.get(i).isSelect()) {
                    isSelect = true;
                    break;
                }
            }
        }
        selectButton.setEnabled(isSelect);
        // The clear text takes the h1 colour when something is selected and the h3 colour
        // otherwise.
        if(titleBar.getMenu() != null && titleBar.getMenu().size() > 1) {
            ((TextView)titleBar.getMenu().get(1)).setTextColor(isSelect ? getResources().getColor(R.color.item_h1_text_color) : getResources().getColor(R.color.item_h3_text_color));
        }
    }



    /**
     * Looks the main category id up in the light and dark colour maps separately; an id missing
     * from a map leaves that list's background unchanged.
     */
    public void changeRecyclerViewBg(String mainCategoryId) {
        if(ImageHelper.typeLightColorMap.keySet().contains(mainCategoryId)) {
            if(secTypeRecyclerView != null) {
                secTypeRecyclerView.setBackgroundColor(ImageHelper.typeLightColorMap.get(mainCategoryId));
            }
        }
        if(ImageHelper.typeDarkColorMap.keySet().contains(mainCategoryId)) {
            if(thirdTypeRecyclerView != null) {
                thirdTypeRecyclerView.setBackgroundColor(ImageHelper.typeDarkColorMap.get(mainCategoryId));
            }
        }
    }

    public void changeIndicatorLocation(OtherTypeBean parent, int position) {
        // Hidden first, then repositioned; neither step shows it again, so showThirdIndicator must
        // be called for it to appear.
        hideThirdIndicator();
        realChangeIndicatorLocation(parent,position);
    }

    public void realChangeIndicatorLocation(OtherTypeBean parent, int position) {
        if(secTypeRecyclerView != null) {
            // Tints the indicator with the parent's colour from the same dark map that colours the
            // third list.
            if (ImageHelper.typeDarkColorMap.keySet().contains(parent.parentId)) {
                thirdIndicator.setColorFilter(ImageHelper.typeDarkColorMap.get(parent.parentId), PorterDuff.Mode.SRC_IN);
            }
            LinearLayoutManager layoutManager = (LinearLayoutManager) secTypeRecyclerView.getLayoutManager();
            View targetView = layoutManager.findViewByPosition(position);
            if (targetView != null) {
                // Centres the indicator on the row: with the row at y 200, 120 tall, and the
                // indicator 40 tall, y is 200 + (120 - 40) / 2 = 240. The height difference is
                // halved in integer arithmetic.
                thirdIndicator.setY(targetView.getY() + (targetView.getMeasuredHeight() - thirdIndicator.getMeasuredHeight()) / 2);
            } else {
                // The row has no view, for example because it is scrolled off screen, so the
                // indicator is hidden.
                hideThirdIndicator();
            }
        }
    }

    /**
     * Sets the third panel's x offset from the third list's width W and a slide fraction. Opening
     * maps fractions 0 to 1 onto 0.48W to W, and closing maps them onto W to 0.48W. With W of 500
     * and a fraction of 0.5, opening gives 130 + 240 = 370 and closing gives -130 + 500 = 370.
     */
    public void doThirdPanelAnimation(boolean isOpen, float slideAnimationOffset) {
        float translateX;
        float recyclerWith = thirdTypeRecyclerView.getMeasuredWidth();
        float secTypeRecyclerMoveX = 0;
        if(isOpen) {
            secTypeRecyclerMoveX  = recyclerWith * 0.48f;
        } else {
            secTypeRecyclerMoveX  = recyclerWith;
        }
        float thirdTypeMoveX = recyclerWith * 0.52f;
        if(!isOpen) {
            thirdTypeMoveX = - thirdTypeMoveX;
        }
        translateX = thirdTypeMoveX * slideAnimationOffset  + secTypeRecyclerMoveX;
        thirdTypeLayout.setTranslationX(translateX);
    }

    /**
     * State 0 shows the main content; any other state hides it and makes the clear text
     * transparent. The empty view receives every state, including 0.
     */
    public void handleEmptyView(int state) {
        if(state == 0) {
            mainLayout.setVisibility(View.VISIBLE);
        } else {
            mainLayout.setVisibility(View.GONE);
            if(titleBar.getMenu() != null && titleBar.getMenu().size() > 1) {
                ((TextView)titleBar.getMenu().get(1)).setTextColor(Color.TRANSPARENT);
            }
        }
        emptyView.handleEmptyView(state);
    }

    public void startLoadingAnimation() {
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.startLoadingAnimation();
        }
    }

    /**
     * Gives a list its adapter, a vertical LinearLayoutManager, no overscroll effect and the
     * scroll listener through CommonUtil; a null list or adapter skips setup.
     */
    private void setupRecyclerView(PreLoadRecyclerView rv, RecyclerView.Adapter adapter, RecyclerViewScrollListener scrollListener) {
        if (adapter == null || rv == null) {
            return;
        }
        rv.setAdapter(adapter);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv.setOverScrollMode(View.OVER_SCROLL_NEVER);
        CommonUtil.setPauseOnScrollListener(rv, scrollListener);
        // With no item animator, payload refreshes and data changes redraw rows without change
        // animations.
        rv.setItemAnimator(null);
    }


    /**
     * Replaces the adapter data and redraws all rows. It returns the same list, or null when the
     * list is null or empty or there is no presenter, and in that case the adapter is left
     * untouched.
     */
    @SuppressWarnings("unchecked")
    private <T extends StyleNameProvider> List<T> setRecyclerViewData(PreLoadRecyclerView rv, List<T> data) {
        if (data == null || data.isEmpty() || mPresenter == null) {
            return null;
        }
        ViewHolderAdapter adapter = (ViewHolderAdapter) rv.getAdapter();
        adapter.setData(data);

        adapter.notifyDataSetChanged();

        return data;
    }

    @Override
    public void onClick(View v) {
        // A tap that PluginRely judges too quick is ignored.
        if (PluginRely.inQuickClick()) {
            return;
        }
        if (v != null && v == selectButton) {
            // Reports the chosen preferences, records in shared preferences that the reading
            // preference was changed, and logs an open click event.
            mPresenter.doReportPreference();
            PluginRely.setSPBoolean("is_change_read_preference", true);
            EventTracker.eventClick("read_prefer", "阅读偏好页面",
                    "", "open",
                    "", "", "", "", "", "",
                    "entry", String.valueOf(2));
        }
    }


    @Override
    public void onScroll(int scrollY) {
        // Moves the indicator by the opposite of the second list's scroll delta, so y 240 with a
        // scroll of 30 becomes 210 and the indicator stays beside its row.
        float y = thirdIndicator.getY();
        thirdIndicator.setY(y - scrollY);
    }
}
