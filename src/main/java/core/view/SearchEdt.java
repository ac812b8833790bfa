/*
 * A single-line text field with a magnifier icon on the left that reports two kinds of events to
 * one SearchListener: a search request when the keyboard's search action or an Enter key is
 * pressed, and the new text after every change. Both pass the text trimmed, and nothing is
 * reported while no listener is set.
 */
package core.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.zxg.common.R;

import core.util.CommonUtil;

/**
 * 搜索输入框
 * 软键盘的搜索键(或回车)回调 onSearch, 每次输入变化回调 afterTextChanged
 */
public class SearchEdt extends EditText {
    private SearchListener searchListener;

    public SearchEdt(Context context) {
        this(context, null);
    }

    public SearchEdt(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public SearchEdt(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setSingleLine(true);
        setInputType(InputType.TYPE_CLASS_TEXT);
        // Together with single-line input this makes the soft keyboard show a search key, which
        // arrives as IME_ACTION_SEARCH.
        setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // 左侧放大镜
        Drawable icon = getResources().getDrawable(R.drawable.search2);
        int size = CommonUtil.dip2px(getContext(), 18);
        // setCompoundDrawables draws the icon with the bounds it already has, so they are set here
        // to an 18dp square.
        icon.setBounds(0, 0, size, size);
        setCompoundDrawables(icon, null, null, null);
        setCompoundDrawablePadding(CommonUtil.dip2px(getContext(), 6));

        setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // event is null when the action comes from the soft keyboard's action key, so only
                // a hardware Enter has a key code to check.
                boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
                if (actionId == EditorInfo.IME_ACTION_SEARCH || enter) {
                    // 回车会来 DOWN 和 UP 两次, 只在 DOWN(或软键盘动作)时搜索
                    if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                        return true;
                    }
                    if (searchListener != null) {
                        searchListener.onSearch(getText().toString().trim());
                    }
                    // Returning true marks the action as handled, so the default editor action is
                    // skipped.
                    return true;
                }
                return false;
            }
        });
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires on every change, including text set from code, with surrounding spaces
                // removed.
                if (searchListener != null) {
                    searchListener.afterTextChanged(s.toString().trim());
                }
            }
        });
    }

    public void setSearchListener(SearchListener searchListener) {
        this.searchListener = searchListener;
    }

    /**
     * 搜索回调
     */
    public interface SearchListener {
        /**
         * 点了搜索键
         */
        void onSearch(String text);

        /**
         * 输入内容变化
         */
        void afterTextChanged(String text);
    }
}
