/*
 * Shows whether the user has evaluated an activity. getInstance places the EXPActivityDetail in
 * the arguments. initView reads it back, calls refreshData and wires the button to open
 * evaluationInfoUrl in DwWebUrlActivity under the title 活动评价. refreshData shows either the result
 * panel with tips and points, or the evaluate button, never both.
 */
package com.ys.activity.fragment;

import alfandroid.dzuo.net.R;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.xutils.view.annotation.ViewInject;
import com.ys.activity.entity.EXPActivityDetail;
import com.elretec.base.CBaseFragment;
import com.ys.user.activity.DwWebUrlActivity;

public class ActivityEvaluateFragment extends CBaseFragment {

    public static ActivityEvaluateFragment getInstance(EXPActivityDetail data) {
        ActivityEvaluateFragment fragment = new ActivityEvaluateFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", data);
        fragment.setArguments(bundle);
        return fragment;
    }

    @ViewInject(R.id.evaludate_lay)
    View evaludate_lay;
    @ViewInject(R.id.evaluate_btn)
    TextView evaluate_btn;
    @ViewInject(R.id.evaludate_tips)
    TextView evaludate_tips;
    @ViewInject(R.id.evaludate_integral)
    TextView evaludate_integral;

    EXPActivityDetail data;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_evaluate_fragment, container, false);
        return rootView;
    }

    @Override
    public void onVisableChange(boolean isVisibleToUser) {

    }

    @Override
    protected void initView() {
        data = (EXPActivityDetail) getArguments().getSerializable("data");
        refreshData();
        evaluate_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DwWebUrlActivity.toActivity(context, "活动评价", new String[]{data.evaluationInfoUrl});
            }
        });
    }

    /**
     * Public so it can be called again after data changes; it reads the same data object that
     * initView loaded.
     */
    public void refreshData() {
        // evaluated is a Boolean, so a null value throws NullPointerException when unboxed here;
        // it must be set before this runs.
        if (data.evaluated) {
            evaludate_lay.setVisibility(View.VISIBLE);
            evaluate_btn.setVisibility(View.GONE);
            evaludate_tips.setText(data.evaludate_tips);
            // For example, evaludate_integral 5 gives the text +5积分.
            evaludate_integral.setText(String.format("+%s积分", data.evaludate_integral + ""));
        } else {
            evaluate_btn.setVisibility(View.VISIBLE);
            evaludate_lay.setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() {

    }
}
