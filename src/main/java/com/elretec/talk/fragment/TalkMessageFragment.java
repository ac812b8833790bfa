/*
 * Runs the chat home tab. Fixed entry rows open the contacts, add-friend, group and ranking
 * screens. A menu built from the server's unread summary opens the review and notice lists. A list
 * shows local chat conversations, whose nicknames are fetched afterwards, and floor1view shows
 * followed groups. loadData refreshes all of these only when signed in, and runs when the tab
 * becomes visible or resumes while visible. The pending count on the host's first tab is refreshed
 * on each resume and on login, and onNoLoginInEvent hides it. initView must run first, because it
 * creates the adapter and the views that the loaders write to.
 */
package com.elretec.talk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elretec.base.CBaseFragment;
import com.elretec.talk.CUrl;
import com.elretec.talk.activity.AddFriendMenuActivity;
import com.elretec.talk.activity.AddImGroupActivity;
import com.elretec.talk.activity.ContactListActivity;
import com.elretec.talk.activity.FriendsImGroupListActivity;
import com.elretec.talk.activity.RankingGroupListActivity;
import com.elretec.talk.activity.ReviewApplyGroupListActivity;
import com.elretec.talk.activity.ReviewFriendListActivity;
import com.elretec.talk.activity.ReviewInvitationGroupListActivity;
import com.elretec.talk.adapter.ConversationListAdapter;
import com.elretec.talk.entity.UnreadMenuItem;
import com.elretec.talk.entity.UserMessageIndexJson;
import com.elretec.talk.view.FindgroupFloor1view;
import com.elretec.talkandroid.R;
import com.hx.huanxin.ParseManager;
import com.hx.huanxin.ui.ChatActivity;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.domain.EaseUser;
import com.ys.user.activity.IndexMainActivity;
import com.ys.user.activity.NotificationActivity;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.CommonUtil;
import core.util.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 交流首页: 通讯录、添加好友、服务队入口, 未读消息菜单(新的好友、服务队邀请、入队申请、消息通知)
 * 和我关注的服务队; 未处理数显示在首页第一个 tab 上
 */
public class TalkMessageFragment extends CBaseFragment {
    /**
     * Set by the host; until it is set, the header button does nothing.
     */
    private OnViewClickListener onViewClickListener;

    LinearLayout menu_lay;
    FindgroupFloor1view floor1view;
    /**
     * Created in initView. initConversations writes to it, so it must not run earlier.
     */
    ConversationListAdapter conversationAdapter;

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
        menu_lay = (LinearLayout) findViewById(R.id.menu_lay);
        floor1view = (FindgroupFloor1view) findViewById(R.id.floor1view);
        findViewById(R.id.contacts_lay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactListActivity.toActivity(context);
            }
        });
        findViewById(R.id.addfriend_lay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddFriendMenuActivity.toActivity(context);
            }
        });
        findViewById(R.id.addgroup_lay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddImGroupActivity.toActivity(context);
            }
        });
        findViewById(R.id.ranking_lay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RankingGroupListActivity.toActivity(context);
            }
        });
        findViewById(R.id.findgroup_lay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1: 推荐的服务队
                FriendsImGroupListActivity.toActivity(context, 1);
            }
        });
        // Group chat conversations open as chat type 2 and every other type as 1, matching the
        // chatType argument of ChatActivity.toActivity.
        conversationAdapter = new ConversationListAdapter(context, new ConversationListAdapter.OnClickListener() {
            @Override
            public void onClick(EMConversation conversation) {
                ChatActivity.toActivity(context, conversation.conversationId(),
                        conversation.getType() == EMConversation.EMConversationType.GroupChat ? 2 : 1);
            }
        });
        ((ListView) findViewById(R.id.conversation_list)).setAdapter(conversationAdapter);
        initEventBus();
    }

    @Override
    public void onVisableChange(boolean isVisibleToUser) {
        // Reloads each time the tab becomes visible, so switching back to it refreshes the menu,
        // the conversations and the groups.
        if (isVisibleToUser) {
            loadData();
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // The badge refresh runs even while the tab is hidden, because the badge sits on the
        // host's tab bar. The heavier loads wait until the tab is visible.
        initUnhandleCount();
        if (getUserVisibleHint()) {
            loadData();
        }
    }

    @Override
    protected void onLoginInEvent() {
        // After login only the badge and the conversations are refreshed; the menu and the groups
        // wait for the next loadData.
        initUnhandleCount();
        initConversations();
    }

    @Override
    protected void onNoLoginInEvent() {
        // A count of 0 hides the first tab's badge.
        showTabBadge(0);
    }

    /**
     * 未登录时首页不停在这个 tab 上(IndexMainActivity 转到登录), 这里不请求
     */
    private void loadData() {
        if (!appContext.isLogin()) {
            return;
        }
        initMessageData();
        initConversations();
        floor1view.loadData("我关注的服务队", 0, null);
    }

    protected void initMessageData() {
        String url = CUrl.getImMessageIndex;
        Map<String, String> post = new HashMap<String, String>();

        // The response fills four menu rows in a fixed order. Each row's count and hint come from
        // the server, except the join-request hint, which is built here: 3 requests give
        // 3条入队申请待处理, and 0 gives an empty hint that showMenus shows as 暂无新消息. Every failure
        // becomes a toast and leaves the old rows in place.
        HttpUtil.get(post, url, new BaseParser<UserMessageIndexJson>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, UserMessageIndexJson data) {
                List<UnreadMenuItem> items = new ArrayList<UnreadMenuItem>();
                items.add(menuItem(R.drawable.talk_menu_newfriend, "新的好友", data.appyFriendUnread, data.appyFriendHint));
                items.add(menuItem(R.drawable.talk_menu_invitation, "服务队邀请", data.invitationGroupUnread, data.invitationGroupHint));
                items.add(menuItem(R.drawable.talk_menu_applygroup, "入队申请", data.userAplyJnGrpCnt,
                        data.userAplyJnGrpCnt > 0 ? data.userAplyJnGrpCnt + "条入队申请待处理" : ""));
                items.add(menuItem(R.drawable.talk_menu_notice, "消息通知", data.generalUnread, data.generalHint));
                showMenus(items);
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
            public void pareserError(CoreDomain obj, String message) {
                showToastMsg(message);
            }
        });
    }

    /**
     * 聊天会话列表, 昵称头像经 ParseManager 取回
     */
    private void initConversations() {
        // The conversations are copied from the SDK's conversation map in that map's own order,
        // with no sorting. The adapter is cleared first, so repeated loads do not pile up rows.
        List<EMConversation> conversations = new ArrayList<EMConversation>(EMClient.getInstance().chatManager().getAllConversations().values());
        conversationAdapter.clear();
        conversationAdapter.addAll(conversations);
        List<String> imIds = new ArrayList<String>();
        for (EMConversation conversation : conversations) {
            // Only one-to-one chats are looked up, since their conversation ids are user ids;
            // group rows keep showing the group id.
            if (conversation.getType() == EMConversation.EMConversationType.Chat) {
                imIds.add(conversation.conversationId());
            }
        }
        // With no single chats, no profile request is made.
        if (imIds.isEmpty()) {
            return;
        }
        ParseManager.getInstance(CUrl.getUserInfo, CUrl.getListUserInfo).getContactInfos(imIds, new EMValueCallBack<List<EaseUser>>() {
            @Override
            public void onSuccess(List<EaseUser> users) {
                // Profiles are merged into the adapter. A failure is ignored, and the rows keep
                // showing their ids.
                conversationAdapter.setUsers(users);
            }

            @Override
            public void onError(int code, String error) {
            }
        });
    }

    private UnreadMenuItem menuItem(int resId, String title, int message, String hint) {
        UnreadMenuItem item = new UnreadMenuItem();
        item.resId = resId;
        item.title = title;
        item.message = message;
        item.hint = hint;
        return item;
    }

    /**
     * Rebuilds the menu from scratch; removeAllViews stops repeated responses from adding
     * duplicate rows.
     */
    private void showMenus(List<UnreadMenuItem> items) {
        menu_lay.removeAllViews();
        for (final UnreadMenuItem item : items) {
            View view = LayoutInflater.from(context).inflate(R.layout.talk_message_menu_item, menu_lay, false);
            ((ImageView) view.findViewById(R.id.icon)).setImageResource(item.resId);
            ((TextView) view.findViewById(R.id.title)).setText(item.title);
            ((TextView) view.findViewById(R.id.hint)).setText(CommonUtil.isNullOrEmpty(item.hint) ? "暂无新消息" : item.hint);
            TextView message_tv = (TextView) view.findViewById(R.id.message_tv);
            message_tv.setText("" + item.message);
            // INVISIBLE rather than GONE keeps the row layout steady when the count is 0.
            message_tv.setVisibility(item.message > 0 ? View.VISIBLE : View.INVISIBLE);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onMenuClick(item);
                }
            });
            menu_lay.addView(view);
        }
    }

    private void onMenuClick(UnreadMenuItem item) {
        // The icon resource doubles as the menu key, so changing an icon in initMessageData must
        // be matched here. Any unmatched item, the notice row included, opens
        // NotificationActivity.
        if (item.resId == R.drawable.talk_menu_newfriend) {
            ReviewFriendListActivity.toActivity(context);
        } else if (item.resId == R.drawable.talk_menu_invitation) {
            ReviewInvitationGroupListActivity.toActivity(context);
        } else if (item.resId == R.drawable.talk_menu_applygroup) {
            // "": 我管理的所有服务队
            ReviewApplyGroupListActivity.toActivity(context, "");
        } else {
            NotificationActivity.toActivity(context);
        }
    }

    /**
     * 未处理数, 显示在首页第一个 tab 上
     */
    protected void initUnhandleCount() {
        // Signed-out users get no request, and the badge stays as it was.
        if (!appContext.isLogin()) {
            return;
        }
        String url = CUrl.getUnhandleCount;
        Map<String, String> post = new HashMap<String, String>();

        // Network and system errors are swallowed and leave the badge unchanged.
        HttpUtil.get(post, url, new BaseParser<String>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, String count) {
                // The count arrives as a string and is turned into an int with null2Int before the
                // badge is shown or hidden.
                showTabBadge(CommonUtil.null2Int(count));
            }

            @Override
            public void pareserNetWorkError(String message) {
            }

            @Override
            public void pareserSystemError(String message) {
            }
        });
    }

    private void showTabBadge(int count) {
        // Only an IndexMainActivity host has the tab bar; any other host shows no badge. Tab 0
        // shows the count as text, for example 5, and the badge is hidden for 0 or less.
        if (context instanceof IndexMainActivity) {
            if (count > 0) {
                ((IndexMainActivity) context).showCircle(0, "" + count);
            } else {
                ((IndexMainActivity) context).hideCircle(0);
            }
        }
    }
}
