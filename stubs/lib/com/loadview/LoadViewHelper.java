// Stand-in for the loadview module's LoadViewHelper (com.loadview): swaps a content view in its
// parent for a loading, empty or retry view, and puts it back.
package com.loadview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadViewHelper {

    private final View contentView;
    /** The view now standing where the content view was. */
    private View currentView;
    private ViewGroup.LayoutParams contentParams;

    private LinearLayout loadingView;
    private TextView loadingText;
    private LinearLayout emptyView;
    private TextView emptyText;

    /** The listener asks for nothing, so it is not kept. */
    public LoadViewHelper(View contentView, OnLoadingAndRetryListener listener) {
        this.contentView = contentView;
        this.currentView = contentView;
    }

    /** A spinner with the message. */
    public void showLoading(String msg) {
        if (loadingView == null) {
            Context context = contentView.getContext();
            loadingView = centredColumn(context);
            loadingView.addView(new ProgressBar(context));
            loadingText = messageText(context);
            loadingView.addView(loadingText);
        }
        loadingText.setText(msg);
        showView(loadingView);
    }

    public void showEmpty(String msg) {
        showEmpty(msg, null);
    }

    /** The message alone; a tap anywhere on it runs onClickListener, if given. */
    public void showEmpty(String msg, View.OnClickListener onClickListener) {
        if (emptyView == null) {
            Context context = contentView.getContext();
            emptyView = centredColumn(context);
            emptyText = messageText(context);
            emptyView.addView(emptyText);
        }
        emptyText.setText(msg);
        emptyView.setOnClickListener(onClickListener);
        emptyView.setClickable(onClickListener != null);
        showView(emptyView);
    }

    /**
     * The view inflated from layoutId. The message goes into its first TextView that is not a
     * button or clickable; the listener goes on the view and on each button or clickable view in it.
     */
    public void showRetry(int layoutId, String msg, View.OnClickListener onClickListener) {
        ViewGroup parent = contentParent();
        View retryView = LayoutInflater.from(contentView.getContext()).inflate(layoutId, parent, false);
        TextView message = findMessageText(retryView);
        if (message != null) {
            message.setText(msg);
        }
        setClickListener(retryView, onClickListener);
        showView(retryView);
    }

    /** Puts the content view back. */
    public void restore() {
        showView(contentView);
    }

    /** Looks the id up in the view now shown. */
    public View findViewById(int id) {
        return currentView.findViewById(id);
    }

    private ViewGroup contentParent() {
        return currentView.getParent() instanceof ViewGroup ? (ViewGroup) currentView.getParent() : null;
    }

    private void showView(View view) {
        if (view == currentView) {
            return;
        }
        ViewGroup parent = contentParent();
        if (parent == null) {
            return; // not in a layout: nothing to swap
        }
        if (contentParams == null) {
            contentParams = contentView.getLayoutParams();
        }
        int index = parent.indexOfChild(currentView);
        parent.removeViewAt(index);
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        parent.addView(view, index, contentParams);
        currentView = view;
    }

    private static LinearLayout centredColumn(Context context) {
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER);
        return column;
    }

    private static TextView messageText(Context context) {
        TextView text = new TextView(context);
        text.setTextColor(Color.GRAY);
        text.setTextSize(14);
        text.setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        return text;
    }

    private static TextView findMessageText(View view) {
        if (view instanceof TextView) {
            return view instanceof Button || view.isClickable() ? null : (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findMessageText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void setClickListener(View root, View.OnClickListener onClickListener) {
        root.setOnClickListener(onClickListener);
        setButtonsClickListener(root, onClickListener);
    }

    private static void setButtonsClickListener(View view, View.OnClickListener onClickListener) {
        if (!(view instanceof ViewGroup)) {
            return;
        }
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof Button || child.isClickable()) {
                child.setOnClickListener(onClickListener);
            }
            setButtonsClickListener(child, onClickListener);
        }
    }
}
