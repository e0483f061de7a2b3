/*
 * Shows a full-screen, swipeable preview of images held by ImageDetailPresenter, paged through
 * ImagePreviewAdapter in a ViewPager. The presenter's preview style (0, 1, 2, MODE_INTERFACE or
 * MODE_DELETE_SELECT) decides which title, bars and menu items appear, and how each page change
 * updates the position counter. The presenter drives loading through the show*View methods and
 * notifyDataChange. User clicks on the checkbox, download icon and retry view all arrive at
 * onClick(View). When the presenter reports that the previous page needs refreshing, exits set
 * result 10001.
 */
package com.torbedor.iReader.common.album;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.adapter.ImagePreviewAdapter;
import com.torbedor.iReader.common.album.model.AlbumRepository;
import com.torbedor.iReader.common.album.model.ImageInfo;
import com.torbedor.iReader.common.util.CommonUtil;
import com.torbedor.iReader.common.util.ImageUtil;
import com.torbedor.iReader.common.view.LoadingPreViewImageView;
import com.torbedor.iReader.common.widiget.EmptyView;
import com.torbedor.iReader.common.widiget.PreviewCheckBox;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.extension.view.ZYViewPager;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.titlebar.Menu;
import com.torbedor.iReader.ui.view.widget.titlebar.TitleBar;

/**
 * Serves as the presenter's view and as listener for plain clicks, adapter events and the empty
 * view's retry and close callbacks. The no-argument onClick() comes from EmptyView and closes the
 * preview.
 */
public class ImageDetailFragment extends BaseFragment<ImageDetailPresenter> implements View.OnClickListener, ImagePreviewAdapter.Listener, EmptyView.OnViewClickListener {

    /**
     * Preview styles compared with getPreviewStyle(); the other styles are the bare literals 0, 1
     * and 2 used throughout this class.
     */
    public static final int MODE_INTERFACE = 3;
    public static final int MODE_DELETE_SELECT = 4;

    ZYViewPager viewPager;
    ImagePreviewAdapter adapter;

    PreviewCheckBox checkBox;

    private EmptyView emptyView;

    private TextView selectView;

    /**
     * Built lazily by the MODE_DELETE_SELECT menu and reused on later getMenuView calls.
     */
    ImageView deleteView;
    private RelativeLayout subscribeBottomBar;
    TextView subscribePicIndex;
    private ImageView downloadIcon;

    /**
     * Created only inside the style-1 menu, so in every other style it stays null and
     * showBtnSelectedCount changes nothing on screen.
     */
    TextView submitButton;
    private TextView centerTitle;
    TitleBar titleBar;
    private ViewGroup bottomBar;
    private View rootView;

    /**
     * The presenter is built with the app-wide repository before any view exists, so mPresenter is
     * ready when onCreateView reads its style and position.
     */
    public ImageDetailFragment() {
        AlbumRepository repository = AlbumRepository.getInstance(PluginRely.getAppContext());
        setPresenter(new ImageDetailPresenter(repository,this));
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_image_detail, container, false);

        bottomBar =(ViewGroup) rootView.findViewById(R.id.rl_bottom_bar);
        emptyView = (EmptyView) rootView.findViewById(R.id.empty_view);
        emptyView.setTipColor(Color.WHITE);
        centerTitle = (TextView) rootView.findViewById(R.id.center_title_tv);
        selectView = (TextView) rootView.findViewById(R.id.tv_select);
        subscribeBottomBar = (RelativeLayout) rootView.findViewById(R.id.rl_subscribe_bottom_bar);
        subscribePicIndex = (TextView) rootView.findViewById(R.id.tv_subscribe_pic_index);
        downloadIcon = (ImageView) rootView.findViewById(R.id.iv_down_pic);
        viewPager = (ZYViewPager) rootView.findViewById(R.id.view_pager);
        checkBox = (PreviewCheckBox) rootView.findViewById(R.id.cb_checkbox);
        titleBar = (TitleBar) rootView.findViewById(R.id.title_bar);
        checkBox.setOnClickListener(this);
        subscribeBottomBar.setOnClickListener(this);
        downloadIcon.setOnClickListener(this);
        selectView.setOnClickListener(this);
        emptyView.setOnViewClickListener(this);
        emptyView.setTips(getString(R.string.tip_network_error),getString(R.string.tip_no_pic));

        // The adapter is given the presenter's preview bean, so pages and selection flags come
        // from the data the presenter holds.
        adapter = new ImagePreviewAdapter(getActivity(), this,mPresenter.getPreviewBean());
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (mPresenter.getPreviewStyle() == 1
                ) {
                    updateCheckBox(position);
                    titleBar.setTitle(showTitleCount(position + 1, adapter.getCount()));
                } else if (mPresenter.getPreviewStyle() == 2) {
                    subscribePicIndex.setText(showTitleCount(position + 1, adapter.getCount()));
                } else if (mPresenter.getPreviewStyle() == 0) {
                    titleBar.setTitle(showTitleCount(position + 1, adapter.getCount()));
                } else if (mPresenter.getPreviewStyle() == ImageDetailFragment.MODE_INTERFACE) {
                    titleBar.setTitle(showTitleCount(position + 1, adapter.getCount()));
                    setCenterTitle(position);
                } else if (mPresenter.getPreviewStyle() == ImageDetailFragment.MODE_DELETE_SELECT) {
                    titleBar.setTitle(showTitleCount(position + 1, adapter.getCount()));
                }
                // Runs for every style, after the labels are updated.
                adapter.onPageSelected(viewPager, position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Styles 1, 2 and MODE_DELETE_SELECT keep two pages built on each side; styles 0 and
        // MODE_INTERFACE use the pager's default.
        if (mPresenter.getPreviewStyle() != MODE_INTERFACE &&
                mPresenter.getPreviewStyle() != 0){
            viewPager.setOffscreenPageLimit(2);
        }

        updateIvDownIcon();
        // Jumps to the presenter's starting page before the title below reads the same position.
        initCurrentPosition();

        titleBar.setNavigationIcon(R.drawable.back_btn_selector);
        titleBar.setImmersive(getIsImmersive());
        titleBar.enableDrawStatusCover(true);
        titleBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitPreview(false);
            }
        });
        titleBar.setTitleColor(0xFFFCFCFC);
        // The position is zero-based, hence the +1; MODE_INTERFACE later replaces this title with
        // blanks.
        titleBar.setTitle(showTitleCount(mPresenter.getCurrentPosition() + 1, adapter.getCount()));
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) centerTitle.getLayoutParams();
        // When immersive, the centre caption is pushed below the status bar so the two don't
        // overlap.
        params.topMargin = getIsImmersive() ? PluginRely.getStatusBarHeight() : 0;
        centerTitle.setLayoutParams(params);

        // The range check inside updateCheckBox leaves the checkbox as is when there is no data
        // yet.
        updateCheckBox(mPresenter.getCurrentPosition());

        // Style values outside these cases keep the visibility set in the layout file.
        switch (mPresenter.getPreviewStyle()) {
            case 0:
                setViewsVisibility(View.VISIBLE, titleBar, viewPager);
                setViewsVisibility(View.GONE, emptyView, centerTitle);
                setViewsVisibility(mPresenter.canSaveForInterfaceMode ? View.VISIBLE : View.GONE, subscribeBottomBar);
                break;
            case 2:
                setViewsVisibility(View.GONE, titleBar, emptyView, centerTitle);
                setViewsVisibility(View.VISIBLE, subscribeBottomBar);
                subscribePicIndex.setText(showTitleCount(mPresenter.getCurrentPosition() + 1, adapter.getCount()));
                break;
            case 1:
                final FragmentActivity context = getActivity();
                // The null check stops a second submit menu being added if the view is rebuilt
                // while the field still holds the old button.
                if (submitButton == null) {
                    titleBar.addMenu(new Menu() {
                        @Override
                        public View getMenuView() {
                            int padding = CommonUtil.dipToPixel(context, 12);
                            submitButton = new TextView(context);
                            submitButton.setBackgroundResource(R.drawable.selector_review_publish);
                            submitButton.setTextColor(ImageDetailFragment.this.getResources().getColorStateList(R.color.selector_review_publish));
                            // Starts disabled; showBtnSelectedCount enables it once at least one
                            // image is selected.
                            submitButton.setEnabled(false);
                            submitButton.setPadding(padding, 0, padding, 0);
                            submitButton.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                    CommonUtil.dipToPixel(context, 30)));
                            submitButton.setGravity(Gravity.CENTER);
                            submitButton.setText(R.string.review_btn_complete);
                            submitButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);

                            submitButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Ignores repeated taps in quick succession.
                                    if (PluginRely.inQuickClick()) return;
                                    Intent intent = new Intent();
                                    // The result carries finishSelf=true with code 10001, and the
                                    // fragment closes without an exit animation.
                                    intent.putExtra("finishSelf", true);
                                    ImageDetailFragment.this.setResult(10001, intent);
                                    ImageDetailFragment.this.finishWithoutAnimation();
                                }
                            });
                            return submitButton;
                        }

                        public int getRightMargin() {
                            return CommonUtil.dipToPixel(context, 20);
                        }
                    });
                }
                setViewsVisibility(View.VISIBLE, titleBar, bottomBar,viewPager);
                setViewsVisibility(View.GONE, emptyView, centerTitle);
                break;
            case MODE_INTERFACE:
                setViewsVisibility(View.VISIBLE, titleBar, viewPager, emptyView, centerTitle);
                setViewsVisibility(mPresenter.canSaveForInterfaceMode ? View.VISIBLE : View.GONE, subscribeBottomBar);
                // MODE_INTERFACE starts with blank titles; notifyDataChange and onPageSelected
                // fill them once items are known.
                titleBar.setTitle("  ");
                centerTitle.setText("");
                break;
            case MODE_DELETE_SELECT:
                setViewsVisibility(View.VISIBLE, titleBar, viewPager);
                setViewsVisibility(View.GONE, emptyView, centerTitle);
                titleBar.addMenu(new Menu() {

                    @Override
                    public View getMenuView() {
                        if (deleteView == null){
                            deleteView = new ImageView(getActivity());
                            deleteView.setImageResource(R.drawable.icon_del_pic);
                            deleteView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT));
                            deleteView.setPadding(CommonUtil.dipToPixel(getActivity(), 10),
                                    CommonUtil.dipToPixel(getActivity(), 10),
                                    CommonUtil.dipToPixel(getActivity(), 10),
                                    CommonUtil.dipToPixel(getActivity(), 10));
                            deleteView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    if (PluginRely.inQuickClick()) return;
                                    mPresenter.showDeleteDialog();
                                }
                            });

                        }
                        return deleteView;
                    }

                });
                break;
        }


        // Brings the submit button in line with any images already selected.
        showBtnSelectedCount(adapter.getSelectCount());
        emptyView.setBackgroundDrawable(null);

        return rootView;
    }

    /**
     * Shows the disabled icon while the presenter's mDisableDownloadPic flag is set. It does
     * nothing before onCreateView has found the icon.
     */
    public void updateIvDownIcon() {
        if (downloadIcon != null) {
            downloadIcon.setImageResource(mPresenter.mDisableDownloadPic ? R.drawable.icon_pic_dis_download : R.drawable.icon_pic_download);
        }
    }

    /**
     * Moves the pager to the presenter's position; does nothing before the pager exists.
     */
    public void initCurrentPosition() {
        if (viewPager != null) {
            viewPager.setCurrentItem(mPresenter.getCurrentPosition());
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching the adapter lets the pager release its page views together with the fragment's
        // view.
        if (viewPager != null) {
            viewPager.setAdapter(null);
        }
    }

    /**
     * Null entries are skipped, so callers can pass views a layout may lack.
     */
    private static void setViewsVisibility(int visibility, View... views) {
        for (View v : views) {
            if (v != null) {
                v.setVisibility(visibility);
            }
        }
    }

    /**
     * Formats a one-based index and a total through the title_count string resource.
     */
    public String showTitleCount(int n, int size) {
        return getString(R.string.title_count, n, size);
    }

    /**
     * Shows the current item's title as the caption. It hides the caption when there is no
     * adapter, no item at that position, or an empty title.
     */
    public void setCenterTitle(int pos) {
        if (centerTitle != null) {
            if (adapter != null) {
                ImageInfo item = adapter.getItem(pos);
                if (item != null && !TextUtils.isEmpty(item.title)) {
                    centerTitle.setVisibility(View.VISIBLE);
                    centerTitle.setText(item.title);
                } else {
                    centerTitle.setVisibility(View.GONE);
                }
            } else {
                centerTitle.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A positive count enables the button with update_count, e.g. 3 selected gives update_count
     * filled with 3. Zero or less shows submit and disables the button.
     */
    public void showBtnSelectedCount(int count) {
        boolean isEnable = true;
        String text;
        if (count > 0) {
            text = getString(R.string.update_count, count);
        } else {
            text = getString(R.string.submit);
            isEnable = false;
        }

        if (submitButton != null) {
            submitButton.setEnabled(isEnable);
            submitButton.setText(text);
        }

    }

    /**
     * Reads the flag only for an in-range, non-null item, so an empty or shrinking list leaves the
     * checkbox unchanged.
     */
    private void updateCheckBox(int pos) {
        if (adapter.getData() != null && pos >= 0 && pos < adapter.getCount()
                && adapter.getData().get(pos) != null) {
            checkBox.setSelect(adapter.getData().get(pos).isSelected());
        }
    }

    private void exitPreview(boolean fromBack) {
        // in preview style 1 a back-triggered exit is ignored
        if (fromBack && mPresenter.getPreviewStyle() == 1) {
            return;
        }
        // The result is set before finishing so the caller receives it.
        if (mPresenter.needUpdatePrePage()) {
            setResult(10001);
        }
        // Style 1 closes with the normal animation and the others close without one.
        // overridePendingTransition(0,0) then suppresses the activity transition.
        if (mPresenter.getPreviewStyle() == 1) {
            finish();
        } else {
            finishWithoutAnimation();
        }
        getActivity().overridePendingTransition(0,0);
    }

    @Override
    public void onClick() {
        exitPreview(true);
    }

    @Override
    public void onClick(View v) {
        // Quick repeat taps and clicks arriving before the pager and adapter exist are dropped.
        if (PluginRely.inQuickClick()) return;
        if (viewPager == null || adapter == null) return;
        int selectPosition = viewPager.getCurrentItem();
        ImageInfo info = adapter.getItem(selectPosition);
        // Toggling flips the current item's flag and reports it to the presenter. It then
        // refreshes the checkbox, plays a pop scale from 0 to 1.3 and back to 1, updates the
        // submit count and redraws the pages.
        if (v == checkBox || v == selectView) {
            if (info != null) {
                if (adapter.getData() != null && adapter.getData().get(selectPosition) != null) {
                    adapter.getData().get(selectPosition).setSelected(!info.isSelected());
                    mPresenter.updateSelectImages(adapter.getData().get(selectPosition));
                }
            }
            updateCheckBox(selectPosition);
            checkBox.scaleView(0f, 1.3f, 0f, 1.3f, new Runnable() {
                @Override
                public void run() {
                    if (checkBox != null) {
                        checkBox.scaleView(1.3f, 1f, 1.3f, 1f, null);
                    }
                }
            });
            showBtnSelectedCount(adapter.getSelectCount());
            adapter.notifyDataSetChanged();

        } else if (v == downloadIcon){
            if (info != null){
                if (mPresenter.mDisableDownloadPic){
                    if (!TextUtils.isEmpty(mPresenter.mDisableDownloadPicWarning)){
                        PluginRely.showToast(mPresenter.mDisableDownloadPicWarning);
                    }
                }else {
                    ImageUtil.saveImageToGallery(getActivity(), info.getUrl());
                }
            }
        } else if (v == emptyView.mErrorView){
            showLoadingView();
            mPresenter.fetchImageList();
        }

    }

    @Override
    protected boolean enableGesture() {
        return true;
    }

    @Override
    protected int onCreateAnimation(boolean enter) {
        // Only styles other than 1 use anim_enter_preview, and only on enter; exits and style 1
        // use the base animation.
        return (mPresenter.getPreviewStyle()  == 1 || !enter) ? super.onCreateAnimation(enter): R.anim.anim_enter_preview;
    }

    /**
     * Always consumes back. In styles other than 1, back is passed to the current page's image as
     * a single click when a page view exists, and otherwise goes to exitPreview(true). Style 1
     * passes false, so its back-triggered exit is not ignored.
     */
    public boolean onBackPress() {
        if (mPresenter.getPreviewStyle()  != 1 && adapter != null) {
            // The cast expects the adapter's current view to be a LoadingPreViewImageView.
            LoadingPreViewImageView currentImageView = (LoadingPreViewImageView) adapter.getCurView();
            if (currentImageView != null) {
                currentImageView.mIvPic.onSingleClick();
            } else {
                exitPreview(true);
            }
        } else {
            exitPreview(false);
        }
        return true;
    }

    /**
     * While loading, the empty view shows progress and the pager and both bottom bars are hidden.
     */
    public void showLoadingView() {
        if (emptyView != null){
            emptyView.loading();
        }
        if (viewPager != null){
            viewPager.setVisibility(View.GONE);
        }
        setViewsVisibility(View.GONE, viewPager, bottomBar,subscribeBottomBar);
    }

    /**
     * Same hiding as the loading state, with the empty view switched to its error tip.
     */
    public void showLoadingFailView() {
        if (emptyView != null){
            emptyView.loadError();
        }
        setViewsVisibility(View.GONE, viewPager, bottomBar,subscribeBottomBar);
    }

    /**
     * The list loaded with no items: the empty view shows its no-picture tip and the pager and
     * bars stay hidden.
     */
    public void showEmptyView() {
        if (emptyView != null){
            emptyView.loadSuccess(true);
        }
        setViewsVisibility(View.GONE, viewPager, bottomBar,subscribeBottomBar);
    }

    /**
     * Brings the pager back, and shows the save bar only when the presenter allows saving. The
     * style-1 bottom bar is not restored here.
     */
    public void showLoadedSuccessView() {
        if (emptyView != null){
            emptyView.loadSuccess();
        }
        if (viewPager != null){
            viewPager.setVisibility(View.VISIBLE);
        }
        setViewsVisibility(mPresenter.canSaveForInterfaceMode ? View.VISIBLE : View.GONE, subscribeBottomBar);
    }

    /**
     * Redraws pages first so getCount reflects new data. The title and MODE_INTERFACE caption are
     * refreshed only when at least one item exists; an empty list leaves them as they were.
     */
    public void notifyDataChange() {
        adapter.notifyDataSetChanged();
        if (adapter.getCount() > 0){
            int currentItem = viewPager.getCurrentItem();
            if (mPresenter.getPreviewStyle() == MODE_INTERFACE){
                setCenterTitle(currentItem);
            }
            titleBar.setTitle(showTitleCount(currentItem + 1,adapter.getCount()));
        }
    }

    @Override
    public void onDestroy() {
        // Setting the result here too means exits that bypass exitPreview still report the need to
        // refresh.
        if (mPresenter.needUpdatePrePage()){
            setResult(10001);
        }
        super.onDestroy();
    }
}
