/*
 * Shows the detail page for one event, opened by toActivity with an id that setView reads back
 * from the intent. initDetailData posts that id, and on success stores the returned
 * EXPActivityDetail in the shared data field. It then builds the tab pages from it in intPages and
 * fills the header and bottom views in setData. The bottom view's callbacks run the apply, cancel,
 * quit-request, follow and share actions, each guarded on data being loaded. Each action request
 * posts data.id, then on success changes a flag on data in place and calls setData again so the
 * views redraw without reloading.
 */
package com.ys.activity.activity;

import alfandroid.dzuo.net.R;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import org.xutils.view.annotation.ViewInject;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.ys.activity.entity.EXPActivityDetail;
import com.ys.activity.fragment.ActivityDetailWebFragment;
import com.ys.activity.fragment.ActivityEvaluateFragment;
import com.ys.activity.fragment.ActivitySignFragment;
import com.ys.activity.view.ActivityDetailBottomView;
import com.ys.user.adapter.TalkFilePagerAdapter;
import com.elretec.base.CBaseActivity;
import com.ys.entity.FragmentBean;
import com.ys.user.activity.IndexMainActivity;
import com.ys.user.view.ActivityTitleView;
import com.ys.util.AESOperator;
import com.ys.util.CUrl;

import core.po.CoreDomain;
import core.util.CommonUtil;
import core.util.PostResultListener;
import core.windget.AutoLoadImageView;
import core.windget.TabPageIndicator;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import syderix.ShareUtils;

public class ActivityDetailNewActivity extends CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    @ViewInject(R.id.head_goback)
    ImageView head_goback;
    @ViewInject(R.id.head_title)
    TextView head_title;
    @ViewInject(R.id.head_operate)
    View head_operate;
    @ViewInject(R.id.header_lay)
    View header_lay;
    @ViewInject(R.id.refreshLayoutP)
    BGARefreshLayout refreshLayout;
    @ViewInject(R.id.activityTitleView)
    ActivityTitleView activityTitleView;
    @ViewInject(R.id.pager)
    ViewPager mViewPager;
    @ViewInject(R.id.mIndicator)
    TabPageIndicator mIndicator;
    @ViewInject(R.id.appbar)
    AppBarLayout appbar;
    @ViewInject(R.id.coordinatorLayout)
    CoordinatorLayout coordinatorLayout;

    @ViewInject(R.id.toolbar)
    Toolbar toolbar;

    @ViewInject(R.id.mainPhoto)
    AutoLoadImageView mainPhoto;

    @ViewInject(R.id.activityDetailBottomView)
    ActivityDetailBottomView activityDetailBottomView;

    /**
     * Event id taken from the "id" intent extra; requests send it as "" + id, so a missing extra
     * would be sent as the text "null".
     */
    private String id;
    /**
     * Tab entries filled by intPages; the pager adapter is built directly from this list.
     */
    List<FragmentBean> datas = new ArrayList<>();
    private TalkFilePagerAdapter adapter;

    /**
     * Starts this screen with the event id under the "id" extra, the same key setView reads.
     */
    public static void toActivity(Context context, String id) {
        Intent intent = new Intent(context, ActivityDetailNewActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_detail_new;
    }

    @Override
    protected void setView() {
        id = getIntent().getStringExtra("id");
        head_goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initRefreshLayout(refreshLayout);
        initLoadViewHelper(coordinatorLayout);
        // This class is the refresh delegate, but its refresh callback is empty and load-more is
        // turned off, so pulling triggers no reload.
        refreshLayout.setDelegate(this);
        refreshLayout.setEnableLoadMore(false);

        head_operate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Every callback except home checks data first, because data stays null until the detail
        // request succeeds.
        activityDetailBottomView.setBottomViewLinstener(new ActivityDetailBottomView.BottomViewLinstener() {
            @Override
            public void onShareClick() {
                if (data != null){
                    ShareUtils.shareOther(context, data.share_title, data.share_content, data.shareUrl,
                            data.mainPhoto,shareListener);
                }

            }

            @Override
            public void onHomeClick() {
                //通知主页改变
                appContext.finishBesideActivity(IndexMainActivity.class);
                // The main activity is looked up after the others are closed; if none is running,
                // only the closing takes effect.
                IndexMainActivity act = appContext.getRuningActivity(IndexMainActivity.class);
                if (null != act) {
                    act.showPager(1);
                }
            }

            @Override
            public void onApplyClick() {
                if (data != null){
                    // is_apply chooses the request: true sends the cancel request, otherwise the
                    // apply request; each success handler flips is_apply, so the next tap does the
                    // opposite.
                    if(CommonUtil.null2Boolean(data.is_apply)){//取消报名
                        saveCancleApplyActivity();
                    }else{//报名
                        saveApplyActivity();
                    }
                }
            }

            @Override
            public void onApplyQuitClick() {
                if (data != null){
                    saveApplyQuitActivity();//申请退出
                }
            }

            @Override
            public void onAttentionClick() {
                if (data != null){
                    saveAttentionActivity();
                }
            }
        });

    }

    @Override
    public void initData() {
        initDetailData();
    }

    /**
     * Needs data to be set, since every tab reads it. An activity_type of "线上活动" gives two tabs
     * (details and a winner notice); any other type gives four (details, sign-up members, review,
     * evaluation).
     */
    void intPages() {
        Fragment webFragment = ActivityDetailWebFragment.getInstance(data.detailUrl);
        datas.add(new FragmentBean("活动详情", webFragment,true));

        if("线上活动".equals(data.activity_type)){
            // The winner-notice page is given an empty URL rather than a field from data.
            Fragment winWebFragment = ActivityDetailWebFragment.getInstance("");
            datas.add(new FragmentBean("中奖公告", winWebFragment,true));
        }else{
            Fragment signFragment = ActivitySignFragment.getInstance(data);
            datas.add(new FragmentBean("报名成员", signFragment,true));
            Fragment webBackFragment = ActivityDetailWebFragment.getInstance(data.reviewInfoUrl);
            datas.add(new FragmentBean("活动回顾", webBackFragment,true));
            Fragment evaluateFragment = ActivityEvaluateFragment.getInstance(data);
            datas.add(new FragmentBean("活动评价", evaluateFragment,true));
        }
        mViewPager.setAdapter(new TalkFilePagerAdapter(getSupportFragmentManager(),datas));
        // The limit is far above the most tabs built here (four), so swiping never destroys a tab
        // fragment.
        mViewPager.setOffscreenPageLimit(2000);
        mIndicator.setViewPager(0, mViewPager);
        mIndicator.setOnPageChangeListener(new OnPageSelectedListener());


        //给appbar设置滑动监听事件
        appbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                //verticalOffset控制着appbar的变化，可以通过verticalOffset来改变toolbar的透明度
                int scrollRangle = appBarLayout.getTotalScrollRange();
                // verticalOffset is 0 when the bar is fully expanded and grows negative while
                // collapsing. With a 42dp bar on a density-3 screen, barHeight is 126, so the dark
                // back icon shows once the offset passes -63.
                int barHeight = CommonUtil.dip2px(context,42.0F);
                if(verticalOffset<-barHeight/2){
                    head_goback.setImageResource(R.mipmap.icon_back_black);
                }else{
                    head_goback.setImageResource(R.drawable.back_icon);
                }
                // Alpha grows with the share of the scroll range used. For example, a range of 600
                // at offset -300 gives 127 (about half-opaque white toolbar and black title), and
                // full collapse at -600 gives 255.
                int mAlpha = (int) Math.abs(255.0f/scrollRangle*verticalOffset);
                toolbar.setBackgroundColor(Color.argb(mAlpha,255,255,255));
                head_title.setTextColor(Color.argb(mAlpha,0,0,0));
            }
        });
    }

    /**
     * 初始化详情数据
     */
    protected void initDetailData() {
        // Shows the loading view, and on error hands the message and this method's name to
        // showRetry. On success it restores the content view before building pages.
        final String url = CUrl.getActivitiyDetail;
        Map<String, String> todayParams = new HashMap<String, String>();
        todayParams.put("id", "" + id);
        helper.showLoading("正在加载数据");
        postData(url, todayParams, new PostResultListener<EXPActivityDetail>() {

            @Override
            public void error(CoreDomain domain, String text) {
                showRetry(text, "initDetailData");
            }

            @Override
            public void success(CoreDomain domain, EXPActivityDetail d) {
                helper.restore();
                // Must be stored before intPages, which reads the field and not the callback
                // argument.
                data = d;
                intPages();
                setData(d);
            }

        });
    }
    /**
     * Null until the detail request succeeds; the action handlers change this same object in
     * place.
     */
    private EXPActivityDetail data;
    /**
     * Pushes the detail into the photo, title, title view and bottom view. The action handlers
     * call it again after each success to redraw from the changed flags.
     */
    public void setData(EXPActivityDetail d) {
        mainPhoto.load(d.mainPhoto);
        head_title.setText(d.title);
        activityTitleView.setData(d);
        activityDetailBottomView.setData(d);
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {

    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false declines load-more; it is also disabled in setView.
        return false;
    }

    /**
     * Registered on the tab indicator in intPages; selecting a page currently does nothing.
     */
    class OnPageSelectedListener extends ViewPager.SimpleOnPageChangeListener {
        @Override
        public void onPageSelected(int position) {

        }
    }

    public ViewPager getmViewPager(){
        return mViewPager;
    }


    /**
     * 保存分享信息
     */
    public void saveToShare(String shareUrl) {
        // Builds the "from" value by AES-encrypting "<shareUrl>||<current millis>", with
        // CUrl.AESKEY passed as both key arguments. If encryption throws, from stays "" and the
        // request is still sent.
        final String url = CUrl.share_app_end;
        String from = "";
        try {
            from = AESOperator.getInstance().encrypt(shareUrl + "||" + (new Date().getTime()), CUrl.AESKEY, CUrl.AESKEY);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Map<String, String> todayParams = new HashMap<String, String>();
        todayParams.put("from", "" + from);
        postData(url, todayParams, new PostResultListener<String>() {

            @Override
            public void error(CoreDomain domain, String text) {
                closeProgressDialog();
                showToastMsg(text);
            }

            @Override
            public void success(CoreDomain domain, String v) {
                // On success the server's message is shown; "" + turns a null message into the
                // text "null".
                showToastMsg(domain.getMessage() + "");
            }
        });
    }

    /**
     * Only onResult acts. After a finished share it records the share through saveToShare with the
     * loaded shareUrl.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            //标志分享过
            if(data != null){
                saveToShare(data.shareUrl);
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {

        }
    };


    /***活动操作 start***/
    /**
     * 会员活动-报名参加
     */
    protected void saveApplyActivity() {
        final String url = CUrl.saveApplyActivity;
        Map<String, String> todayParams = new HashMap<String, String>();
        // Reaching here requires data to be non-null; onApplyClick checks that before calling.
        todayParams.put("activityId", "" + data.id);

        showProgressDialog("正在报名", false);
        postData(url, todayParams, new PostResultListener<String>() {

            @Override
            public void error(CoreDomain domain, String text) {
                closeProgressDialog();
                showToastMsg(text);
            }

            @Override
            public void success(CoreDomain domain, String v) {
                closeProgressDialog();
                // Local state is updated instead of reloading the detail, so the bottom view
                // switches to its signed-up state.
                data.is_apply = true;
                setData(data);
            }
        });
    }

    /**
     * 会员活动-取消报名
     */
    protected void saveCancleApplyActivity() {
        final String url = CUrl.saveCancleApplyActivity;
        Map<String, String> todayParams = new HashMap<String, String>();
        todayParams.put("activityId", "" + data.id);

        showProgressDialog("正在取消报名", false);
        postData(url, todayParams, new PostResultListener<String>() {

            @Override
            public void error(CoreDomain domain, String text) {
                closeProgressDialog();
                showToastMsg(text);
            }

            @Override
            public void success(CoreDomain domain, String v) {
                closeProgressDialog();
                data.is_apply = false;
                setData(data);
            }
        });
    }

    /**
     * 申请退出参加活动
     */
    protected void saveApplyQuitActivity() {
        final String url = CUrl.saveApplyQuitActivity;
        Map<String, String> todayParams = new HashMap<String, String>();
        todayParams.put("activityId", "" + data.id);

        showProgressDialog("正在申请退出", false);
        postData(url, todayParams, new PostResultListener<String>() {

            @Override
            public void error(CoreDomain domain, String text) {
                closeProgressDialog();
                showToastMsg(text);
            }

            @Override
            public void success(CoreDomain domain, String v) {
                closeProgressDialog();
                // After a quit request succeeds, the user is treated as no longer a member of the
                // event.
                data.isActivityUser = false;
                setData(data);
            }
        });
    }

    /**
     * 备注：对活动进行关注or取消关注
     */
    protected void saveAttentionActivity() {
        final String url = CUrl.saveAttentionActivity;
        Map<String, String> todayParams = new HashMap<String, String>();
        todayParams.put("activityId", "" + data.id);
        // type carries the current state: "1" when the event is already followed, "0" otherwise.
        if(data.attentioned){
            todayParams.put("type", "1");
        } else{
            todayParams.put("type", "0");
        }

        showProgressDialog("正在进行操作", false);
        postData(url, todayParams, new PostResultListener<String>() {

            @Override
            public void error(CoreDomain domain, String text) {
                // Unlike the other actions, an error here only closes the dialog and shows no
                // message.
                closeProgressDialog();
            }

            @Override
            public void success(CoreDomain domain, String v) {
                closeProgressDialog();
                // Flips the follow flag so the next tap sends the opposite type.
                data.attentioned = !CommonUtil.null2Boolean(data.attentioned) ;
                setData(data);
            }
        });
    }
    /***活动操作 end***/
}
