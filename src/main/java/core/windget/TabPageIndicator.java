/*
 * Horizontal tab strip tied to a ViewPager. setViewPager builds one TabView per adapter page
 * inside contentLayout. Each TabView wraps a badge frame around a text view. It also installs a
 * page listener that highlights the selected tab, scrolls the strip and forwards events to an
 * optional outer listener. Child measure passes record tab widths in tabSizes and text widths in
 * tabTextSizes. scroll sums those widths into mTranslationX, and dispatchDraw paints mPath (a
 * triangle or a bar) at that offset beneath the children. Badge settings must be set before
 * setViewPager, because each TabBadgeView copies them when it is built.
 */
package core.windget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.badgeview.BGABadgeFrameLayout;
import cn.bingoogolapple.badgeview.BGABadgeViewHelper;

import com.zxg.common.R;

import core.util.CommonUtil;

/**
 * 
 * 自定义标签Indicator
 * 
 */
public class TabPageIndicator extends HorizontalScrollView {
	/**
	 * Scales a third of the screen width to give the triangle's width cap,
	 * DIMENSION_TRIANGEL_WIDTH. The integer division comes first: on a 1080 px screen, 1080 / 3 =
	 * 360, and 360 * 1/6 gives 60 px.
	 */
	private final static float RADIO_TRIANGEL = 1.0f / 6.0f;
	/** Badge背景色 */
	private int mBadgeBgColor = Color.WHITE;
	/** Badge字体色 */
	private int mBadgeTextColor = Color.RED;
	/** Badge字体大小：sp */
	private int mBadgeTextSize = 11;

	/**
	 * 底部tip高度
	 */
	private int mTriangleHeight = 0;

	/** 指示器三角形默认宽度为单个Tab的1/6 */
	private final int DIMENSION_TRIANGEL_WIDTH = (int) (getScreenWidth() / 3 * RADIO_TRIANGEL);
	/** 初始时的偏移量,如果是line则初始不是偏移量 */
	private int mInitTranslationX = 0;
	/** 手指滑动时的偏移量 */
	private float mTranslationX = 0;
	/** 单个指示器的宽度 */
	private int mTriangleWidth;
	/** 默认显示多少个 */
	private int mTabVisibleCount = 3;
	// 正常颜色
	private int COLOR_TEXT_NORMAL = 0x77FFFFFF;
	// 高亮颜色
	private int COLOR_TEXT_HIGHLIGHTCOLOR = 0xFFFFFFFF;
	/** 正常字体 */
	private int COLOR_TEXT_NORMAL_SIZE = 15;
	/** 选中Tab字体 */
	private int COLOR_TEXT_HIGHLIGHTCOLOR_SIZE = 16;
	/** 指示器的颜色 */
	private int COLOR_TRIANGEL = 0xffffffff;
	/** 默认的左右内边距 */
	private int mDefaultPading = 0;
	/** 底部指示器样式 * */
	private String mBottom_style = "Triangle";
	/** Tab的容器 */
	LinearLayout contentLayout;
	/** 控件测量后的宽度 */
	private int maxwidth = 0;
	/** 画笔 */
	private Paint mPaint;
	/** 底部指示器的路径 */
	private Path mPath;

	/**
	 * Assigned only by setViewPager; TabView click handlers call setCurrentItem on it.
	 */
	public ViewPager mViewPager;

	Boolean firstLayout = false;
	/** 用来存储tabView的大小, 为之后滚动时提供参数 */
	SparseArray<Integer> tabSizes = new SparseArray<>();
	/** 用来存储index与tab文字宽度的map */
	SparseArray<Integer> tabTextSizes = new SparseArray<>();
	/**
	 * Outer listener; the page listener installed in setViewPager forwards every callback to it
	 * after doing its own work.
	 */
	private ViewPager.OnPageChangeListener onPageChangeListener;
	/**
	 * Only a tab click changes this, and setViewPager uses it as the page to show first.
	 */
	private int mSelectedTabIndex = 0; // 当前选择的的按钮
	private int mMaxTabWidth = 0;
	private int widthMode;

	/**
	 * These three badge setters only store values, which TabBadgeView reads in its constructor, so
	 * tabs that already exist keep their old badge style.
	 */
	public void setmBadgeBgColor(int mBadgeBgColor) {
		this.mBadgeBgColor = mBadgeBgColor;
	}

	public void setmBadgeTextColor(int mBadgeTextColor) {
		this.mBadgeTextColor = mBadgeTextColor;
	}

	public void setmBadgeTextSize(int mBadgeTextSize) {
		this.mBadgeTextSize = mBadgeTextSize;
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);

		setHorizontalScrollBarEnabled(false);

		contentLayout = new LinearLayout(context);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		contentLayout.setLayoutParams(params);
		contentLayout.setOrientation(LinearLayout.HORIZONTAL);

        params.gravity = Gravity.CENTER;
        contentLayout.setGravity(Gravity.CENTER);

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.BGAIndicator);
		COLOR_TEXT_NORMAL = a.getColor(R.styleable.BGAIndicator_textColorNormal,
				COLOR_TEXT_NORMAL);
		COLOR_TEXT_HIGHLIGHTCOLOR = a.getColor(
				R.styleable.BGAIndicator_textColorSelected, COLOR_TEXT_HIGHLIGHTCOLOR);
		COLOR_TRIANGEL = a.getColor(R.styleable.BGAIndicator_bottom_color,
				COLOR_TRIANGEL);
		mTabVisibleCount = a.getInt(R.styleable.BGAIndicator_visableItemCount,
				mTabVisibleCount);

		// The 15 and 16 defaults are converted with dip2px before they serve as fallbacks, so an
		// XML size attribute, read as a pixel dimension, replaces the converted value.
		COLOR_TEXT_NORMAL_SIZE = CommonUtil.dip2px(context,
				COLOR_TEXT_NORMAL_SIZE);

		COLOR_TEXT_HIGHLIGHTCOLOR_SIZE = CommonUtil.dip2px(context,
				COLOR_TEXT_HIGHLIGHTCOLOR_SIZE);
		COLOR_TEXT_NORMAL_SIZE = a.getDimensionPixelSize(
				R.styleable.BGAIndicator_textSizeNormal, COLOR_TEXT_NORMAL_SIZE);
		COLOR_TEXT_HIGHLIGHTCOLOR_SIZE = a.getDimensionPixelSize(
				R.styleable.BGAIndicator_textSizeSelected,
				COLOR_TEXT_HIGHLIGHTCOLOR_SIZE);

		mDefaultPading = a.getDimensionPixelSize(
				R.styleable.BGAIndicator_mDefaultPading, 0);
		// Read as a plain integer, not a dimension; the triangle style later overwrites it, and
		// the bar style treats 0 or less as 3.
		mTriangleHeight = a.getInt(R.styleable.BGAIndicator_mTriangleHeight, 0);

		mBottom_style = a.getString(R.styleable.BGAIndicator_bottom_style);
		if (CommonUtil.isNullOrEmpty(mBottom_style))
			mBottom_style = "Triangle";
		a.recycle();

		// 初始化画笔
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(COLOR_TRIANGEL);
		mPaint.setStyle(Paint.Style.FILL);
		// Rounds the path's corners with a 3 px radius, softening the triangle tip and the bar
		// ends.
		mPaint.setPathEffect(new CornerPathEffect(3));
	}

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// mPath stays null until a TabView's onSizeChanged builds it. The path is drawn upward
		// from a baseline 3 px above the bottom edge, and before super.dispatchDraw, so tab views
		// paint over it.
		if (mPath != null) {
			canvas.save();
			// 画笔平移到正确的位置
			canvas.translate(mInitTranslationX + mTranslationX, getHeight() - 3);
			canvas.drawPath(mPath, mPaint);
			canvas.restore();
		}

		super.dispatchDraw(canvas);

	}

	/**
	 * 通知标题显示的数量(动态修改)
	 */
	public void setVisibleTabCount(int count) {
		// Takes effect only on the next measure and size pass; this method does not request a
		// layout.
		this.mTabVisibleCount = count;
	}

	/**
	 * 设置Page改变监听
	 * 
	 * @param pageChangeListener
	 */
	public void setOnPageChangeListener(
			ViewPager.OnPageChangeListener pageChangeListener) {
		this.onPageChangeListener = pageChangeListener;
	}

	/**
	 * 设置viewpager 重写了OnPagerChangeListener监听
	 * 
	 * @param mViewPager
	 * @param pos
	 */
	public void setViewPager(int pos, ViewPager mViewPager) {
		// Passing the same pager again returns at once, without rebuilding tabs or changing the
		// page.
		if (this.mViewPager == mViewPager) {
			return;
		}
		this.mViewPager = mViewPager;

		if (this.mViewPager != null) {
			this.mViewPager.setOnPageChangeListener(null);
		}

		final PagerAdapter adapter = mViewPager.getAdapter();

		// A pager must already hold its adapter, because the tab titles and tab count come from
		// it.
		if (adapter == null) {
			throw new IllegalStateException(
					"ViewPager does not have adapter instance.");
		}
		// Replaces any listener already on the pager; outside code receives page events through
		// setOnPageChangeListener instead.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// 高亮
				resetTextViewColor();

				highLightTextView(position);
				if (onPageChangeListener != null) {
					onPageChangeListener.onPageSelected(position);
				}
				// The scroll target is the summed width of tabs 0 to position+2 minus the strip
				// width, so tab position+2 ends at the right edge. With 100 px tabs and a 360 px
				// strip, position 3 gives 600 - 360 = 240, and position 0 gives -60, clamped to 0.
				int scrollLeft = 0;
				for (int i = 0; i < position + 3 && i < tabSizes.size(); i++) {
					scrollLeft += tabSizes.get(i);
				}
				scrollLeft = scrollLeft - getMeasuredWidth();
				TabPageIndicator.this.smoothScrollTo(
						scrollLeft > 0 ? scrollLeft : 0, 0);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				// 滚动
				scroll(position, positionOffset);
				if (onPageChangeListener != null) {
					onPageChangeListener.onPageScrolled(position,
							positionOffset, positionOffsetPixels);
				}

			}

			@Override
			public void onPageScrollStateChanged(int state) {

				if (onPageChangeListener != null) {
					onPageChangeListener.onPageScrollStateChanged(state);
				}

			}
		});
		// HorizontalScrollView holds a single child, so the container is detached before it is
		// added again below, and the tabs of an earlier pager are dropped.
		this.removeAllViews();
		contentLayout.removeAllViews();
		// Each TabView receives its page index, which keys tabSizes and tabTextSizes and which a
		// click passes to the pager.
		if (adapter.getCount() > 0) {
			for (int i = 0; i < adapter.getCount(); i++) {
				contentLayout.addView(new TabView(getContext(), adapter
						.getPageTitle(i).toString(), i));
			}
		}
		addView(contentLayout, generateDefaultLayoutParams());
		mViewPager.setCurrentItem(mSelectedTabIndex);
		// The first tab is highlighted directly rather than left to the listener.
		highLightTextView(mSelectedTabIndex);
		requestLayout();
	}

	/**
	 * 高亮 第pos个TextView
	 * 
	 * @param position
	 */
	protected void highLightTextView(int position) {
		// getChildAt returns null for an index outside the range, and instanceof is false for
		// null, so such a position changes nothing.
		View view = (View) contentLayout.getChildAt(position);
		if (view instanceof TabView) {
			((TabView) view).setTextColor(COLOR_TEXT_HIGHLIGHTCOLOR);
			((TabView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX,
					COLOR_TEXT_HIGHLIGHTCOLOR_SIZE);
		}
	}

	/**
	 * Returns every tab to the normal colour and size, so that only the tab highlighted afterwards
	 * stands out.
	 */
	private void resetTextViewColor() {
		for (int i = 0; i < contentLayout.getChildCount(); i++) {
			View view = (View) contentLayout.getChildAt(i);
			if (view instanceof TabView) {
				((TabView) view).setTextColor(COLOR_TEXT_NORMAL);
				((TabView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX,
						COLOR_TEXT_NORMAL_SIZE);
			}
		}
	}

	/**
	 * The three badge methods act only for an index below the tab count, so they do nothing before
	 * setViewPager has added the tabs.
	 */
	public void showCirclePointBadge(int index) {
		if (contentLayout.getChildCount() > index) {
			((TabView) contentLayout.getChildAt(index)).showCirclePointBadge();
		}
	}

	public void showTextBadge(int index, String badgeText) {
		if (contentLayout.getChildCount() > index) {
			((TabView) contentLayout.getChildAt(index)).showTextBadge(badgeText);
		}
	}

	public void hiddenBadge(int index) {
		if (contentLayout.getChildCount() > index) {
			((TabView) contentLayout.getChildAt(index)).hiddenBadge();
		}
	}

	/**
	 * 底部tab
	 * 
	 */
	private class TabView extends LinearLayout {
		/**
		 * One tab cell. A weight of 1 lets the cells share the container's width, and a click
		 * selects its page.
		 */
		private TabBadgeView tv;
		private int index;

		public TabView(Context context, String text, final int index) {
			super(context, null);
			this.index = index;
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			lp.weight = 1;
			setGravity(Gravity.CENTER);
			setLayoutParams(lp);
			tv = new TabBadgeView(context, text, index);
			addView(tv);
			setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mSelectedTabIndex = index;
					mViewPager.setCurrentItem(mSelectedTabIndex);
				}
			});
		}

		public void setTextSize(int unit, int size) {
			tv.setTextSize(unit, size);
		}

		public void setTextColor(int COLOR_TEXT_NORMAL) {
			tv.setTextColor(COLOR_TEXT_NORMAL);
		}

		@SuppressLint("NewApi")
		@Override
		public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			// When all tabs fit, the cell is measured again at an exact equal share: a 1080 px
			// strip with 3 tabs gives 360 px each. The width is stored afterwards, so tabSizes
			// keeps the final value.
			if (contentLayout.getChildCount() <= mTabVisibleCount) {
				super.onMeasure(
						MeasureSpec.makeMeasureSpec(maxwidth
								/ contentLayout.getChildCount(),
								MeasureSpec.EXACTLY), heightMeasureSpec);
			}
			tabSizes.put(index, getMeasuredWidth());
		}

		public void showCirclePointBadge() {
			tv.showCirclePointBadge();
		}

		public void hiddenBadge() {
			tv.hiddenBadge();
		}

		public void showTextBadge(String badgeText) {
			tv.showTextBadge(badgeText);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);

			// Triangle width is the tab width divided by the visible count, capped at
			// DIMENSION_TRIANGEL_WIDTH. For a 360 px tab with 3 visible tabs and a cap of 60, the
			// width is min(60, 120) = 60, and the triangle starts at 180 - 30 = 150.
			mTriangleWidth = w / mTabVisibleCount;
			mTriangleWidth = Math.min(DIMENSION_TRIANGEL_WIDTH, mTriangleWidth);
			// The value "Triangle", the default, selects the triangle path, centred in the tab
			// through mInitTranslationX. Any other value draws a bar under this tab's text. Each
			// tab's size change rebuilds the path, so the last call wins.
			if (mBottom_style.equals("Triangle")) {
				initTriangle();
				mInitTranslationX = w / 2 - mTriangleWidth / 2;
			} else {
				initLine(index);
			}

		}

	}

	/**
	 * Records its measured text width in tabTextSizes, which the bar style uses for the bar's
	 * length.
	 */
	private class TabTextView extends TextView {
		private int index;

		public TabTextView(Context context, String text, int index) {
			super(context, null);
			this.index = index;
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			setGravity(Gravity.CENTER);
			setTextColor(COLOR_TEXT_NORMAL);
			setText(text);
			setTextSize(TypedValue.COMPLEX_UNIT_PX, COLOR_TEXT_NORMAL_SIZE);
			setLayoutParams(lp);
		}

		@SuppressLint("NewApi")
		@Override
		public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			tabTextSizes.put(index, getMeasuredWidth());
		}
	}

	/**
	 * The inherited badge helper is configured from the outer class's badge fields, with the badge
	 * at the top right. The horizontal padding here widens the cell but not the recorded text
	 * width.
	 */
	private class TabBadgeView extends BGABadgeFrameLayout {
		private TabTextView tv;

		public TabBadgeView(Context context, String text, int index) {
			super(context, null);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.CENTER;
			setLayoutParams(lp);
			setPadding(mDefaultPading, 0, mDefaultPading, 0);
			tv = new TabTextView(context, text, index);
			addView(tv);
			mBadgeViewHeler.setBadgePaddingDp(4);
			mBadgeViewHeler.setBadgeHorizontalMarginDp(0);
			mBadgeViewHeler.setBadgeVerticalMarginDp(0);
			mBadgeViewHeler.setBadgeBgColorInt(mBadgeBgColor);
			mBadgeViewHeler.setBadgeTextColorInt(mBadgeTextColor);
			mBadgeViewHeler.setBadgeTextSizeSp(mBadgeTextSize);
			mBadgeViewHeler.setBadgeGravity(BGABadgeViewHelper.BadgeGravity.RightTop);
		}

		@SuppressLint("NewApi")
		@Override
		public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}

		public void setTextSize(int unit, int size) {
			tv.setTextSize(unit, size);
		}

		public void setTextColor(int color) {
			tv.setTextColor(color);
		}

	}

	/**
	 * 设置滚动偏移量
	 */
	public void scroll(int position, float offset) {

		// The offset is the sum of the widths of earlier tabs plus a fraction of the current tab's
		// width. With 360 px tabs, position 1 and offset 0.5, the offset is 360 + 180 = 540.
		mTranslationX = 0;
		for (int i = 0; i < position; i++) {
			mTranslationX += tabSizes.get(i);
		}
		mTranslationX += CommonUtil.null2Int(tabSizes.get(position)) * offset;
		Log.e("scroll", (mTranslationX + ";" + tabSizes.get(position)));
		// In bar style the path is rebuilt for the current position, so the bar's length and
		// centring follow the tab under the finger.
		if (!mBottom_style.equals("Triangle")) {
			initLine(position);
		}
		this.invalidate();

	}

	/**
	 * 设置横向线条
	 */
	private void initLine(int position) {
		mPath = new Path();
		// The 3 px fallback is written back into the field, so it stays in force for later calls.
		mTriangleHeight = mTriangleHeight <= 0 ? 3 : mTriangleHeight;
		// The path stays empty, and draws nothing, until a text width exists for this position.
		if (tabTextSizes.size() > 0 && tabTextSizes.size() > position) {
			int width = tabTextSizes.get(position);
			// Centres the bar under the text: a 360 px tab with 120 px text starts the bar at 120.
			mInitTranslationX = (tabSizes.get(position) - tabTextSizes
					.get(position)) / 2;
			int triangelWidth = width;
			float temp = 0;
			mPath.moveTo(temp, 0);
			mPath.lineTo(temp + triangelWidth, 0);
			mPath.lineTo(temp + triangelWidth, -mTriangleHeight);
			mPath.lineTo(temp, -mTriangleHeight);
			mPath.close();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// maxwidth is taken from this strip's own measurement, and the TabView measure pass reads
		// it.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int childCount = contentLayout.getChildCount();
		maxwidth = getMeasuredWidth();
		// With no more tabs than mTabVisibleCount, the container is forced to the strip's exact
		// width so the tabs fill it. Otherwise the tabs keep their natural widths and the strip
		// scrolls.
		if (childCount <= mTabVisibleCount) {
			// 重新定义子View的宽高
			measureChild(contentLayout,
					MeasureSpec.makeMeasureSpec(maxwidth, MeasureSpec.EXACTLY),
					heightMeasureSpec);
		}
		// Height is taken straight from the spec size, whatever the mode.
		setMeasuredDimension(maxwidth,
				MeasureSpec.getSize(heightMeasureSpec));

	}

	/**
	 * 初始化三角形
	 */
	private void initTriangle() {
		mPath = new Path();
		// An isosceles triangle whose base lies on y = 0 and whose apex rises to -height, with
		// height = width / (2√2). A 60 px width gives (int) 21.2 = 21.
		mTriangleHeight = (int) (mTriangleWidth / 2 / Math.sqrt(2));

		mPath.moveTo(0, 0);
		mPath.lineTo(mTriangleWidth, 0);
		mPath.lineTo(mTriangleWidth / 2, -mTriangleHeight);
		mPath.close();
	}

	/**
	 * 返回屏幕宽度
	 */
	public int getScreenWidth() {
		// Full width of the default display in pixels; the triangle cap uses it during field
		// initialisation.
		WindowManager wm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		return outMetrics.widthPixels;
	}

	/**
	 * Declares the same three callbacks as ViewPager.OnPageChangeListener; setOnPageChangeListener
	 * takes the ViewPager type, not this one.
	 */
	public interface PageChangeListener {
		public void onPageScrollStateChanged(int state);

		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels);

		public void onPageSelected(int position);
	}

}
