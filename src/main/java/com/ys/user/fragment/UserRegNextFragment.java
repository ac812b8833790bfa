/*
 * Runs the second step of sign-up, which adds a real name, an ID card number, a
 * province-city-district choice and a detailed address to the UserVo from step one. It then posts
 * the whole object to the same registration URL. The UserVo is handed over through a static field
 * that newInstance sets and checkFormat fills. Tapping the area field first loads the area data,
 * then shows a process-wide city picker. The picker's listener writes the joined names as text and
 * the district id as the field's tag. On success the host moves on to login, or closes when it is
 * not a UserSignInOrUpActivity.
 */
package com.ys.user.fragment;

import alfandroid.dzuo.net.R;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;
import com.lljjcoder.style.citypickerview.CityPickerView;
import com.elretec.base.CBaseFragment;
import com.ys.table.Area;
import com.ys.user.activity.UserSignInOrUpActivity;
import com.ys.user.vo.UserVo;
import com.ys.util.CUrl;

import core.listener.VText;
import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.CommonUtil;
import core.util.HttpUtil;

import java.util.Map;

/**
 * 用户注册Fragment
 */
public class UserRegNextFragment extends CBaseFragment {
    @ViewInject(R.id.trueName)
    EditText trueName;
    @ViewInject(R.id.idCardNo)
    EditText idCardNo;
    @ViewInject(R.id.areaIdOrName)
    EditText areaIdOrName;
    @ViewInject(R.id.addressDetail)
    EditText addressDetail;

    private VText v_trueName,v_addressDetail
            ,v_areaIdOrName;
    //默认省市区
    String province = "江苏省";
    String city = "常州市";
    String district = "天宁区";
    /**
     * Static, so one object is shared by every instance. Each call to newInstance replaces it, and
     * checkFormat writes the step-two fields into it.
     */
    public static UserVo userVo;
    public UserRegNextFragment() {
        // Required empty public constructor
    }

    public static UserRegNextFragment newInstance(UserVo userVo1) {
        UserRegNextFragment fragment = new UserRegNextFragment();
        userVo = userVo1;
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.user_fragment_reg_next, container,
                false);
        return rootView;
    }

    @Override
    protected void initView() {
        super.initView();
        setHeadText("完善资料");

        //初始化 CityConfig.WheelType.PRO_CITY_DIS
        //默认显示省市区
        CityConfig cityConfig = new CityConfig.Builder(context)
                .title("选择城市")
                .titleTextSize(18)
                .titleTextColor("#585858")
                .titleBackgroundColor("#E9E9E9")
                .confirTextColor("#585858")
                .confirmText("确认")
                .confirmTextSize(16)
                .cancelTextColor("#585858")
                .cancelText("取消")
                .cancelTextSize(16)
                .setCityWheelType(CityConfig.WheelType.PRO_CITY_DIS)
                .showBackground(true)
                .visibleItemsCount(7)
                .province(province)
                .city(city)
                .district(district)
                .provinceCyclic(true)
                .cityCyclic(true)
                .districtCyclic(true)
                //自定义布局
                .setCustomItemLayout(R.layout.item_city)//自定义item的布局
                .setCustomItemTextViewId(R.id.item_city_name_tv)//自定义item布局里的textViewid
                .build();

        // CityPickerView is a single shared instance, so the config and listener set here replace
        // any earlier ones. onDetach clears the listener again.
        CityPickerView.getInstance().setConfig(cityConfig);
        CityPickerView.getInstance().setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                // The field text and tag change only when a district is returned. Picking A, B and
                // C writes "A-B-C", with each name trimmed, and tags the field with C's id.
                if(province != null) UserRegNextFragment.this.province=province.getName();
                if(city != null) UserRegNextFragment.this.city=city.getName();
                if(district != null) {
                    UserRegNextFragment.this.district=district.getName();
                    areaIdOrName.setText(UserRegNextFragment.this.province.trim()+"-"+UserRegNextFragment.this.city.trim()+"-"+UserRegNextFragment.this.district.trim());
                    // checkFormat sends this tag, the district id, as areaIdOrName, not the text
                    // the user sees.
                    areaIdOrName.setTag(district.getId());
                }
            }
            @Override
            public void onCancel() {

            }
        });
        // Hides the header's operate button on this screen.
        head_operate.setVisibility(View.INVISIBLE);
        v_trueName = VText.validate(trueName,VText.Regex.TEXT,"姓名");
        v_addressDetail= VText.validate(addressDetail,VText.Regex.TEXT,"详细地址");
        v_areaIdOrName= VText.validate(areaIdOrName,VText.Regex.TEXT,"省市区");
        areaIdOrName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker needs the area data; Area.loadAll fetches it once.
                Area.loadAll(context, new Area.OnLoadAearLinstener() {
                    @Override
                    public void error() {
                        showToastMsg("加载省市区数据错误，请重试");
                    }

                    @Override
                    public void success() {
                        CityPickerView.getInstance().showCityPicker(context);
                    }
                });
            }
        });
    }
    UserSignInOrUpActivity activity;
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(context instanceof UserSignInOrUpActivity) {
            activity =(UserSignInOrUpActivity) context;
        }
    }

    @Override
    public void onVisableChange(boolean visible) {

    }


    @Event({R.id.head_goback,R.id.btn_sign_in})
    private void onClick(View v){
        switch (v.getId()){
            case R.id.head_goback:
                if(activity != null) {
                    activity.onBackPressed();
                }

                break;
            case R.id.btn_sign_in:
                checkFormat();
                break;
        }
    }

    /****
     * 注册用户检测
     */
    private void checkFormat() {
        if(v_trueName.getHasError()) {
            showToastMsg(v_trueName.getErrorMessage());
            return;
        }
        userVo.trueName = v_trueName.getText();
        // The ID card number is read straight from its EditText with no validator, so an empty
        // value is passed on.
        userVo.idCardNo = idCardNo.getText().toString();
        if(v_areaIdOrName.getHasError()) {
            showToastMsg(v_areaIdOrName.getErrorMessage());
            return;
        }
        // String concatenation turns the tag into text, and a tag that was never set becomes the
        // text "null".
        userVo.areaIdOrName = areaIdOrName.getTag()+"";
        if(v_addressDetail.getHasError()) {
            showToastMsg(v_addressDetail.getErrorMessage());
            return;
        }
        userVo.addressDetail = v_addressDetail.getText();
        requestSignIn(userVo);
    }

    /*****
     * 请求用户注册
     * @param userVo
     */
    private void requestSignIn(UserVo userVo) {
        // Each of the four callbacks closes this progress dialog before showing its message.
        showProgressDialog("正在注册",true);
        // Sends every field of the combined UserVo, those from step one and the ones added here.
        Map<String,String> params = CommonUtil.objectToMap(userVo);

        HttpUtil.post(params, CUrl.saveRegister, new BaseParser<String>() {
            @Override
            public void pareserNetWorkError(String message) {
                closeProgressDialog();
                showToastMsg(message);
            }

            @Override
            public void pareserSystemError(String message) {
                closeProgressDialog();
                showToastMsg(message);
            }

            @Override
            public void pareserError(CoreDomain coreDomain, String message) {
                closeProgressDialog();
                showToastMsg(message);
            }

            @Override
            public void pareserAll(CoreDomain coreDomain, String object) {
                closeProgressDialog();
                showToastMsg(coreDomain.getMessage());
                // Success hands control to the host's login step, or closes the activity when the
                // host is a different type.
                if (activity!= null)
                activity.onLogin();
                else
                    getActivity().finish();

            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears this fragment's listener from the shared picker so the picker no longer refers to
        // this fragment or its views.
        CityPickerView.getInstance().setOnCityItemClickListener(null);

    }

}
