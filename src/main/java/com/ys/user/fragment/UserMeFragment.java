/*
 * Drives the "me" tab: a header with the user's photo, name and team, a settings button and a grid
 * of menu entries. initView wires the clicks and fills the grid from MenuTools.getMePage1.
 * initData posts to the user-centre endpoint, and setData copies the parsed ExportUserCenter into
 * the header. Login state arrives through overridden hooks: onLoginInEvent reloads the data, and
 * onNoLoginInEvent resets the header to a logged-out look. onNoLoginInEvent also runs when the tab
 * becomes visible while logged out, or when the server returns error code -1. Both hooks check
 * isViewLoad, so they do nothing before the views exist.
 */
package com.ys.user.fragment;

import alfandroid.dzuo.net.R;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import org.xutils.view.annotation.ViewInject;
import com.ys.activity.activity.MyActivityListActivity;
import com.ys.adapter.GridMenuAdapter;
import com.ys.base.CAppContext;
import com.elretec.base.CBaseFragment;
import com.ys.entity.GridMenu;
import com.ys.material.activity.MaterialInfoActivity;
import com.ys.tools.MenuTools;
import com.ys.user.activity.DwWebUrlActivity;
import com.ys.user.activity.NotificationActivity;
import com.ys.user.activity.SettingActivity;
import com.ys.user.activity.UserIntegralActivity;
import com.ys.user.activity.UserPerfectActivity;
import com.ys.user.entity.ExportUserCenter;
import com.ys.util.CUrl;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;
import core.windget.AutoLoadCircleImageView;
import core.windget.ExGridView;

import java.util.HashMap;
import java.util.Map;

public class UserMeFragment extends CBaseFragment {

    @ViewInject(R.id.menu1)
    ExGridView menu1;

    @ViewInject(R.id.trueName)
    TextView trueName;

    @ViewInject(R.id.photoUrl)
    AutoLoadCircleImageView photoUrl;

    @ViewInject(R.id.mobile)
    TextView mobile;


    @ViewInject(R.id.team_name)
    TextView team_name;


    @ViewInject(R.id.needOffsetView)
    View needOffsetView;

    /**
     * Gives outside callers access to the injected offset view.
     */
    public View getNeedOffsetView() {
        return needOffsetView;
    }

    /**
     * Static handle to the live instance, set in onCreateView and cleared in onDestroy; between
     * those points other code can reach this fragment through it.
     */
    public static UserMeFragment mFragment;
    private GridMenuAdapter adapter1;
    private ExportUserCenter userCenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mFragment = this;
        return inflater.inflate(R.layout.user_me_fragment, container, false);
    }

    @Override
    protected void initView() {

        initEventBus();

        // Tapping the header opens the login flow when logged out and the profile editor
        // otherwise.
        findViewById(R.id.header_lay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CAppContext.getInstance().isLogin()){
                    startLogin();
                    return;
                }
                UserPerfectActivity.toActivity(context);
            }
        });

        findViewById(R.id.btn_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingActivity.toActivity(context);
            }
        });

        adapter1 = new GridMenuAdapter(context, 120, 14, new GridMenuAdapter.OnClickListener() {

            @Override
            public void onClick(GridMenu data) {
                // Items flagged needLogin are sent to login before any dispatch, whatever their
                // title.
                if(data.needLogin&&!appContext.isLogin()){
                    startLogin();
                    return;
                }
                // Dispatch is by exact title text, so an entry whose title matches no case does
                // nothing; a title changed in MenuTools must be changed here too.
                switch (data.title){
                    case "我的报名":
                        MyActivityListActivity.toActivity(context,0);
                        break;
                    case "我的圈子":
                        MaterialInfoActivity.toActivity(context);
                        break;
                    case "我的收藏":

                        break;
                    case "我的消息":
                        NotificationActivity.toActivity(context);
                        break;
                    case "我的发起":
                        // These web-backed entries open DwWebUrlActivity with the item title as
                        // its title and a one-element URL array.
                        DwWebUrlActivity.toActivity(context,data.title,new String[]{CUrl.getUserPubActivityInfo});
                        break;
                    case "活动审核":
                        DwWebUrlActivity.toActivity(context,data.title,new String[]{CUrl.getManagerUnReviewActivityIndex});
                        break;
                    case "组织审核":
                        DwWebUrlActivity.toActivity(context,data.title,new String[]{CUrl.getUnReviewApplyCreateImgroupList});
                        break;
                    case "志愿圈审核":
                        DwWebUrlActivity.toActivity(context,data.title,new String[]{CUrl.getManagerUnreviewMaterialList});
                        break;
                    case "我的服务队":
                        DwWebUrlActivity.toActivity(context,data.title,new String[]{CUrl.getUserApplyCreateImgroupList});
                        break;
                    case "活动积分":
                        UserIntegralActivity.toActivity(context);
                        break;
                }
            }
        });
        adapter1.addAll(MenuTools.getMePage1());
        menu1.setAdapter(adapter1);
    }

    /**
     * Also called from onLoginInEvent, so every login fetches the profile again.
     */
    @Override
    public void initData() {
        isDataLoad=false;
        initUserData();
    }


    protected void initUserData() {
        String url = CUrl.usercenter;
        Map<String, String> post = new HashMap<>();
        // The request carries no parameters.
        HttpUtil.post(post, url, new BaseParser<String>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, String data) {
                // fastjson maps the data string onto ExportUserCenter's public fields by name;
                // setData then uses only photoUrl, team_name and trueName.
                ExportUserCenter obj = JSON.parseObject(data, ExportUserCenter.class);
                setData(obj);
                isDataLoad=false;
            }
            // Network and system errors are ignored, and the header keeps whatever it last showed.
            @Override
            public void pareserNetWorkError(String message) {
            }
            @Override
            public void pareserSystemError(String message) {
            }
            @Override
            public void pareserError(CoreDomain obj, String msg) {
                // Error code -1 is treated as a logged-out session and clears the header; other
                // server errors are ignored.
                if (obj.getCode() == -1) {
                    onNoLoginInEvent();
                }
            }
        });
    }

    /**
     * Lets outside code set the inherited isDataLoad flag directly.
     */
    public void setDataLoad(boolean isDataLoad){
        this.isDataLoad=isDataLoad;
    }

    /**
     * Keeps the parsed object in userCenter and fills the header from it.
     */
    protected void setData(ExportUserCenter obj) {
        this.userCenter = obj;
        photoUrl.load(obj.photoUrl);
        team_name.setText(obj.team_name);
        trueName.setText(obj.trueName);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onVisableChange(boolean isVisibleToUser) {
        // Reacts only once the views are loaded: becoming visible while logged out blanks the
        // header, while becoming visible when logged in triggers nothing here.
        if (isViewLoad) {
            if (isVisibleToUser && !appContext.isLogin()) {
                onNoLoginInEvent();
            }
        }
    }


    @Override
    protected void onNoLoginInEvent() {
        if (isViewLoad) {
            trueName.setText("未登录");
            // Loads an empty URL in place of the avatar.
            setPhoto("");
            mobile.setText("");
            team_name.setText("");

        }
    }

    @Override
    protected void onLoginInEvent() {
        if (isViewLoad) {
            // Every login event fetches the profile again, provided the views exist to receive it.
            initData();
        }
    }



    public void setPhoto(String logo_url) {
        photoUrl.load(logo_url);
    }

    /**
     * Posts an empty map to the sign endpoint and shows the server message on success or the error
     * text on any failure, without changing any view.
     */
    protected void saveUserSign(){
        String url = CUrl.saveUserSign;
        Map<String, String> post = new HashMap<>();
        HttpUtil.post(post, url, new BaseParser<String>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, String data) {
                showToastMsg(coreDomain.getMessage());

            }

            @Override
            public void pareserNetWorkError(String message) {
                showToastMsg(message);
            }

            @Override
            public void pareserSystemError(String message) {
                showToastMsg(message);

            }

            @Override
            public void pareserError(CoreDomain obj, String msg) {
                showToastMsg(msg);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static handle so it no longer points at a destroyed fragment.
        mFragment = null;
    }


}
