/*
 * Shows another user's profile, fetched by user id from the user-detail endpoint, and lets the
 * viewer add or delete that user as a friend, open their group list or start a chat. setView reads
 * the userId extra and binds the views. initData then fetches the record, and setData stores it in
 * userdetailEntity and fills the screen. Each click handler does nothing until that field is set.
 * Its friend flag decides which dialog the friend button opens and whether the chat button is
 * visible.
 */
package com.elretec.talk.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elretec.base.CBaseActivity;
import com.elretec.talk.CUrl;
import com.elretec.talk.GroupTools;
import com.elretec.talk.entity.ExportUserFrient;
import com.elretec.talk.util.Tips;
import com.elretec.talkandroid.R;
import com.hx.huanxin.ui.ChatActivity;
import com.hyphenate.chat.EMClient;

import core.AppContext;
import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;
import core.windget.AutoLoadCircleImageView;

import java.util.HashMap;
import java.util.Map;

/**
 * Function:个人详情
 *
 */
public class UserDetailActivity extends CBaseActivity {

    /**
     * Starts the screen for one user. The userId extra is read back in setView and sent to the
     * server as the userId parameter.
     */
    public static void toActivity(Context context, String userId) {
        Intent intent = new Intent(context, UserDetailActivity.class);
        intent.putExtra("userId", userId);
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.talk_userdetail_activity;
    }

    private String userId;

    TextView trueName_tv;
    TextView profile_tv;
    TextView mobile_tv;
    TextView email_tv;
    TextView telphone_tv;

    Button btn_friend;
    Button btn_send;
    AutoLoadCircleImageView photoUrl;


    @Override
    protected void setView() {
        setHeadText("TA的信息");

        userId = getIntent().getStringExtra("userId");
        trueName_tv = (TextView) findViewById(R.id.trueName_tv);
        profile_tv = (TextView) findViewById(R.id.profile_tv);
        mobile_tv = (TextView) findViewById(R.id.mobile_tv);
        email_tv = (TextView) findViewById(R.id.email_tv);
        telphone_tv = (TextView) findViewById(R.id.telphone_tv);

        btn_friend = (Button) findViewById(R.id.btn_friend);
        btn_send = (Button) findViewById(R.id.btn_send);

        photoUrl = (AutoLoadCircleImageView) findViewById(R.id.photoUrl);

        initViewListener();
        initLoadViewHelper(findViewById(R.id.contentView));

        // Hides the header's operate view on this screen. The chat button stays hidden until
        // setData finds that the user is a friend.
        head_operate.setVisibility(View.INVISIBLE);
        btn_send.setVisibility(View.GONE);

    }

    private void initViewListener() {
        // Opens the user's group list with their id and nickname. Before the detail request
        // succeeds the entity is null, so a tap is ignored.
        findViewById(R.id.to_imgroup_lay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (userdetailEntity != null) {
                    UserGroupListActivity.toActivity(context, userdetailEntity.id,userdetailEntity.nickName);
                }
            }
        });

        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (userdetailEntity != null) {
                    // Chat is opened by the IM user id, not the server user id. The button is
                    // visible only for friends.
                    ChatActivity.toActivity(context, userdetailEntity.imUserid,1);
                }
            }
        });

        btn_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (userdetailEntity != null) {
                    // The current friend flag picks the dialog: a friend gets a delete
                    // confirmation, anyone else gets a friend-request confirmation.
                    if (userdetailEntity.friend) {
                        new AlertDialog.Builder(context)
                                .setMessage("确定删除?")
                                .setPositiveButton(Tips.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int i) {
                                        deleteFriend();
                                    }
                                })
                                .setNegativeButton(Tips.cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int i) {
                                        dialog.dismiss();
                                    }
                                }).show();
                    } else {

                        new AlertDialog.Builder(context)
                                .setMessage("确定添加好友?")
                                .setPositiveButton(Tips.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int i) {
                                        if (userdetailEntity == null) {
                                            return;
                                        }
                                        // On success the progress dialog is closed, the server's
                                        // message is shown and the screen finishes, so the user
                                        // must reopen it to see the new state. On error only the
                                        // message is shown.
                                        GroupTools.addFriend(context, userdetailEntity.id, new GroupTools.CallbackListener<String>() {
                                            @Override
                                            public void success(CoreDomain obj, String msg) {
                                                closeProgressDialog();
                                                showToastMsg(obj.getMessage());
                                                finish();
                                            }

                                            @Override
                                            public void error(CoreDomain obj, String msg) {
                                                showToastMsg(msg);
                                            }
                                        });
                                    }
                                })
                                .setNegativeButton(Tips.cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int i) {
                                        dialog.dismiss();
                                    }
                                }).show();
                    }
                }
            }
        });
    }

    /**
     * Last record loaded by initData, and null until the first successful response. The click
     * handlers take the friend flag and the ids from it.
     */
    private ExportUserFrient userdetailEntity;

    /**
     * Stores the record and redraws. A friend gets the 删除好友 label and a visible chat button.
     * Anyone else gets 加为好友 and a hidden chat button.
     */
    private void setData(ExportUserFrient entity) {
        this.userdetailEntity = entity;

        if (entity.friend) {
            btn_friend.setText("删除好友");
            btn_send.setVisibility(View.VISIBLE);
        } else {
            btn_friend.setText("加为好友");
            btn_send.setVisibility(View.GONE);
        }

        // Appending an empty string turns each field into a String, so a null field is shown as
        // the text null.
        trueName_tv.setText(entity.nickName + "");
        photoUrl.load(entity.photoUrl + "");
        profile_tv.setText(entity.profile + "");
        mobile_tv.setText(entity.mobile + "");
        telphone_tv.setText(entity.telphone + "");
        email_tv.setText(entity.email + "");
    }


    @Override
    public void initData() {
        // Fetches the detail for userId. Because of the concatenation, a missing extra is sent as
        // the string null.
        String url = CUrl.getUserDetail;
        Map<String, String> m = new HashMap<>();
        m.put("userId", userId + "");

        helper.showLoading("正在加载数据");
        HttpUtil.get(m, url, new BaseParser<ExportUserFrient>() {

            @Override
            public void pareserAll(CoreDomain obj, ExportUserFrient entity) {

                // Restores the content from the loading state before filling it.
                helper.restore();
                setData(entity);
            }

            @Override
            public void pareserNetWorkError(String msg) {
                // Each failure replaces the content with an empty state. Tapping it reruns
                // initData, which shows the loading state again and repeats the request.
                helper.showEmpty(msg, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        initData();
                    }
                });
            }

            @Override
            public void pareserSystemError(String msg) {
                helper.showEmpty(msg, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        initData();
                    }
                });
            }

            @Override
            public void pareserError(CoreDomain obj, String msg) {
                helper.showEmpty(msg, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        initData();
                    }
                });
            }
        });
    }


    /**
     * 删除好友
     */
    public void deleteFriend() {

        // There is nothing to delete before the detail record has loaded.
        if (userdetailEntity == null) {
            return;
        }

        String url = CUrl.deleteUserFriend;
        Map<String, String> m = new HashMap<>();
        // The server removes the friendship by the user's id. The IM contact is removed afterwards
        // by its IM id.
        m.put("friendId", userdetailEntity.id + "");

        showProgressDialog("正在提交数据", true);
        HttpUtil.get(m, url, new BaseParser<String>() {
            @Override
            public void pareserAll(CoreDomain obj, String entity) {
                closeProgressDialog();
                showToastMsg(obj.getMessage());

                // The IM contact is removed only after the server confirms. Any exception it
                // throws is printed and swallowed, so the steps below still run.
                try
                {
                    // 删除联系人
                    EMClient.getInstance().contactManager().deleteContact(userdetailEntity.imUserid);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                // Closes an open chat screen through the app's activity tracking, then closes this
                // screen.
                AppContext.getInstance().finishActivity(ChatActivity.class);

                finish();
            }

            @Override
            public void pareserNetWorkError(String msg) {
                // On any failure only the progress dialog is closed and the message shown. The
                // friend state and the screen stay as they were.
                closeProgressDialog();
                showToastMsg(msg);
            }

            @Override
            public void pareserSystemError(String msg) {
                closeProgressDialog();
                showToastMsg(msg);
            }

            @Override
            public void pareserError(CoreDomain obj, String msg) {
                closeProgressDialog();
                showToastMsg(msg);
            }
        });
    }

}
