package comm.mike.expandtabview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * The drop-down popup under an ExpandTabView. A tap outside it or the back key dismisses it, and
 * the dismiss listener given here (the ExpandTabView) then resets the open tab. Drop views in the
 * content that implement ViewBaseAction get show when it opens and hide when it closes.
 */
public class TabDropDownPopWindow extends PopupWindow {

	public TabDropDownPopWindow(Context context, View contentView, int width, int height,
			PopupWindow.OnDismissListener onDismissListener) {
		super(contentView, width, height);

		// A background is needed for outside touches and the back key to dismiss the popup.
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		setOutsideTouchable(true);
		setOnDismissListener(onDismissListener);
	}

	@Override
	public void showAsDropDown(View anchor) {
		super.showAsDropDown(anchor);
		// 下拉 View 弹出
		notifyContent(true);
	}

	@Override
	public void dismiss() {
		// hide runs before the dismiss listener, which empties the content.
		if (isShowing()) {
			notifyContent(false);
		}
		super.dismiss();
	}

	/**
	 * Calls show or hide on the content and on its direct children that implement ViewBaseAction.
	 */
	private void notifyContent(boolean show) {
		View content = getContentView();
		notifyView(content, show);
		if (content instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) content;
			for (int i = 0; i < group.getChildCount(); i++) {
				notifyView(group.getChildAt(i), show);
			}
		}
	}

	private void notifyView(View view, boolean show) {
		if (view instanceof ViewBaseAction) {
			if (show) {
				((ViewBaseAction) view).show();
			} else {
				((ViewBaseAction) view).hide();
			}
		}
	}
}
