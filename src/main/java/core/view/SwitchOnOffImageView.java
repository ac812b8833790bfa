/*
 * A clickable on/off image switch: each click flips the checked flag, swaps between the open and
 * close drawables, then passes the new state to the OnSwitchListener. setCheckedState changes
 * state and image without calling the listener, so a caller can put the old state back.
 */
package core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zxg.common.R;

/**
 * 开关图片
 * 开: check_btn_open, 关: check_btn_close
 * 点击时先切换, 再把新状态交给 OnSwitchListener; 调用方出错时用 setCheckedState 恢复
 */
public class SwitchOnOffImageView extends ImageView {
    private boolean checked = false;
    private OnSwitchListener onSwitchListener;

    public SwitchOnOffImageView(Context context) {
        this(context, null);
    }

    public SwitchOnOffImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchOnOffImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Made clickable so a tap reaches performClick even with no click listener set.
        // refreshImage shows the close image here because checked starts false.
        setClickable(true);
        refreshImage();
    }

    @Override
    public boolean performClick() {
        boolean target = !checked;
        // State and image change before the listener runs, so the listener already sees the new
        // state and may undo it with setCheckedState. super.performClick then fires any
        // OnClickListener.
        setCheckedState(target);
        if (onSwitchListener != null) {
            onSwitchListener.OnSwitch(target);
        }
        return super.performClick();
    }

    /**
     * 设置开关状态, 不回调监听
     */
    public void setCheckedState(Boolean state) {
        // A null state counts as off.
        checked = state != null && state;
        refreshImage();
    }

    public void setOnSwitchListener(OnSwitchListener onSwitchListener) {
        this.onSwitchListener = onSwitchListener;
    }

    private void refreshImage() {
        setImageResource(checked ? R.drawable.check_btn_open : R.drawable.check_btn_close);
    }

    /**
     * 开关切换回调, 参数是要切换到的状态
     */
    public interface OnSwitchListener {
        void OnSwitch(Boolean aBoolean);
    }
}
