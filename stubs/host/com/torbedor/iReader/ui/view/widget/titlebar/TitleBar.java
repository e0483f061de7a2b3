// Stand-in for the host app's TitleBar: a bar with a navigation icon, a title and menus on the right, a bottom divider, and room for the status bar when immersive.
package com.torbedor.iReader.ui.view.widget.titlebar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.theme.listener.OnThemeChangedListener;
import com.torbedor.iReader.tools.ThemeUtil;

import java.util.ArrayList;
import java.util.List;

public class TitleBar extends FrameLayout implements OnThemeChangedListener
{
    private final ImageView mNavigation;
    private final TextView mTitle;
    private final LinearLayout mMenuLayout;
    private final View mDivider;
    private final List<View> mMenus = new ArrayList<>();
    private final Paint mStatusCoverPaint = new Paint();
    private boolean mImmersive;
    private boolean mDrawStatusCover;

    public TitleBar(Context context)
    {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, dp(48)));
        mNavigation = new ImageView(context);
        mNavigation.setScaleType(ImageView.ScaleType.CENTER);
        mNavigation.setPadding(dp(12), 0, dp(12), 0);
        row.addView(mNavigation, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        mTitle = new TextView(context);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        mTitle.setTextColor(0xFF222222);
        mTitle.setSingleLine();
        mTitle.setEllipsize(TextUtils.TruncateAt.END);
        row.addView(mTitle, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mMenuLayout = new LinearLayout(context);
        mMenuLayout.setGravity(Gravity.CENTER_VERTICAL);
        row.addView(mMenuLayout, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        mDivider = new View(context);
        mDivider.setBackgroundColor(0x1A000000);
        addView(mDivider, new LayoutParams(LayoutParams.MATCH_PARENT, Math.max(1, dp(0.5f)), Gravity.BOTTOM));
        mStatusCoverPaint.setColor(0x19000000);
        if (getBackground() == null)
        {
            setBackgroundDrawable(ThemeUtil.getTitleBarBackground());
        }
    }

    public void setTitle(CharSequence title)
    {
        mTitle.setText(title);
    }

    public void setTitle(int resId)
    {
        mTitle.setText(resId);
    }

    public void setTitleColor(int color)
    {
        mTitle.setTextColor(color);
    }

    /**
     * The first menu added sits rightmost, later ones to its left. A menu with no view is skipped.
     */
    public void addMenu(Menu menu)
    {
        if (menu == null)
        {
            return;
        }
        menu.setContextRef(getContext());
        View view = menu.getMenuView();
        if (view == null || mMenus.contains(view))
        {
            return;
        }
        ViewGroup.LayoutParams given = view.getLayoutParams();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(given == null ? LayoutParams.WRAP_CONTENT : given.width,
                given == null ? LayoutParams.MATCH_PARENT : given.height);
        params.gravity = Gravity.CENTER_VERTICAL;
        params.setMargins(menu.getLeftMargin(), menu.getTopMargin(), menu.getRightMargin(), menu.getBottomMargin());
        mMenuLayout.addView(view, 0, params);
        mMenus.add(view);
    }

    /**
     * The menu views in the order they were added.
     */
    public List<View> getMenu()
    {
        return mMenus;
    }

    public View getNavigation()
    {
        return mNavigation;
    }

    public View getNavigationView()
    {
        return mNavigation;
    }

    public void setNavigationIcon(int resId)
    {
        mNavigation.setImageResource(resId);
    }

    /**
     * The app's back icon, the drawable named titlebar_navi_back_icon; no icon when there is none.
     */
    public void setNavigationIconDefault()
    {
        int resId = getResources().getIdentifier("titlebar_navi_back_icon", "drawable", getContext().getPackageName());
        mNavigation.setImageResource(resId);
    }

    public void setNavigationOnClickListener(View.OnClickListener listener)
    {
        mNavigation.setOnClickListener(listener);
    }

    public void setNavHorizontalPadding(int left, int right)
    {
        mNavigation.setPadding(left, mNavigation.getPaddingTop(), right, mNavigation.getPaddingBottom());
    }

    /**
     * Immersive: the bar reaches under the status bar, so its top padding grows by that height.
     */
    public void setImmersive(boolean immersive)
    {
        if (immersive != mImmersive)
        {
            mImmersive = immersive;
            int change = immersive ? statusBarHeight() : -statusBarHeight();
            setPadding(getPaddingLeft(), getPaddingTop() + change, getPaddingRight(), getPaddingBottom());
        }
    }

    /**
     * When immersive, a light shade is drawn under the status bar so its icons stay readable.
     */
    public void enableDrawStatusCover(boolean enable)
    {
        mDrawStatusCover = enable;
        invalidate();
    }

    /**
     * Tints the navigation icon, the title and every menu view.
     */
    public void setColorFilter(int color)
    {
        mNavigation.setColorFilter(color);
        mTitle.setTextColor(color);
        for (View view : mMenus)
        {
            if (view instanceof TextView)
            {
                ((TextView) view).setTextColor(color);
            }
            else if (view instanceof ImageView)
            {
                ((ImageView) view).setColorFilter(color);
            }
            else if (view instanceof ITitlebarMenu)
            {
                ((ITitlebarMenu) view).setColorFilter(color);
            }
        }
    }

    @Override
    public void onThemeChanged(boolean isDefaultTheme)
    {
        if (getBackground() == null)
        {
            setBackgroundDrawable(ThemeUtil.getTitleBarBackground());
        }
    }

    public void hideDivider()
    {
        mDivider.setVisibility(GONE);
    }

    public void showDivider()
    {
        mDivider.setVisibility(VISIBLE);
    }

    @Override
    protected void dispatchDraw(Canvas canvas)
    {
        super.dispatchDraw(canvas);
        if (mImmersive && mDrawStatusCover)
        {
            canvas.drawRect(0, 0, getWidth(), statusBarHeight(), mStatusCoverPaint);
        }
    }

    private int statusBarHeight()
    {
        int id = Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android");
        return id == 0 ? 0 : Resources.getSystem().getDimensionPixelSize(id);
    }

    private int dp(float dp)
    {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
