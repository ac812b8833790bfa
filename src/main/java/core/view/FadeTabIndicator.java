/*
 * A horizontal bar of equal-width tabs, one per ViewPager page, each with a normal and a selected
 * icon stacked on each other, a title and an optional badge. setViewPager must be called after the
 * pager's adapter is set: it registers this view as the page listener, builds the tabs from the
 * adapter and highlights the current page. From then on, page events drive a per-tab selected
 * amount from 0 to 1: while scrolling, the two tabs on either side of the offset cross-fade, and
 * on selection or when scrolling stops every tab snaps to 0 or 1. Tapping a tab jumps the pager
 * without animation.
 */
package core.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.badgeview.BGABadgeLinearLayout;
import cn.bingoogolapple.badgeview.BGABadgeViewHelper;

import com.zxg.common.R;

import core.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部标签栏
 * 每页一个标签(图标+标题), 翻页时相邻两个标签的图标和文字颜色渐变; 标签上可以显示角标
 * 标题和图标由 ViewPager 的 adapter 提供: 实现 FadeTabContentProvider, 否则只用 getPageTitle 做标题
 */
public class FadeTabIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {
    /** 默认文字颜色 */
    private int mNormalColor = Color.parseColor("#666666");
    /** 选中文字颜色 */
    private int mSelectedColor;
    /**
     * Bound pager; null until setViewPager, after which its page events drive the tabs.
     */
    private ViewPager mViewPager;
    /**
     * Tabs in page order, so index i matches page i; rebuilt by initTabs.
     */
    private List<FadeTab> mFadeTabs = new ArrayList<>();
    private Paint mLinePaint;

    public FadeTabIndicator(Context context) {
        this(context, null);
    }

    public FadeTabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.WHITE);
        mSelectedColor = getResources().getColor(R.color.main_color);
        // Paint for the one-pixel divider drawn along the top edge.
        mLinePaint = new Paint();
        mLinePaint.setColor(Color.parseColor("#DDDDDD"));
        // Makes sure onDraw runs so the divider is drawn.
        setWillNotDraw(false);
    }

    /**
     * 绑定 ViewPager, 按 adapter 的页数生成标签, adapter 要先设置好
     */
    public void setViewPager(ViewPager viewPager) {
        if (mViewPager != null) {
            // Detaches from a previously bound pager so it no longer moves these tabs.
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(this);
        initTabs();
        // Highlights the current page right away, since binding fires no page event.
        selectTab(mViewPager.getCurrentItem());
    }

    private void initTabs() {
        // Clears the old tabs and views first, so binding again never leaves duplicates.
        removeAllViews();
        mFadeTabs.clear();
        PagerAdapter adapter = mViewPager.getAdapter();
        if (adapter == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        // Only an adapter that implements FadeTabContentProvider supplies icons; otherwise both
        // icons stay 0 and the tab shows the page title, or an empty string when the title is
        // null.
        FadeTabContentProvider provider = adapter instanceof FadeTabContentProvider ? (FadeTabContentProvider) adapter : null;
        for (int i = 0; i < adapter.getCount(); i++) {
            String text;
            int normalIcon = 0;
            int selectedIcon = 0;
            if (provider != null) {
                text = provider.getText(i);
                normalIcon = provider.getNormalIconResId(i);
                selectedIcon = provider.getSelectedIconResId(i);
            } else {
                CharSequence title = adapter.getPageTitle(i);
                text = title == null ? "" : title.toString();
            }
            FadeTab tab = new FadeTab(getContext(), text, normalIcon, selectedIcon);
            final int position = i;
            // position is copied into a final local so each listener keeps its own page index.
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentItem(position);
                }
            });
            // Zero width with weight 1 splits the bar equally among the tabs.
            LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            addView(tab, lp);
            mFadeTabs.add(tab);
        }
    }

    /**
     * 切换到第 position 页
     */
    public void setCurrentItem(int position) {
        if (mViewPager != null) {
            // Jumps without smooth scrolling, so no partial offsets pass through onPageScrolled;
            // the highlight is then set directly.
            mViewPager.setCurrentItem(position, false);
        }
        selectTab(position);
    }

    //只高亮 position
    private void selectTab(int position) {
        for (int i = 0; i < mFadeTabs.size(); i++) {
            mFadeTabs.get(i).setSelectedAlpha(i == position ? 1f : 0f);
        }
    }

    /**
     * 在第 position 个标签上显示文字角标
     */
    public void showTextBadge(int position, String badgeText) {
        // Out-of-range positions are ignored, which includes every position before setViewPager
        // has built the tabs.
        if (position >= 0 && position < mFadeTabs.size()) {
            mFadeTabs.get(position).showTextBadge(badgeText);
        }
    }

    /**
     * 隐藏第 position 个标签的角标
     */
    public void hiddenBadge(int position) {
        if (position >= 0 && position < mFadeTabs.size()) {
            mFadeTabs.get(position).hiddenBadge();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // 滑动中: 左边渐隐, 右边渐显
        if (positionOffset > 0 && position + 1 < mFadeTabs.size()) {
            // Example: position 1 with offset 0.3 gives tab 1 a selected amount of 0.7, tab 2 0.3
            // and every other tab 0. An offset of 0, or a scroll past the last tab, changes
            // nothing here; onPageSelected and the idle state set the final values.
            for (int i = 0; i < mFadeTabs.size(); i++) {
                float alpha = 0f;
                if (i == position) {
                    alpha = 1 - positionOffset;
                } else if (i == position + 1) {
                    alpha = positionOffset;
                }
                mFadeTabs.get(i).setSelectedAlpha(alpha);
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        selectTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // 停下时按当前页复位, 避免停在半透明
        if (state == ViewPager.SCROLL_STATE_IDLE && mViewPager != null) {
            selectTab(mViewPager.getCurrentItem());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 顶部分隔线
        canvas.drawRect(0, 0, getWidth(), 1, mLinePaint);
    }

    /**
     * 提供标签标题和图标, 由 ViewPager 的 adapter 实现
     */
    public interface FadeTabContentProvider {
        /**
         * Icon resource ids of 0 mean no icon: a tab falls back to the other icon, and with both 0
         * it shows only its title.
         */
        int getSelectedIconResId(int position);

        int getNormalIconResId(int position);

        String getText(int position);
    }

    /**
     * 单个标签: 两张图标叠在一起(默认/选中), 按选中程度渐变
     */
    private class FadeTab extends BGABadgeLinearLayout {
        /**
         * Both icons sit at the same spot in one FrameLayout; their alphas always add up to 1, so
         * switching looks like a cross-fade.
         */
        private ImageView normalIv;
        private ImageView selectedIv;
        private TextView titleTv;

        public FadeTab(Context context, String text, int normalIcon, int selectedIcon) {
            super(context);
            setOrientation(VERTICAL);
            setGravity(Gravity.CENTER);
            int pad = CommonUtil.dip2px(context, 4);
            setPadding(0, pad, 0, pad);
            setClickable(true);

            int iconSize = CommonUtil.dip2px(context, 24);
            FrameLayout iconLay = new FrameLayout(context);
            normalIv = new ImageView(context);
            selectedIv = new ImageView(context);
            normalIv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            selectedIv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // 只给了一张图时两种状态都用它
            if (normalIcon == 0) normalIcon = selectedIcon;
            if (selectedIcon == 0) selectedIcon = normalIcon;
            // With no icon at all, the icon frame is not added and the tab shows only its title;
            // the detached image views still receive alpha updates.
            if (normalIcon != 0) {
                normalIv.setImageResource(normalIcon);
                selectedIv.setImageResource(selectedIcon);
                iconLay.addView(normalIv, new FrameLayout.LayoutParams(iconSize, iconSize));
                iconLay.addView(selectedIv, new FrameLayout.LayoutParams(iconSize, iconSize));
                addView(iconLay, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }

            titleTv = new TextView(context);
            titleTv.setText(text);
            titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            titleTv.setGravity(Gravity.CENTER);
            titleTv.setSingleLine(true);
            titleTv.setTextColor(mNormalColor);
            addView(titleTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

            // Badge at the top right of the tab, offset 12dp horizontally and 2dp vertically,
            // through the helper inherited from BGABadgeLinearLayout.
            mBadgeViewHeler.setBadgeGravity(BGABadgeViewHelper.BadgeGravity.RightTop);
            mBadgeViewHeler.setBadgeHorizontalMarginDp(12);
            mBadgeViewHeler.setBadgeVerticalMarginDp(2);
        }

        /**
         * 选中程度 0~1
         */
        public void setSelectedAlpha(float alpha) {
            // A selected amount a gives the selected icon alpha a and the normal icon 1 - a, and
            // blends the title color by the same ratio.
            selectedIv.setAlpha(alpha);
            normalIv.setAlpha(1 - alpha);
            titleTv.setTextColor(blendColor(mNormalColor, mSelectedColor, alpha));
            // The view's selected state flips at the midpoint of the fade.
            setSelected(alpha >= 0.5f);
        }
    }

    //两个颜色按比例混合
    private static int blendColor(int from, int to, float ratio) {
        // Linear blend of each channel, truncated. Example: from #666666 toward #FF0000 at ratio
        // 0.5 gives red (int)(51 + 127.5) = 178, green and blue 51.
        float inverse = 1 - ratio;
        int a = (int) (Color.alpha(from) * inverse + Color.alpha(to) * ratio);
        int r = (int) (Color.red(from) * inverse + Color.red(to) * ratio);
        int g = (int) (Color.green(from) * inverse + Color.green(to) * ratio);
        int b = (int) (Color.blue(from) * inverse + Color.blue(to) * ratio);
        return Color.argb(a, r, g, b);
    }
}
