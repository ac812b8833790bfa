package com.elretec.talk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elretec.base.CBaseFragment;
import com.elretec.talkandroid.R;

/**
 * 交流首页
 */
public class TalkMessageFragment extends CBaseFragment {
    private OnViewClickListener onViewClickListener;

    public interface OnViewClickListener {
        void onQrcodeBtnClick();
    }

    public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
        this.onViewClickListener = onViewClickListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.talk_message_fragment, container, false);
    }

    @Override
    protected void initView() {
        setHeadText("交流");
        head_operate.setVisibility(View.VISIBLE);
        head_operate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onViewClickListener != null) {
                    onViewClickListener.onQrcodeBtnClick();
                }
            }
        });
    }

    @Override
    public void onVisableChange(boolean isVisibleToUser) {
    }

    @Override
    protected void initData() {
    }
}
