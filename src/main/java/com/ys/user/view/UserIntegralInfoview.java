/*
 * Shows a user's points profile (avatar, nickname, mobile, points, invite points and a
 * description) as a clickable LinearLayout. The constructor inflates the layout and, outside the
 * layout editor, binds the child views and a click handler that sends guests to the sign-in/up
 * screen and logged-in users to the points screen. loadData posts to the points-info endpoint:
 * success fills the views through setData, while each error callback writes its message in the
 * name field and resets the rest. loadData uses the bound child views, so it relies on the
 * constructor's non-edit-mode branch having run.
 */
package com.ys.user.view;

import alfandroid.dzuo.net.R;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ys.entity.EXPUserPointInfo;
import com.ys.user.activity.UserIntegralActivity;
import com.ys.user.activity.UserSignInOrUpActivity;
import com.ys.util.CUrl;

import core.AppContext;
import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.CommonUtil;
import core.util.HttpUtil;
import core.windget.AutoLoadCircleImageView;

import java.util.HashMap;
import java.util.Map;

/**
 * Description : Integral 用户积分个人信息
 */
public class UserIntegralInfoview extends LinearLayout {

	AutoLoadCircleImageView photoUrl;
	TextView trueName, mobile, integral,invite_integral,desc_tv;
	public EXPUserPointInfo userPointInfo;

	public UserIntegralInfoview(final Context context, AttributeSet attrs) {
		super(context, attrs);
		// Passing this as root attaches the inflated layout as this view's children, so the
		// findViewById calls below search it.
		inflate(context, R.layout.user_integral_info_view, this);

		// In the editor preview the lookups and the click handler are skipped, which leaves the
		// view fields null.
		if (!isInEditMode()) {
			photoUrl = (AutoLoadCircleImageView) findViewById(R.id.photoUrl);
			trueName = (TextView) findViewById(R.id.trueName);
			mobile = (TextView) findViewById(R.id.mobile);
			integral = (TextView) findViewById(R.id.integral);
			invite_integral=(TextView) findViewById(R.id.invite_integral);
			desc_tv=(TextView)findViewById(R.id.desc_tv);

			setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Login state is read at click time, not at construction, so the target screen
					// follows the current session.
					if(!AppContext.getInstance().isLogin()){
						context.startActivity(new Intent(context, UserSignInOrUpActivity.class));
					}else{
						UserIntegralActivity.toActivity(context);
					}
					
				}
			});

		}
	}

	private void setData(EXPUserPointInfo data) {
		this.userPointInfo = data;
		photoUrl.load("" + data.avatar, R.drawable.icon_user_image);
		trueName.setText(CommonUtil.null2String(data.nickName));
		mobile.setText(CommonUtil.null2String(data.mobile));
		// Appending an empty string turns the value into text whatever its type, so the
		// CharSequence overload of setText is used.
		integral.setText(data.integral+"");
		invite_integral.setText(data.invite_integral+"");
		desc_tv.setText(CommonUtil.null2String(data.integralInfo));
	}
	
	public void loadData() {
		String url = CUrl.getMyPointRecordInfo;
		Map<String, String> post = new HashMap<String, String>();
		HttpUtil.post(post, url, new BaseParser<EXPUserPointInfo>() {

			@Override
			public void pareserAll(CoreDomain coreDomain, EXPUserPointInfo data) {
				setData(data);
			}

			@Override
			public void pareserNetWorkError(String info) {
		    	   // All three error callbacks apply the same reset: message in the name field,
		    	   // blank mobile and description, zero counts; userPointInfo keeps its earlier
		    	   // value.
		    	   trueName.setText(""+info);
		    	   mobile.setText("");
		    	   integral.setText("0");
		    	   invite_integral.setText("0");
		    	   desc_tv.setText("");
			}

			@Override
			public void pareserSystemError(String info) {
				 trueName.setText(""+info);
		    	   mobile.setText("");
		    	   integral.setText("0");
		    	   invite_integral.setText("0");
		    	   desc_tv.setText("");
			}

			@Override
			public void pareserError(CoreDomain coreDomain, String info) {
				 trueName.setText(""+info);
		    	   mobile.setText("");
		    	   integral.setText("0");
		    	   invite_integral.setText("0");
		    	   desc_tv.setText("");
			}

		});
	}

}
