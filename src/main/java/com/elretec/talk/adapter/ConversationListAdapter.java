/*
 * Binds SDK chat conversations to list rows. Each row shows a nickname and avatar from the users
 * map when one has been supplied and the raw conversation id otherwise, plus a preview of the last
 * message and an unread badge. The fragment fills the items, later calls setUsers when profiles
 * arrive, and each row click hands the bound conversation to the listener.
 */
package com.elretec.talk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elretec.talkandroid.R;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.domain.EaseUser;

import core.adapter.ArrayWapperAdapter;
import core.windget.AutoLoadImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 会话列表: 对方昵称头像(群聊显示群 id)、最后一条消息和未读数; 点击交给 listener
 */
public class ConversationListAdapter extends ArrayWapperAdapter<EMConversation> {

    /**
     * May be null; row clicks are then ignored.
     */
    OnClickListener listener;

    /** imUserid → 昵称头像, ParseManager 取回后填入 */
    private final Map<String, EaseUser> users = new HashMap<String, EaseUser>();

    public interface OnClickListener {
        void onClick(EMConversation conversation);
    }

    public ConversationListAdapter(Context context, OnClickListener listener) {
        super(context);
        this.listener = listener;
    }

    /**
     * Merges the profiles into the map, replacing any entry with the same user name and keeping
     * older ones. It then redraws, so visible rows swap their ids for nicknames.
     */
    public void setUsers(List<EaseUser> list) {
        for (EaseUser user : list) {
            users.put(user.getUsername(), user);
        }
        notifyDataSetChanged();
    }

    public class MyViewHolder {

        AutoLoadImageView logo;
        TextView name;
        TextView message;
        TextView unread_tv;

        public MyViewHolder(View itemView) {
            logo = ((AutoLoadImageView) itemView.findViewById(R.id.logo));
            name = ((TextView) itemView.findViewById(R.id.name));
            message = ((TextView) itemView.findViewById(R.id.message));
            unread_tv = ((TextView) itemView.findViewById(R.id.unread_tv));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The conversation is read from a tag keyed by the layout id and set on every
                    // getView. The holder and its listener outlive the row's current item when the
                    // view is recycled.
                    EMConversation conversation = ((EMConversation) v.getTag(R.layout.talk_conversation_list_item));
                    if (listener != null) listener.onClick(conversation);
                }
            });
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.talk_conversation_list_item, parent, false);
            holder = new MyViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = ((MyViewHolder) convertView.getTag());
        }
        EMConversation item = getItem(position);
        // This keyed tag is separate from the holder kept in the plain tag, so the two do not
        // overwrite each other.
        convertView.setTag(R.layout.talk_conversation_list_item, item);
        EaseUser user = users.get(item.conversationId());
        // Group conversations, and users without a fetched profile, show the conversation id and
        // no avatar.
        holder.name.setText(user == null ? item.conversationId() : user.getNickname());
        holder.logo.load(user == null ? null : user.getAvatar());
        EMMessage last = item.getLastMessage();
        // Text bodies show their text. Other bodies show a placeholder by type: image gives [图片],
        // video gives [视频], and every other type, such as voice, gives [文件]. With no last message
        // the line is empty.
        holder.message.setText(last == null ? "" : last.getBody() instanceof EMTextMessageBody
                ? ((EMTextMessageBody) last.getBody()).getMessage()
                : last.getType() == EMMessage.Type.IMAGE ? "[图片]" : last.getType() == EMMessage.Type.VIDEO ? "[视频]" : "[文件]");
        holder.unread_tv.setText("" + item.getUnreadMsgCount());
        // INVISIBLE rather than GONE keeps the badge's space, so the row layout does not shift. 0
        // unread hides it; 4 unread shows 4.
        holder.unread_tv.setVisibility(item.getUnreadMsgCount() > 0 ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
