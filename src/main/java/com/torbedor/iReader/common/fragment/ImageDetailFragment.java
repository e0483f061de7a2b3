/*
 * Shows a full-screen image pager backed by ImageDetailPresenter, where the user can flip the
 * selection of the current image, save it, or, when fromType is 1, crop a cover from the visible
 * area. The constructor creates the presenter, so onCreateView can read the image list, start
 * position, fromType and preview style from it. onCreateView then has detailLayout show the
 * images, registers listeners for page, background-alpha and exit-animation events, and syncs the
 * checkbox, menu count and bar visibility. Clicks go through onClick, and every exit path ends in
 * exitPreview or a finish call that may set result 10001.
 */
package com.torbedor.iReader.common.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.album.model.AlbumRepository;
import com.torbedor.iReader.common.album.model.ImageInfo;
import com.torbedor.iReader.common.presenter.ImageDetailPresenter;
import com.torbedor.iReader.common.util.CommonUtil;
import com.torbedor.iReader.common.view.ImageDetailFrameLayout;
import com.torbedor.iReader.common.widiget.PreviewCheckBox;
import com.torbedor.iReader.compat.bookstore3.CompatUtils;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.titlebar.Menu;
import com.torbedor.iReader.ui.view.widget.titlebar.TitleBar;

public class ImageDetailFragment extends BaseFragment<ImageDetailPresenter> implements View.OnClickListener {
    private ImageDetailFrameLayout detailLayout;
    private PreviewCheckBox checkBox;
    TitleBar titleBar;
    ViewGroup bottomBar;
    View bottomShadow;
    RelativeLayout subscribeBottomBar;
    TextView subscribePicIndex;
    private ImageView downloadButton;
    private TextView selectButton;

    RelativeLayout singleImageBottomBar;
    private TextView cancelButton;
    private TextView confirmButton;


    /**
     * The presenter is built here and not in onCreateView, because onCreateView reads fromType,
     * positions and the image list from mPresenter before anything else.
     */
    public ImageDetailFragment() {
        AlbumRepository albumRepository = AlbumRepository.getInstance(PluginRely.getAppContext());
        setPresenter(new ImageDetailPresenter(albumRepository, this));
    }

    @Override
    public boolean onBackPress() {
        // detailLayout gets the back press first; the fragment exits only if the layout does not
        // consume it, and returning true always marks the back press as handled.
        if (!detailLayout.handleBackPressed()) {
            exitPreview();
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        if (PluginRely.inQuickClick()) {
            return;
        }
        // detailLayout is assigned only in onCreateView, so a click that arrives before the view
        // exists is ignored.
        if (null == detailLayout) {
            return;
        }
        final int currentPosition = detailLayout.getCurrentItem();
        final ImageInfo currentImage = detailLayout.getCurrentImageInfo();
        // The checkbox and the select text share one toggle: the flag is flipped on the ImageInfo,
        // the presenter is told, and the checkbox is then refreshed from the list entry at the
        // current position.
        if (v == checkBox || v == selectButton) {
            if (null != currentImage) {
                currentImage.setSelected(!currentImage.isSelected());
                mPresenter.updateSelectImages(currentImage);
            }
            updateCheckBox(currentPosition);
            // Two-step pulse: scale up to 1.3, and when that finishes the callback scales back to
            // 1, checking checkBox before the second step.
            checkBox.scaleView(0, 1.3f, 0, 1.3f, new Runnable() {
                @Override
                public void run() {
                    if (null != checkBox) {
                        checkBox.scaleView(1.3f, 1, 1.3f, 1, null);
                    }
                }
            });
            // The "complete" menu text and its enabled state follow the selection count that
            // detailLayout reports after the toggle.
            showBtnSelectedCount(detailLayout.getSelectCount());
        } else if (v == downloadButton) {
            if (null != currentImage) {
                detailLayout.savePic(getActivity(), currentImage.getUrl());
            }
        } else if (v == cancelButton) {
            finish();   //关闭当前主页面

        } else if (v == confirmButton) {
            // Crops using the presenter's coverPath, the bitmap currently visible in detailLayout
            // and the border view's rectangle; confirmButton is wired only when fromType is 1.
            mPresenter.saveClipCover(mPresenter.coverPath, detailLayout.getVisibleRectangleBitmap(), detailLayout.mBorderView.getRect(),
                    300, 400);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_detail, container, false);
        detailLayout = view.findViewById(R.id.image_detail_layout);
        int firstPosition = mPresenter.getFirstPosition();
        int selectPosition = firstPosition;
        // In fromType 1 the pager always opens at index 0, whatever the first position is. For
        // example, a first position of 3 still gives a selectPosition of 0.
        if (mPresenter.fromType == 1) {
            selectPosition = 0;
        }

        detailLayout.show(mPresenter.fromType, mPresenter.isNeedShowOriginSize(), selectPosition, mPresenter.getStartBounds(), mPresenter.getImageList());

        detailLayout.setOnExitAnimEndListener(new ImageDetailFrameLayout.OnExitAnimEndListener() {
            @Override
            public void onExit() {
                exitPreview();
            }
        });
        // Fires on each page change: style 1 refreshes the checkbox and title, style 2 refreshes
        // the subscribe index, and other styles change nothing. For position 0 of 5 images,
        // showTitleCount(1, 5) is shown.
        detailLayout.setOnViewPagerChangeListener(new ImageDetailFrameLayout.OnViewPagerChangeListener() {

            @Override
            public void onPageChanged(int position) {

                if (mPresenter.getPreviewStyle() == 1) {
                    updateCheckBox(position);
                    titleBar.setTitle(showTitleCount(position + 1, mPresenter.getImageList() == null ? 0 : mPresenter.getImageList().size()));
                } else if (mPresenter.getPreviewStyle() == 2) {
                    subscribePicIndex.setText(showTitleCount(position + 1, mPresenter.getImageList() == null ? 0 : mPresenter.getImageList().size()));
                }
            }
        });
        detailLayout.setOnBackgroundColorChangedListener(new ImageDetailFrameLayout.OnBackgroundColorChangedListener() {
            @Override
            public void onBackgroundColorChanged(int color) {
                final int alphaValue = 255;
                int alpha = Color.alpha(color);
                // Any alpha below fully opaque 255 hides the bars for the current style. A fully
                // opaque background puts the normal layout back through applyPreviewStyle.
                if (alpha != alphaValue) {
                    switch (mPresenter.getPreviewStyle()) {
                        case 1:
                            setViewsVisibility(View.GONE, titleBar, bottomBar, bottomShadow);
                            break;
                        case 0:
                            setViewsVisibility(View.GONE, titleBar);
                            break;
                        case 2:
                            setViewsVisibility(View.GONE, titleBar, subscribeBottomBar);
                            break;
                        // Style 3 shows singleImageBottomBar, a field that is assigned only in the
                        // fromType 1 block at the end of onCreateView.
                        case 3:
                            setViewsVisibility(View.GONE, titleBar, subscribeBottomBar, bottomShadow);
                            setViewsVisibility(View.VISIBLE, singleImageBottomBar);
                            break;
                    }
                } else {
                    applyPreviewStyle(mPresenter.getPreviewStyle());
                }

            }
        });
        if (mPresenter.getPreviewStyle() == 1) {
            detailLayout.setCanExit(false);    //不允许下滑关闭
        }
        if (!getIsImmersive()) {
            // The status bar height is passed to detailLayout only when the screen is not
            // immersive.
            detailLayout.setStatusBarHeight(PluginRely.getStatusBarHeight());
        }

        // These lookups must stay before the updateCheckBox, showBtnSelectedCount and
        // applyPreviewStyle calls further down, because those calls use checkBox, titleBar and the
        // bars directly.
        bottomBar = view.findViewById(R.id.rl_bottom_bar);
        selectButton = (TextView) view.findViewById(R.id.tv_select);
        subscribeBottomBar = (RelativeLayout) view.findViewById(R.id.rl_subscribe_bottom_bar);
        subscribePicIndex = (TextView) view.findViewById(R.id.tv_subscribe_pic_index);
        downloadButton = (ImageView) view.findViewById(R.id.iv_down_pic);
        bottomShadow = view.findViewById(R.id.bottom_shadow);

        checkBox = view.findViewById(R.id.cb_checkbox);
        titleBar = view.findViewById(R.id.title_bar);
        checkBox.setOnClickListener(this);
        subscribeBottomBar.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        selectButton.setOnClickListener(this);

        Drawable downloadIcon = getResources().getDrawable(R.drawable.icon_pic_download);
        // SRC_IN keeps the icon's shape but paints it with the same color int that is later used
        // for the title text.
        downloadIcon.setColorFilter(-197380, PorterDuff.Mode.SRC_IN);
        downloadIcon.setBounds(0, 0, downloadIcon.getIntrinsicWidth(), downloadIcon.getIntrinsicHeight());
        downloadButton.setBackgroundDrawable(downloadIcon);


        final FragmentActivity activity = getActivity();
        titleBar.setNavigationIcon(R.drawable.back_btn_selector);
        // 使用了沉浸式
        titleBar.setImmersive(getIsImmersive());
        // 开启绘制 StatusBar 背景
        titleBar.enableDrawStatusCover(true);

        // Adds the single menu item that showBtnSelectedCount later enables and relabels. It is
        // created disabled, so nothing can be submitted until a count above zero is shown.
        titleBar.addMenu(new Menu() {
            @Override
            public View getMenuView() {
                int paddingLR = CommonUtil.dipToPixel(activity, 12);

                TextView tv = new TextView(activity);
                tv.setEnabled(false);
                tv.setPadding(paddingLR, 0, paddingLR, 0);
                tv.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT
                        , CommonUtil.dipToPixel(activity, 30)
                ));
                tv.setGravity(Gravity.CENTER);
                tv.setText(R.string.review_btn_complete);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (PluginRely.inQuickClick()) {
                            return;
                        }
                        // Completing returns result 10001 with finishSelf set to true and closes
                        // without the exit animation.
                        Intent intent = new Intent();
                        intent.putExtra("finishSelf", true);
                        setResult(10001, intent);
                        finishWithoutAnimation();
                    }
                });
                return tv;
            }

            public int getRightMargin() {
                return CommonUtil.dipToPixel(activity, 20);
            }
        });


        titleBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitPreview();
            }
        });

        // Index 0 is the menu added above; showBtnSelectedCount relies on the same index and the
        // same TextView cast.
        titleBar.getMenu().get(0).setBackgroundDrawable(CompatUtils.getDrawable(getActivity(), R.drawable.selector_review_publish));
        ((TextView) titleBar.getMenu().get(0)).setTextColor(getResources().getColorStateList(R.color.selector_review_publish));

        // A null image list counts as 0 images, so the title reads as position+1 of 0 rather than
        // failing.
        int size = mPresenter.getImageList() == null ? 0 : mPresenter.getImageList().size();
        titleBar.setTitle(showTitleCount(mPresenter.getFirstPosition() + 1, size));


        titleBar.setTitleColor(-197380);

        if(CompatUtils.isRunningInOppo() ){
            CompatUtils.hideTitleDivider(titleBar);
        }
        // Initial sync: the checkbox for the first position, the menu count, and the bar
        // visibility for the presenter's style.
        updateCheckBox(mPresenter.getFirstPosition());
        showBtnSelectedCount(detailLayout.getSelectCount());
        applyPreviewStyle(mPresenter.getPreviewStyle());

        // Single-image mode shows its own cancel/confirm bar and hides the title, subscribe and
        // bottom bars, overriding what applyPreviewStyle just set.
        if (mPresenter != null && mPresenter.fromType == 1) {
            singleImageBottomBar = (RelativeLayout) view.findViewById(R.id.rl_bottom_for_single_image);
            cancelButton = (TextView) view.findViewById(R.id.tv_cancle);
            confirmButton = (TextView) view.findViewById(R.id.tv_confirm);
            cancelButton.getPaint().setFakeBoldText(true);
            confirmButton.getPaint().setFakeBoldText(true);

            cancelButton.setOnClickListener(this);
            confirmButton.setOnClickListener(this);
            singleImageBottomBar.setVisibility(View.VISIBLE);
            titleBar.setVisibility(View.GONE);
            subscribeBottomBar.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);

        }

        return view;
    }


    public void setViewPagerDrawCacheEnable(boolean drawCacheEnable) {
        // This may be called before onCreateView has assigned detailLayout, in which case it does
        // nothing.
        if(null!= detailLayout)
        detailLayout.setViewPagerDrawCacheEnable(drawCacheEnable);
    }


    /**
     * Any count above zero enables the menu and shows update_count with that number. For example,
     * 3 gives the update_count text with 3, while 0 gives the submit text with the item disabled.
     */
    public void showBtnSelectedCount(int count) {
        String text;
        boolean canPublish = true;
        if (count > 0) {
            text = getString(R.string.update_count, count);
        } else {
            text = getString(R.string.submit);
            canPublish = false;
        }
        titleBar.getMenu().get(0).setEnabled(canPublish);
        ((TextView) titleBar.getMenu().get(0)).setText(text);
    }

    public String showTitleCount(int currentFileCount, int count) {
        // Both numbers are passed to the title_count string resource, so the resource decides the
        // format.
        return getString(R.string.title_count, currentFileCount, count);
    }

    private void updateCheckBox(int position) {
        if (null != mPresenter.getImageList()) {
            // Positions outside 0..size-1, a null list and null entries all leave the checkbox as
            // it is.
            if (position >= 0 && position < (mPresenter.getImageList().size())) {
                final ImageInfo currentInfo = mPresenter.getImageList().get(position);
                if (currentInfo == null) {
                    return;
                }
                checkBox.setSelect(currentInfo.isSelected());
            }
        }
    }

    /**
     * 应用预览样式
     */
    final void applyPreviewStyle(int style) {
        // Style 1 shows the title bar, bottom bar and shadow; style 0 hides the title bar; style 2
        // hides the title bar and shows the subscribe bar with an index built from the first
        // position. Any other value changes nothing.
        switch (style) {
            case 1:
                setViewsVisibility(View.VISIBLE, titleBar, bottomBar, bottomShadow);
                break;
            case 0:
                setViewsVisibility(View.GONE, titleBar);
                break;
            case 2:
                setViewsVisibility(View.GONE, titleBar);
                setViewsVisibility(View.VISIBLE, subscribeBottomBar);
                subscribePicIndex.setText(showTitleCount(mPresenter.getFirstPosition() + 1, mPresenter.getImageList() == null ? 0 : mPresenter.getImageList().size()));
                break;
        }

    }


    private void setViewsVisibility(int visibility, View... views) {
        // Only the varargs array itself is null-checked, so every view passed in must be non-null.
        if (null != views) {
            for (int i = 0; i < views.length; i++) {
                views[i].setVisibility(visibility);
            }
        }

    }

    private void exitPreview(){
        // Result 10001 is set only when the presenter reports that the previous page needs
        // updating.
        if (mPresenter.needUpdatePrePage()) {
            setResult(10001);
        }
        // Style 1 closes with the normal finish and every other style closes without animation.
        // The pending transition is then cleared to 0, 0 in both cases.
        if (mPresenter.getPreviewStyle() == 1) {
            finish();
        } else {
            finishWithoutAnimation();
        }
        getActivity().overridePendingTransition(0, 0);
    }

}
