/*
 * A vertical index bar that draws 27 labels, A to Z then #, in equal slices of its padded height,
 * and maps the touch position to a slice. While a finger is down, the bar tints its background,
 * highlights the touched label, reports each newly touched label to the listener and shows it in
 * the optional TextView. Lifting or cancelling clears the highlight and hides that TextView.
 */
package core.windget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import core.util.CommonUtil;

/**
 * 通讯录右侧的字母索引条
 * 手指按住或滑动时回调当前字母, 并在 setTextView 给的 TextView 上放大显示
 */
public class SideBar extends View {
    // 触摸字母的监听
    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    // 26个字母
    private static final String[] b = {"A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
            "W", "X", "Y", "Z", "#"};
    // 当前选中的下标, -1 表示没有
    private int choose = -1;
    /**
     * One Paint is reused for every label. onDraw resets it per label so the highlight color and
     * fake bold never carry over to the next one.
     */
    private Paint paint = new Paint();
    // 按下时放大显示字母的 TextView
    private TextView mTextDialog;

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 设置放大显示字母的 TextView
     */
    public void setTextView(TextView mTextDialog) {
        this.mTextDialog = mTextDialog;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        int width = getWidth();
        if (height <= 0) return;
        // 每个字母的高度
        float singleHeight = height * 1f / b.length;
        // Text is 80% of a slice, capped at 12 passed through CommonUtil.dip2px. A 540 px tall bar
        // gives 20 px slices and at most 16 px text.
        float textSize = Math.min(singleHeight * 0.8f, CommonUtil.dip2px(getContext(), 12));
        for (int i = 0; i < b.length; i++) {
            paint.reset();
            paint.setColor(Color.parseColor("#666666"));
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setAntiAlias(true);
            paint.setTextSize(textSize);
            // 选中的字母换颜色
            if (i == choose) {
                paint.setColor(Color.parseColor("#D32F2F"));
                paint.setFakeBoldText(true);
            }
            float xPos = width / 2f - paint.measureText(b[i]) / 2f;
            // The baseline sits half a text size below the slice center, which roughly centers the
            // glyphs vertically.
            float yPos = getPaddingTop() + singleHeight * i + (singleHeight + textSize) / 2f;
            canvas.drawText(b[i], xPos, yPos, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY() - getPaddingTop();
        final int oldChoose = choose;
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // 点击y坐标所占总高度的比例*b数组的长度就等于点击b中的个数
        int c = height <= 0 ? -1 : (int) (y / height * b.length);
        // Touches below the bar clamp to # and touches above it to A, so dragging past either end
        // keeps the end label.
        if (c >= b.length) c = b.length - 1;
        if (c < 0 && height > 0) c = 0;

        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setBackgroundColor(0x00000000);
                choose = -1;
                invalidate();
                if (mTextDialog != null) {
                    mTextDialog.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                setBackgroundColor(0x22000000);
                // Fires only when the slice changes, so holding or sliding within one label
                // reports it once.
                if (oldChoose != c && c >= 0) {
                    if (onTouchingLetterChangedListener != null) {
                        onTouchingLetterChangedListener.onTouchingLetterChanged(b[c]);
                    }
                    if (mTextDialog != null) {
                        mTextDialog.setText(b[c]);
                        mTextDialog.setVisibility(View.VISIBLE);
                    }
                    choose = c;
                    invalidate();
                }
                break;
        }
        // Always returns true without calling super, so this view takes the whole gesture and its
        // onTouchEvent and OnTouchListener never run.
        return true;
    }

    /**
     * 向外公开的方法
     */
    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

    /**
     * 触摸字母的回调
     */
    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
