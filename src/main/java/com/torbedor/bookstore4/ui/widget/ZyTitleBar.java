/*
 * A custom ViewGroup title bar that places an optional navigation view at the left, an optional
 * title, menu views stacked inward from the right, and any other children by horizontal gravity in
 * the space left between them. Each child's LayoutParams carries a placement flag: 1 marks views
 * added through the bar's own methods and placed explicitly, and 0 marks views placed by gravity.
 * onMeasure sums widths and takes the largest height under a per-child height cap, and onLayout
 * packs the slots in a fixed order and then places the left, right and centered gravity groups. In
 * immersive mode statusBarHeight pushes every child down, and dispatchDraw paints a cover
 * rectangle over that strip. Theme changes and setColorFilter recolor the navigation, title and
 * menu views together.
 */
package com.torbedor.bookstore4.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.torbedor.bookstore4.util.Util;
import com.torbedor.iReader.common.R;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.theme.listener.OnThemeChangedListener;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.ThemeUtil;
import com.torbedor.iReader.ui.view.widget.titlebar.ITitlebarMenu;
import com.torbedor.iReader.ui.view.widget.titlebar.Menu;

import com.torbedor.iReader.compat.bookstore3.CompatUtils;

import java.util.ArrayList;
import java.util.List;

public class ZyTitleBar extends ViewGroup implements OnThemeChangedListener {

    public static final int DEFAULT_TITLE_COLOR = 0xFF222222;
    /**
     * The inset, the maximum button height and the navigation paddings are in dp and converted to
     * pixels in init; the text size is applied in sp when the title view is created.
     */
    public static final int DEFAULT_CONTENTINSET = 13;
    public static final int DEFAULT_MAX_BUTTON_HEIGHT = 80;
    public static final int DEFAULT_TEXT_SIZE = 17;
    public static final int DEFAULT_NAV_PADDING_LEFT = 16;
    public static final int DEFAULT_NAV_PADDING_RIGHT = 21;
    /**
     * Right-side menu views in the order they were added; onLayout places the first visible one
     * rightmost and each later one to its left.
     */
    private final ArrayList<View> menuViews = new ArrayList<>();
    /**
     * Scratch list refilled by collectViewsByGravity for each gravity group during onLayout and
     * cleared at the end of the pass.
     */
    private final ArrayList<View> layoutViews = new ArrayList<>();
    /**
     * Kept so that a title view created later starts with the last color set on the bar.
     */
    public ColorStateList mTitleTextColor;

    // ActionBar
    private View navigationView;
    /**
     * Created lazily by setTitleInternal; it stays non-null after removal, so it can be re-added
     * later.
     */
    private TextView titleView;
    /**
     * Set only by setNavigationIcon(int), so that setColorFilter can tint that drawable directly.
     */
    private Drawable navigationIconDrawable;

    // ActionBar Layout
    private int defaultGravity = Gravity.START | Gravity.CENTER_VERTICAL;
    /**
     * In pixels. Measurement reserves at least this much on the left, and layout keeps gravity
     * children to the right of it.
     */
    private int contentInsetLeft;
    private int contentInsetRight;
    /**
     * Cap in pixels for the height of any child whose height spec is not EXACTLY; see
     * measureChild.
     */
    private int maxButtonHeight;
    /**
     * When true, the bar measures to zero height if no visible child has a positive measured size.
     */
    private boolean collapsible;
    /**
     * True once the title has been created through setTitleCenter; the title is then measured and
     * laid out as a centered gravity child rather than in the left slot.
     */
    private boolean titleCentered;

    //Navigation
    private int navHorizontalPaddingLeft;
    private int navHorizontalPaddingRight;
    private int navVerticalPaddingTop;
    private int navVerticalPaddingBottom;
    /**
     * Lets callers turn off the status bar cover without leaving immersive mode.
     */
    private boolean drawStatusCover = true;
    //Title
    private int titlePadding;
    private CharSequence title;
    /**
     * Zero unless immersive; added above the content both in the measured height and in every
     * child's top.
     */
    private int statusBarHeight;
    private boolean immersive;
    /**
     * Paint for the cover strip; its color comes from PluginRely at init and on theme change, or
     * from setStatusBarColor.
     */
    private Paint statusBarPaint;

    public ZyTitleBar(Context context) {

        super(context);
        init(context);
    }

    public ZyTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Every constructor runs init. The bar reads no styled attributes of its own; only the
     * children's LayoutParams read XML attributes.
     */
    public ZyTitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Converts the dp defaults to pixels for this context. The vertical navigation paddings and
     * the title padding start at zero.
     */
    private void init(Context c) {
        mTitleTextColor = getResources().getColorStateList(R.color.color_common_text_primary);
        maxButtonHeight = Util.dipToPixel(c, DEFAULT_MAX_BUTTON_HEIGHT);
        contentInsetLeft = Util.dipToPixel(c, DEFAULT_CONTENTINSET);
        navHorizontalPaddingLeft = Util.dipToPixel(c, DEFAULT_NAV_PADDING_LEFT);
        navHorizontalPaddingRight = Util.dipToPixel(c, DEFAULT_NAV_PADDING_RIGHT);
        navVerticalPaddingTop = 0;
        navVerticalPaddingBottom = 0;
        titlePadding = 0;
        contentInsetRight = Util.dipToPixel(c, DEFAULT_CONTENTINSET);
        statusBarPaint = new Paint();
        statusBarPaint.setColor(PluginRely.getStatusBarCoverColor());
    }

    /**
     * Used when children are inflated from XML. Gravity is read from the layout attributes and
     * placement stays 0, so XML children are placed by their gravity.
     */
    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    /**
     * The width-and-height constructor it calls sets gravity to START | CENTER_VERTICAL, which
     * later places these views in the left group and centers them vertically.
     */
    @Override
    protected ZyTitleBar.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected ZyTitleBar.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Margin params keep their margins and this class's params also keep their gravity.
        // Other params keep only width and height with gravity NO_GRAVITY. Placement stays 0.
        if (p instanceof LayoutParams) {
            // The cast works because this class's LayoutParams extends MarginLayoutParams. Gravity
            // is copied separately because the margin constructor copies only size and margins.
            LayoutParams lp = new LayoutParams((MarginLayoutParams) p);
            lp.gravity = ((LayoutParams) p).gravity;
            return lp;
        } else if (p instanceof MarginLayoutParams) {
            return new LayoutParams((MarginLayoutParams) p);
        }
        return new LayoutParams(p);
    }

    /**
     * placement 0 means the child is placed in a gravity group; placement 1 means it is a
     * navigation, left-title or menu view that onLayout places explicitly and that the gravity
     * passes skip.
     */
    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        int placement = 0;
        public int gravity = Gravity.NO_GRAVITY;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);

            TypedArray array = c.obtainStyledAttributes(attrs, com.torbedor.bookstore4.R.styleable.ZyTitleBar_Layout);

            // Reads the first attribute of the layout styleable as gravity; when it is absent,
            // NO_GRAVITY is treated as left horizontally and as the bar's default vertical
            // centering.
            gravity = array.getInt(0, Gravity.NO_GRAVITY);
            array.recycle();
        }

        /**
         * Unlike the constructors that take an explicit gravity, this one gives START |
         * CENTER_VERTICAL instead of NO_GRAVITY.
         */
        public LayoutParams(int width, int height) {
            super(width, height);
            this.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        }

        /**
         * Wrap-content width with match-parent height; measureChild still turns the height into an
         * exact value no taller than maxButtonHeight.
         */
        public LayoutParams(int gravity) {
            this(LayoutParams.WRAP_CONTENT,
                    LayoutParams.MATCH_PARENT, gravity);
        }

        public LayoutParams(int width, int height, int gravity) {
            super(width, height);
            this.gravity = gravity;
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
            copyMargins(source);
        }

        /**
         * Keeps only width and height; margins start at zero.
         */
        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        void copyMargins(ViewGroup.MarginLayoutParams source) {
            this.leftMargin = source.leftMargin;
            this.topMargin = source.topMargin;
            this.rightMargin = source.rightMargin;
            this.bottomMargin = source.bottomMargin;
        }
    }

    /**
     * add View to right side of Titlebar
     */
    public void addMenu(Menu menuConfig) {
        // A null config is ignored. The bar's context is handed to the menu before its view is
        // requested.
        if (menuConfig == null) {
            return;
        }
        menuConfig.setContextRef(getContext());
        View menuView = menuConfig.getMenuView();
        // A view whose parent is already this bar is skipped, which keeps menuViews free of
        // duplicates.
        if (menuView != null && !isOwnChild(menuView)) {
            LayoutParams lp;
            // The view's params are reused when they are already this class's type; otherwise they
            // are converted, or defaults are created when there are none.
            final ViewGroup.LayoutParams vlp = menuView.getLayoutParams();
            if (vlp == null) {
                lp = generateDefaultLayoutParams();
            } else if (!checkLayoutParams(vlp)) {
                lp = generateLayoutParams(vlp);
            } else {
                lp = (LayoutParams) vlp;
            }
            // Placement 1 keeps the menu out of the gravity groups and out of the placement-0
            // measuring pass.
            lp.placement = 1;
            // Only nonzero margins from the config override; a zero leaves the margin already in
            // the params.
            if (menuConfig.getLeftMargin() != 0) {
                lp.leftMargin = menuConfig.getLeftMargin();
            }
            if (menuConfig.getRightMargin() != 0) {
                lp.rightMargin = menuConfig.getRightMargin();
            }
            if (menuConfig.getTopMargin() != 0) {
                lp.topMargin = menuConfig.getTopMargin();
            }
            if (menuConfig.getBottomMargin() != 0) {
                lp.bottomMargin = menuConfig.getBottomMargin();
            }
            addView(menuView, lp);
            menuViews.add(menuView);
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Only this class's LayoutParams pass, so addView with any other params goes through
        // generateLayoutParams first, and the casts in measure and layout hold.
        return super.checkLayoutParams(p) && p instanceof LayoutParams;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the cover lies over anything in the top statusBarHeight
        // pixels.
        super.dispatchDraw(canvas);
        if (!drawStatusCover)
            return;
        // The cover is drawn only when it is enabled, the bar is immersive, and PluginRely reports
        // that a cover is needed.
        if (immersive && PluginRely.needDrawStatusBarCover()) {
            canvas.drawRect(0, 0, getRight(), statusBarHeight, statusBarPaint);
        }
    }

    public void enableDrawStatusCover(boolean enable) {
        this.drawStatusCover = enable;
        // Invalidates so the change shows on the next frame without a relayout.
        invalidate();
    }

    /**
     * get the menu views, e.g. to add click listeners
     */
    public ArrayList<View> getMenu() {
        // Returns the internal list itself, so changes to it affect measurement and layout.
        return menuViews;
    }

    public View getNavigation() {
        return navigationView;
    }

    /**
     * get navigation icon
     */
    public Drawable getNavigationIcon() {
        // Null when there is no navigation view or when it is a TextView made by
        // setNavigationText.
        if (navigationView != null && navigationView instanceof ImageView) {
            return ((ImageView) navigationView).getDrawable();
        }
        return null;
    }

    public View getNavigationView() {
        return navigationView;
    }

    public CharSequence getTitle() {
        // Returns the last text passed in, which may be empty when the title view has been
        // removed.
        return title;
    }

    /**
     * get titlebar title view
     */
    public TextView getTitleView() {
        return titleView;
    }

    /**
     * 标题显示条件，是否有正在显示的Menu
     */
    public boolean isHasShownMenus() {
        // A view counts only when it is attached to this bar and VISIBLE; INVISIBLE menus pass
        // isVisibleChild but are not counted here.
        boolean result = false;
        for (View menuView : menuViews) {
            if (isVisibleChild(menuView)) {
                if (menuView.getVisibility() == VISIBLE) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    @Override
    @SuppressLint("RtlHardcoded")
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // left and right start at the padded edges and move inward as each slot is filled.
        final int width = getWidth();
        final int paddingLeft = getPaddingLeft();
        int left = paddingLeft;
        int right = width - getPaddingRight();

        if (isVisibleChild(navigationView)) {
            // The navigation view is placed first, at the left padding, using only its own left
            // margin.
            left = layoutLeft(navigationView, left, right, false);
        }
        if (isVisibleChild(titleView) && !titleCentered) {
            // When no navigation view is visible, next is true, so the title's left margin becomes
            // at least contentInsetLeft; with a 39 px inset and zero margin, the title starts at
            // paddingLeft + 39.
            left = layoutLeft(titleView, left, right, !isVisibleChild(navigationView));
        }

        if (!this.menuViews.isEmpty()) {
            // Only the first visible menu, the one that ends up rightmost, goes through
            // Menu.resetMenuRightMargin before it is placed.
            boolean setLeftMargin = true;

            for (int i = 0; i < menuViews.size(); ++i) {
                if (this.isVisibleChild(menuViews.get(i))) {
                    if (setLeftMargin) {
                        Menu.resetMenuRightMargin(menuViews.get(i));
                        setLeftMargin = false;
                    }

                    // Each visible menu is placed left of the one before it; right moves inward by
                    // the menu's width plus its margins.
                    right = this.layoutRight(menuViews.get(i), left, right, false);
                }
            }
        }
        // Band left for gravity children, kept inside the content insets even with no navigation
        // or menus. For example, with width 1080 and a 39 px inset, warpright is at most 1041.
        int warpleft = Math.max(left, this.contentInsetLeft);
        int warpright = Math.min(right, width - this.contentInsetRight);
        // Left-gravity children are packed from warpleft in child order.
        this.collectViewsByGravity(this.layoutViews, Gravity.LEFT);//3

        int i;
        for (i = 0; i < this.layoutViews.size(); ++i) {
            warpleft = this.layoutLeft(this.layoutViews.get(i), warpleft, warpright, false);
        }
        // Right-gravity children are packed from warpright inward, so the first child is
        // outermost.
        this.collectViewsByGravity(this.layoutViews, Gravity.RIGHT);//5

        for (i = 0; i < this.layoutViews.size(); ++i) {
            warpright = this.layoutRight(this.layoutViews.get(i), warpleft, warpright, false);
        }
        this.collectViewsByGravity(this.layoutViews, Gravity.CENTER_HORIZONTAL);//1

        // total width of the centered views including their non-negative margins
        int centerAreaWidth = 0;
        // The first pass only adds up the group width; negative margins are counted as zero here.
        for (i = 0; i < this.layoutViews.size(); ++i) {
            View child = this.layoutViews.get(i);
            MarginLayoutParams lp = (LayoutParams) child.getLayoutParams();
            centerAreaWidth += child.getMeasuredWidth() + Math.max(0, lp.leftMargin) + Math.max(0, lp.rightMargin);
        }

        // The group is aimed at the middle of the padded width. With width 1000, no padding and a
        // group 200 wide, it starts at 400 and ends at 600.
        int centerStart = (width - paddingLeft - this.getPaddingRight()) / 2;
        centerStart += paddingLeft;
        centerStart -= centerAreaWidth / 2;
        int centerEnd = centerStart + centerAreaWidth;
        // Clamping to the left takes priority. With warpleft 450 the start becomes 450; otherwise,
        // with warpright 550, the start becomes 400 - (600 - 550) = 350. A group wider than the
        // band starts at warpleft and is clipped by layoutLeft.
        if (centerStart < warpleft) {
            centerStart = warpleft;
        } else if (centerEnd > warpright) {
            centerStart -= centerEnd - warpright;
        }

        for (i = 0; i < this.layoutViews.size(); ++i) {
            centerStart = this.layoutLeft(this.layoutViews.get(i), centerStart, warpright, false);
        }

        // Cleared so the list holds no child references between layout passes.
        this.layoutViews.clear();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // width collects the horizontal space used so far, and height collects the tallest child
        // plus its vertical margins.
        int height = 0;
        int width = 0;
        int horizontalMargin = 0;
        // Height starts at statusBarHeight. With a 60 px status bar and no visible child, the
        // content height is 60, and 60 more is added at the end, giving 120.
        height += statusBarHeight;
        if (isVisibleChild(navigationView)) {
            // The navigation view is measured with no width used and its height capped by
            // maxButtonHeight.
            measureChild(navigationView, widthMeasureSpec, 0, heightMeasureSpec, maxButtonHeight);
            horizontalMargin = getHorizontalMargin(navigationView);
            width += navigationView.getMeasuredWidth() + horizontalMargin;
            height = Math.max(height, navigationView.getMeasuredHeight() + getVerticalMargin(navigationView));
        }

        // With a 39 px inset, a 120 px navigation view gives 120; with no navigation view it gives
        // 39.
        int navAreaWidth = Math.max(contentInsetLeft, width);
        width = 0;
        if (!menuViews.isEmpty()) {
            for (View menuView : menuViews) {
                if (isVisibleChild(menuView)) {
                    // Every menu is measured with only navAreaWidth counted as used, not the
                    // widths of the menus measured before it.
                    measureChild(menuView, widthMeasureSpec, navAreaWidth, heightMeasureSpec, maxButtonHeight);
                    width += menuView.getMeasuredWidth() + getHorizontalMargin(menuView);
                    height = Math.max(height, menuView.getMeasuredHeight() + getVerticalMargin(menuView));
                }
            }
        }

        // The right side reserves at least contentInsetRight, even with no menus.
        width = navAreaWidth + Math.max(this.contentInsetRight, width);

        if (isVisibleChild(titleView) && !titleCentered) {
            // The left title is measured with the navigation and menu areas already used, so it
            // gets the leftover width; being single line with end ellipsis, it truncates when the
            // space is short.
            measureChild(titleView, widthMeasureSpec, width, heightMeasureSpec, maxButtonHeight);
            horizontalMargin = getHorizontalMargin(titleView);
            int verticalMargin = getVerticalMargin(titleView);
            width += titleView.getMeasuredWidth() + horizontalMargin;
            height = Math.max(height, titleView.getMeasuredHeight() + verticalMargin);
        }

        // Placement-0 children, including a centered title, are measured in child order, each with
        // the widths of everything before it counted as used.
        int count = getChildCount();
        for (int i = 0; i < count; ++i) {
            View v = getChildAt(i);
            LayoutParams lp = (LayoutParams) v.getLayoutParams();
            if (lp.placement == 0 && isVisibleChild(v)) {
                measureChild(v, widthMeasureSpec, width, heightMeasureSpec, maxButtonHeight);
                width += v.getMeasuredWidth() + getHorizontalMargin(v);
                height = Math.max(height, v.getMeasuredHeight() + getVerticalMargin(v));
            }
        }
        width = getPaddingLeft() + getPaddingRight() + width;
        height = getPaddingTop() + getPaddingBottom() + height;
        // resolveSize uses the spec size under EXACTLY and the smaller of the spec and the
        // computed size under AT_MOST.
        width = resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec);
        height = resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec);
        // a collapsible bar without any visible, non-empty child takes no height
        boolean collapsed = false;
        // Scans the children for one that is visible and has a positive measured width and height;
        // if the scan finds none, the bar is collapsed.
        if (collapsible) {
            int childCount = getChildCount();
            count = 0;

            while (true) {
                if (count >= childCount) {
                    collapsed = true;
                    break;
                }

                View v = getChildAt(count);
                if (isVisibleChild(v) && v.getMeasuredWidth() > 0 && v.getMeasuredHeight() > 0) {
                    break;
                }

                ++count;
            }
        }
        // statusBarHeight is added after resolveSize. Under an exact 150 px spec with a 60 px
        // status bar, the bar measures 210 px high.
        setMeasuredDimension(width, collapsed ? 0 : height + statusBarHeight);
    }

    @Override
    public void onThemeChanged(boolean isDefaultTheme) {
        // Refreshes the cover color, then recolors the navigation, title and menus with the
        // theme's title color.
        statusBarPaint.setColor(PluginRely.getStatusBarCoverColor());
        setColorFilter(ThemeManager.getInstance().getColor(R.color.theme_title_color));
        // When the CompatUtils device check passes, the title is then set back to the primary text
        // color, overriding the color setColorFilter just applied.
        if (CompatUtils.isRunningInOppo()) {//运行在OPPO手机上时，标题颜色使用主文字颜色
            setTitleColor(getResources().getColorStateList(R.color.color_common_text_primary));
        }
        setBackgroundDrawable(ThemeUtil.getTitleBarBackground());
        invalidate();
    }

    public void removeMenu(Menu menuConfig) {
        if (menuConfig != null) {
            // Only views that are tracked as menus are removed; requestLayout runs in every case,
            // even for a null config.
            if (menuViews.contains(menuConfig.getMenuView())) {
                menuViews.remove(menuConfig.getMenuView());
                removeView(menuConfig.getMenuView());
            }
        }
        requestLayout();
    }

    public void setCollapsible(boolean collapsible) {
        this.collapsible = collapsible;
        // requestLayout runs because collapsing changes the measured height.
        requestLayout();
    }

    /**
     * Applies one color to the navigation drawable, the navigation view, the title (stored in
     * mTitleTextColor for a title created later) and each menu view.
     */
    public void setColorFilter(@ColorInt int color) {
        //titlebar navigation icon
        if (navigationIconDrawable != null) {
            // SRC_ATOP keeps the drawable's alpha and replaces its colors.
            navigationIconDrawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
        if (navigationView instanceof ImageView) {
            ((ImageView) navigationView).setColorFilter(color);
        }
        //titlebar title
        setTitleColor(color);
        //titlebar navigation
        if (navigationView instanceof ImageView) {
            ((ImageView) navigationView).setColorFilter(color);
        } else if (navigationView instanceof TextView) {
            ((TextView) navigationView).setTextColor(color);
        }
        //titlebar title
        setTitleColor(color);
        //titlebar menu
        if (getMenu() != null && getMenu().size() > 0) {
            for (int i = 0; i < getMenu().size(); i++) {
                View view = getMenu().get(i);
                // The TextView check comes first, so a TextView that also implements ITitlebarMenu
                // gets only a text color; menu views of any other type keep their colors.
                if (view instanceof TextView) {
                    ((TextView) view).setTextColor(color);
                } else if (view instanceof ImageView) {
                    ((ImageView) view).setColorFilter(color);
                } else if (view instanceof ITitlebarMenu) {
                    ((ITitlebarMenu) view).setColorFilter(color);
                }
            }
        }
    }

    public void setContentInsetLeft(int contentInsetLeft) {
        // In pixels. Neither inset setter requests layout, so the new value takes effect on the
        // next pass.
        this.contentInsetLeft = contentInsetLeft;
    }

    public void setContentInsetRight(int contentInsetRight) {
        this.contentInsetRight = contentInsetRight;
    }

    public void setFakeBoldText(boolean bold) {
        if (titleView != null) {
            // Affects only an existing title view; a title created later is not bold.
            titleView.getPaint().setFakeBoldText(bold);
        }
    }

    /**
     * Requests no layout; the height is read from PluginRely at the moment immersive mode is
     * turned on.
     */
    public void setImmersive(boolean enableImmersive) {
        this.immersive = enableImmersive;
        if (immersive) {
            statusBarHeight = PluginRely.getStatusBarHeight();
        } else {
            statusBarHeight = 0;
        }
    }

    public void setNavHorizontalPadding(int left, int right) {
        // Both padding setters are read only when the navigation view is created; an existing view
        // keeps its padding.
        navHorizontalPaddingLeft = left;
        navHorizontalPaddingRight = right;
    }

    public void setNavVerticalPadding(int top, int bottom) {
        navVerticalPaddingTop = top;
        navVerticalPaddingBottom = bottom;
    }

    public void setNavigationIcon(int drawableId) {
        // The drawable is kept so setColorFilter can tint it directly.
        navigationIconDrawable = CompatUtils.getDrawable(getContext(), drawableId);
        setNavigationDrawable(navigationIconDrawable);
    }

    public void setNavigationIconDefault() {
        // navigationIconDrawable is left unchanged here, so setColorFilter tints this icon only
        // through the ImageView's filter.
        setNavigationDrawable(CompatUtils.getDrawable(getContext(), R.drawable.titlebar_navi_back_icon));
    }

    public void setNavigationOnClickListener(View.OnClickListener l) {
        if (navigationView != null) {
            navigationView.setOnClickListener(l);
            // Removing the listener also clears the background resource.
            if (l == null) {
                // 没有点击监听时清除背景
                navigationView.setBackgroundResource(0);
            }
        }
    }

    public void setNavigationText(Typeface typeface, String navigationText, int textSize, int textColor) {
        // A centered TextView is created only when there is no navigation view yet; an existing
        // view is reused and re-added if it was detached.
        if (navigationView == null) {
            navigationView = new TextView(getContext());
            LayoutParams lp = generateDefaultLayoutParams();
            navigationView.setLayoutParams(lp);
            ((TextView) navigationView).setGravity(Gravity.CENTER);
            navigationView.setPadding(navHorizontalPaddingLeft, navVerticalPaddingTop, navHorizontalPaddingRight, navVerticalPaddingBottom);
            if (!isOwnChild(navigationView)) {
                addChildView(navigationView);
            }
        } else if (navigationView != null && !isOwnChild(navigationView)) {
            addChildView(navigationView);
        }

        if (navigationView != null) {
            ((TextView) navigationView).setTypeface(typeface);
            ((TextView) navigationView).setText(navigationText);
            ((TextView) navigationView).setTextColor(textColor);
            ((TextView) navigationView).setTextSize(textSize);
        }
    }

    public void setStatusBarColor(int color) {
        // Does not invalidate, and the next theme change replaces this color with PluginRely's.
        statusBarPaint.setColor(color);
    }

    public void setTitle(CharSequence title) {
        // The title goes into the left slot, unless it was first created through setTitleCenter.
        this.setTitleInternal(title, false);
    }

    public void setTitle(int resId) {
        setTitle(getContext().getText(resId));
    }

    public void setTitleCenter(CharSequence title) {
        // The title is centered only if this call creates the title view; see setTitleInternal.
        this.setTitleInternal(title, true);
    }

    public void setTitleCenter(int resId) {
        setTitleCenter(getContext().getText(resId));
    }

    public void setTitleColor(@ColorInt int color) {
        // Stored as a single-color list so a title view created later gets the same color.
        mTitleTextColor = ColorStateList.valueOf(color);
        if (titleView != null) {
            titleView.setTextColor(color);
        }
    }

    public void setTitleColor(ColorStateList colorStateList) {
        mTitleTextColor = colorStateList;
        if (titleView != null) {
            titleView.setTextColor(colorStateList);
        }
    }

    public void setTitleOnClickListener(View.OnClickListener l) {
        if (titleView != null) {
            titleView.setOnClickListener(l);
            // Removing the listener also clears the background resource; the variant below leaves
            // the background untouched.
            if (l == null) {
                // 没有点击监听时清除背景
                titleView.setBackgroundResource(0);
            }
        }
    }

    public void setTitleOnClickListenerWithoutWaterWave(View.OnClickListener l) {
        if (titleView != null) {
            titleView.setOnClickListener(l);
        }
    }

    public void setTitlePadding(int padding) {
        // Takes effect only when the title view is created.
        titlePadding = padding;
    }

    public void setTitleSize(float size) {
        if (titleView != null) {
            // Uses dip, whereas the default size is applied in sp.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        }
    }

    /**
     * Returns the child's top measured from the content top; callers add statusBarHeight.
     */
    private int getChildTop(View child) {
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        int childHeight = child.getMeasuredHeight();
        // A vertical gravity other than TOP, CENTER_VERTICAL or BOTTOM falls back to the vertical
        // part of defaultGravity, which is center.
        int alignment = lp.gravity & Gravity.VERTICAL_GRAVITY_MASK;
        switch (alignment) {
            case Gravity.TOP:
            case Gravity.CENTER_VERTICAL:
            case Gravity.BOTTOM:
                break;
            default:
                alignment = defaultGravity & Gravity.VERTICAL_GRAVITY_MASK;
        }
        switch (alignment) {
            case Gravity.TOP:
                return getPaddingTop();
            case Gravity.BOTTOM:
                // statusBarHeight is subtracted because the caller adds it back. TOP alignment
                // ignores topMargin.
                return (getHeight() - getPaddingBottom() - childHeight - lp.bottomMargin - statusBarHeight);
            case Gravity.CENTER_VERTICAL:
            default:
                int paddingTop = getPaddingTop();
                int paddingBottom = getPaddingBottom();
                int height = getHeight() - statusBarHeight;
                // Example: content height 200, no padding, child 100, bottomMargin 80. spaceAbove
                // is 50 and spaceBelow is 50, which is less than 80, so spaceAbove becomes max(0,
                // 50 - 30) = 20.
                int spaceAbove = (height - paddingTop - paddingBottom - childHeight) / 2;
                if (spaceAbove < lp.topMargin) {
                    spaceAbove = lp.topMargin;
                } else {
                    int spaceBelow = height - paddingBottom - childHeight - spaceAbove - paddingTop;
                    if (spaceBelow < lp.bottomMargin) {
                        spaceAbove = Math.max(0, spaceAbove - (lp.bottomMargin - spaceBelow));
                    }
                }
                return paddingTop + spaceAbove;
        }
    }

    private void setTitleInternal(CharSequence text, boolean fitScreenCenter) {
        // Null or empty text removes the title view but keeps the object, so a later non-empty
        // title re-adds the same view.
        if (TextUtils.isEmpty(text)) {
            if ((titleView != null) && isOwnChild(titleView)) {
                removeView(titleView);
            }
        } else {
            if (titleView == null) {
                Context context = getContext();
                titleView = new TextView(context);
                titleView.setSingleLine();
                titleView.setGravity(Gravity.CENTER);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SIZE);
                titleView.setEllipsize(TextUtils.TruncateAt.END);
                titleView.setPadding(titlePadding, 0, titlePadding, 0);
                if (mTitleTextColor != null) {
                    titleView.setTextColor(mTitleTextColor);
                }
                if (!isOwnChild(titleView)) {
                    // A centered title gets placement 0 and CENTER gravity, so onLayout places it
                    // in the center group; otherwise addChildView gives it placement 1 for the
                    // left slot.
                    if (fitScreenCenter) {
                        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                                LayoutParams.MATCH_PARENT, Gravity.CENTER);
                        lp.placement = 0;
                        addView(titleView, lp);
                    } else {
                        addChildView(titleView);
                    }
                }
                // titleCentered is set only when the view is created, so later calls keep the
                // first mode.
                if (fitScreenCenter) {
                    titleCentered = true;
                }
            } else if (!isOwnChild(titleView)) {
                // Re-added with its existing params, so its placement and gravity are unchanged.
                addView(titleView);
            }
        }
        if (titleView != null) {
            // Text is set even on a removed view, so re-adding it shows the latest text.
            titleView.setText(text);
        }
        title = text;
    }

    private void setNavigationDrawable(Drawable drawable) {
        // A null drawable removes the navigation view and keeps the object for reuse; a non-null
        // one creates an ImageView only when no navigation view exists yet.
        if (drawable != null) {
            if (navigationView == null) {
                navigationView = new ImageView(getContext());
                LayoutParams lp = generateDefaultLayoutParams();
                lp.gravity = Gravity.START;
                navigationView.setLayoutParams(lp);
                // When the CompatUtils device check passes, the icon gets no horizontal padding.
                if (CompatUtils.isRunningInOppo()) {
                    navigationView.setPadding(0, navVerticalPaddingTop, 0, navVerticalPaddingBottom);
                } else {
                    navigationView.setPadding(navHorizontalPaddingLeft, navVerticalPaddingTop, navHorizontalPaddingRight, navVerticalPaddingBottom);
                }
                if (!isOwnChild(navigationView)) {
                    addChildView(navigationView);
                }
            } else if (!isOwnChild(navigationView)) {
                addChildView(navigationView);
            }
        } else {
            if (navigationView != null && isOwnChild(navigationView)) {
                removeView(navigationView);
            }
        }
        // Runs for a null drawable too, which clears the image on the detached view.
        if (navigationView instanceof ImageView) {
            ((ImageView) navigationView).setImageDrawable(drawable);
        }
    }

    /**
     * Normalizes the params the same way addMenu does and sets placement 1; the view is not added
     * to menuViews.
     */
    private void addChildView(View child) {
        ViewGroup.LayoutParams vlp = child.getLayoutParams();
        LayoutParams lp;
        if (vlp == null) {
            lp = generateDefaultLayoutParams();
        } else if (!checkLayoutParams(vlp)) {
            lp = generateLayoutParams(vlp);
        } else {
            lp = (LayoutParams) vlp;
        }
        lp.placement = 1;
        addView(child, lp);
    }

    private boolean isOwnChild(View child) {
        return child != null && child.getParent() == this;
    }

    private boolean isVisibleChild(View child) {
        // INVISIBLE children count as visible, so they still take space in measurement and layout.
        return child != null && child.getParent() == this && child.getVisibility() != GONE;
    }

    private int getHorizontalMargin(View v) {
        // The cast holds because checkLayoutParams forces every child onto this class's
        // LayoutParams.
        MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
        return lp.leftMargin + lp.rightMargin;
    }

    private int getVerticalMargin(View v) {
        MarginLayoutParams lp = (MarginLayoutParams) v.getLayoutParams();
        return lp.topMargin + lp.bottomMargin;
    }

    /**
     * Works like measureChildWithMargins with widthUsed added. The vertical padding does not
     * include statusBarHeight.
     */
    private void measureChild(View child, int parentWidthSpec, int widthUsed,
                              int parentHeightSpec, int maxChildHeight) {
        final MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        final int childWidthSpec = getChildMeasureSpec(parentWidthSpec,
                getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin
                        + widthUsed, lp.width);
        final int childHeightSpec = getChildMeasureSpec(parentHeightSpec,
                getPaddingTop() + getPaddingBottom() + lp.topMargin + lp.bottomMargin,
                lp.height);
        int childHeightMode = MeasureSpec.getMode(childHeightSpec);
        // A height that is not exact is forced to EXACTLY. With an AT_MOST size of 200 and a cap
        // of 240, the child is measured exactly 200 high; under UNSPECIFIED it is exactly 240, so
        // wrap-content children fill that height.
        if (childHeightMode != MeasureSpec.EXACTLY) {
            int maxHeight;
            if (childHeightMode == MeasureSpec.UNSPECIFIED) {
                maxHeight = maxChildHeight;
            } else {
                maxHeight = Math.min(MeasureSpec.getSize(childHeightSpec), maxChildHeight);
            }
            child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY));
        } else {
            child.measure(childWidthSpec, childHeightSpec);
        }
    }

    /**
     * Refills resultViews, in child order, with the visible placement 0 children whose horizontal
     * gravity equals gravity, which must be 1, 3 or 5. Clearing first lets onLayout reuse one list
     * for all three groups.
     */
    private void collectViewsByGravity(List<View> resultViews, int gravity) {
        int childCount = this.getChildCount();
        resultViews.clear();

        for (int i = 0; i < childCount; ++i) {
            View child = this.getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // Placement-1 views are excluded here because onLayout has already placed them in
            // their slots.
            if (lp.placement == 0 && this.isVisibleChild(child)) {
                // Masking drops the relative bit, so START
                // and LEFT both give 3 and END and RIGHT both give 5, whatever the layout
                // direction. Any other value, such as NO_GRAVITY (0) or FILL_HORIZONTAL (7), is
                // treated as left.
                int lpGravity = lp.gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
                if (lpGravity != Gravity.CENTER_HORIZONTAL && lpGravity != Gravity.LEFT && lpGravity != Gravity.RIGHT) {
                    lpGravity = Gravity.LEFT;
                }

                if (lpGravity == gravity) {
                    resultViews.add(child);
                }
            }
        }
    }

    /**
     * Places the child at left plus its margin; with next true, the margin is at least
     * contentInsetLeft.
     */
    private int layoutLeft(View child, int left, int right, boolean next) {
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        int leftMargin = next ? Math.max(contentInsetLeft, lp.leftMargin) : lp.leftMargin;
        left += leftMargin;
        int childTop = getChildTop(child);
        int width = child.getMeasuredWidth();
        int childRight = left + width;
        // Clips the right edge when the child would reach past right. Example: left 0, margins 10
        // and 5, width 100, right 80 gives a child from 10 to 75.
        right = childRight < right ? childRight : right - lp.rightMargin;

        // Shifting by statusBarHeight keeps content below the covered strip.
        child.layout(left, childTop + statusBarHeight, right, childTop + child.getMeasuredHeight() + statusBarHeight);
        // The return value ignores clipping: 10 + 100 + 5 = 115 in the example above, so the next
        // child starts after the full width.
        return left + width + lp.rightMargin;
    }

    private int layoutRight(View child, int left, int right, boolean next) {
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        int rightMargin = next ? Math.max(contentInsetRight, lp.rightMargin) : lp.rightMargin;
        right -= rightMargin;
        int childTop = getChildTop(child);
        int width = child.getMeasuredWidth();
        int childLeft = right - width;
        // Mirrors layoutLeft. With right 1000, rightMargin 20 and width 100, the child spans 880
        // to 980 and the method returns 780 when leftMargin is 0.
        childLeft = childLeft < left ? left + lp.leftMargin : childLeft;
        child.layout(childLeft, childTop + statusBarHeight, right, childTop + child.getMeasuredHeight() + statusBarHeight);
        return right - (width + lp.leftMargin);
    }

}
