// Stand-in for EaseUI's com.hyphenate.easeui.ui.EaseChatFragment: a one-to-one or group chat
// screen over the in-memory EMClient, built in code: title bar, message list, input menu.
// Arguments: EaseConstant.EXTRA_USER_ID (user or group id) and EXTRA_CHAT_TYPE (CHATTYPE_*).
package com.hyphenate.easeui.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseConstant;
import com.hyphenate.easeui.widget.EaseChatInputMenu;
import com.hyphenate.easeui.widget.EaseChatMessageList;
import com.hyphenate.easeui.widget.EaseTitleBar;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.hyphenate.util.PathUtil;

import java.io.File;

/**
 * Builds its title bar, message list and input menu in code rather than inflating a layout
 * resource as the EaseUI fragment does. It registers no listener for incoming messages, unlike
 * EaseUI's fragment, which adds a message listener while resumed; here the list is refreshed only
 * in onResume and after each send.
 */
public class EaseChatFragment extends Fragment {

    protected static final int REQUEST_CODE_CAMERA = 2;
    protected static final int REQUEST_CODE_LOCAL = 3;

    protected static final int ITEM_TAKE_PICTURE = 1;
    protected static final int ITEM_PICTURE = 2;

    /** Base extend menu items: names (string resource ids or EaseChatInputMenu.TEXT_*), icons, ids. */
    protected int[] itemStrings = { EaseChatInputMenu.TEXT_TAKE_PICTURE, EaseChatInputMenu.TEXT_PICTURE };
    protected int[] itemdrawables = { 0, 0 };
    protected int[] itemIds = { ITEM_TAKE_PICTURE, ITEM_PICTURE };

    protected int chatType;
    protected String toChatUsername;
    protected EaseTitleBar titleBar;
    protected EaseChatMessageList messageList;
    protected EaseChatInputMenu inputMenu;
    protected EMConversation conversation;
    protected ClipboardManager clipboard;
    /** The message last long-pressed. */
    protected EMMessage contextMenuMessage;
    protected File cameraFile;
    protected EaseChatInputMenu.EaseChatExtendMenuItemClickListener extendMenuItemClickListener;

    private EaseChatFragmentHelper chatFragmentHelper;

    /** What the hosting screen decides about the chat. */
    public interface EaseChatFragmentHelper {
        /** Called before each message is sent, to add attributes. */
        void onSetMessageAttributes(EMMessage message);

        /** The title bar's details button in a group chat. */
        void onEnterToChatDetails();

        /** The title bar's details button in a one-to-one chat. */
        void onEnterToUserDetails();

        void onAvatarClick(String username);

        void onAvatarLongClick(String username);

        /** Returns true when handled; otherwise the row's own action runs (open the file). */
        boolean onMessageBubbleClick(EMMessage message);

        void onMessageBubbleLongClick(EMMessage message);

        /** Returns true when handled; otherwise the base items (camera, picture) are run. */
        boolean onExtendMenuItemClick(int itemId, View view);

        /** Rows for messages the app draws itself, or null. */
        EaseCustomChatRowProvider onSetCustomChatRowProvider();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        titleBar = new EaseTitleBar(context);
        messageList = new EaseChatMessageList(context);
        inputMenu = new EaseChatInputMenu(context);
        root.addView(titleBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        root.addView(messageList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        root.addView(inputMenu, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (EMClient.getInstance().getContext() == null) {
            EMClient.getInstance().init(getActivity());
        }
        Bundle args = getArguments();
        chatType = args == null ? EaseConstant.CHATTYPE_SINGLE : args.getInt(EaseConstant.EXTRA_CHAT_TYPE,
                EaseConstant.CHATTYPE_SINGLE);
        toChatUsername = args == null ? null : args.getString(EaseConstant.EXTRA_USER_ID);
        initView();
        setUpView();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (conversation != null) {
            messageList.refresh();
        }
    }

    /** Wires the input: clipboard, extend menu items, send button, back button. */
    protected void initView() {
        clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        extendMenuItemClickListener = new EaseChatInputMenu.EaseChatExtendMenuItemClickListener() {
            @Override
            public void onClick(int itemId, View view) {
                if (chatFragmentHelper != null && chatFragmentHelper.onExtendMenuItemClick(itemId, view)) {
                    return;
                }
                switch (itemId) {
                    case ITEM_TAKE_PICTURE:
                        selectPicFromCamera();
                        break;
                    case ITEM_PICTURE:
                        selectPicFromLocal();
                        break;
                    default:
                        break;
                }
            }
        };
        registerExtendMenuItem();
        inputMenu.setChatInputMenuListener(new EaseChatInputMenu.ChatInputMenuListener() {
            @Override
            public void onSendMessage(String content) {
                sendTextMessage(content);
            }
        });
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /** Adds the base items (itemStrings/itemdrawables/itemIds) to the extend menu. */
    protected void registerExtendMenuItem() {
        for (int i = 0; i < itemStrings.length; i++) {
            inputMenu.registerExtendMenuItem(itemStrings[i], itemdrawables[i], itemIds[i], extendMenuItemClickListener);
        }
    }

    /**
     * Opens the conversation (signed-in user required, else the screen closes), marks it read,
     * shows it, and routes row clicks to the helper.
     */
    protected void setUpView() {
        titleBar.setTitle(toChatUsername);
        titleBar.setRightLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chatFragmentHelper == null) {
                    return;
                }
                if (chatType == EaseConstant.CHATTYPE_SINGLE) {
                    chatFragmentHelper.onEnterToUserDetails();
                } else {
                    chatFragmentHelper.onEnterToChatDetails();
                }
            }
        });
        conversation = TextUtils.isEmpty(toChatUsername) ? null : EMClient.getInstance().chatManager()
                .getConversation(toChatUsername, conversationType(), true);
        if (conversation == null) {
            Toast.makeText(getActivity(), TextUtils.isEmpty(toChatUsername) ? "没有聊天对象" : "未登录聊天服务",
                    Toast.LENGTH_SHORT).show();
            getActivity().finish();
            return;
        }
        conversation.markAllMessagesAsRead();
        messageList.init(conversation,
                chatFragmentHelper == null ? null : chatFragmentHelper.onSetCustomChatRowProvider());
        messageList.setItemClickListener(new EaseChatMessageList.MessageListItemClickListener() {
            @Override
            public boolean onBubbleClick(EMMessage message) {
                return chatFragmentHelper != null && chatFragmentHelper.onMessageBubbleClick(message);
            }

            @Override
            public void onBubbleLongClick(EMMessage message) {
                contextMenuMessage = message;
                if (chatFragmentHelper != null) {
                    chatFragmentHelper.onMessageBubbleLongClick(message);
                }
            }

            @Override
            public void onAvatarClick(String username) {
                if (chatFragmentHelper != null) {
                    chatFragmentHelper.onAvatarClick(username);
                }
            }

            @Override
            public void onAvatarLongClick(String username) {
                if (chatFragmentHelper != null) {
                    chatFragmentHelper.onAvatarLongClick(username);
                }
            }
        });
    }

    public void setChatFragmentListener(EaseChatFragmentHelper chatFragmentHelper) {
        this.chatFragmentHelper = chatFragmentHelper;
    }

    /** Closes the extend menu if open, else closes the screen. */
    public void onBackPressed() {
        if (inputMenu.onBackPressed() && getActivity() != null) {
            getActivity().finish();
        }
    }

    /** Takes a photo into the chat's image folder; it is sent when the camera returns. */
    protected void selectPicFromCamera() {
        cameraFile = new File(PathUtil.getInstance().getImagePath(), "camera" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(cameraFile));
        try {
            startActivityForResult(intent, REQUEST_CODE_CAMERA);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), "没有可用的相机", Toast.LENGTH_SHORT).show();
        }
    }

    /** Picks an image from the device; it is sent when the picker returns. */
    protected void selectPicFromLocal() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        try {
            startActivityForResult(intent, REQUEST_CODE_LOCAL);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), "没有可用的图片选择", Toast.LENGTH_SHORT).show();
        }
    }

    /** Sends the photo taken (REQUEST_CODE_CAMERA) or the image picked (REQUEST_CODE_LOCAL). */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CODE_CAMERA) {
            if (cameraFile != null && cameraFile.isFile()) {
                sendImageMessage(cameraFile.getAbsolutePath());
            }
        } else if (requestCode == REQUEST_CODE_LOCAL) {
            String path = data == null || data.getData() == null ? null : pathOf(data.getData());
            if (path == null || !new File(path).isFile()) {
                Toast.makeText(getActivity(), "找不到图片", Toast.LENGTH_SHORT).show();
            } else {
                sendImageMessage(path);
            }
        }
    }

    protected void sendTextMessage(String content) {
        sendMessage(EMMessage.createTxtSendMessage(content, toChatUsername));
    }

    protected void sendImageMessage(String imagePath) {
        sendMessage(EMMessage.createImageSendMessage(imagePath, false, toChatUsername));
    }

    /** videoLength in seconds. */
    protected void sendVideoMessage(String videoPath, String thumbPath, int videoLength) {
        sendMessage(EMMessage.createVideoSendMessage(videoPath, thumbPath, videoLength, toChatUsername));
    }

    /** Sends the file a file:// or content:// Uri points to. */
    protected void sendFileByUri(Uri uri) {
        String path = pathOf(uri);
        if (path == null || !new File(path).isFile()) {
            Toast.makeText(getActivity(), "文件不存在", Toast.LENGTH_SHORT).show();
            return;
        }
        sendMessage(EMMessage.createFileSendMessage(path, toChatUsername));
    }

    /**
     * Lets the helper add attributes, sets the chat type from this screen's, sends through
     * EMClient and shows the list at its end.
     */
    protected void sendMessage(EMMessage message) {
        if (message == null) {
            return;
        }
        if (chatFragmentHelper != null) {
            chatFragmentHelper.onSetMessageAttributes(message);
        }
        if (chatType == EaseConstant.CHATTYPE_GROUP) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        } else if (chatType == EaseConstant.CHATTYPE_CHATROOM) {
            message.setChatType(EMMessage.ChatType.ChatRoom);
        }
        // The status is checked right after the call because this stub's EMChatManager.sendMessage
        // finishes before it returns and sets SUCCESS or FAIL. The Hyphenate SDK sends
        // asynchronously and reports the outcome through a status callback, so there the status
        // would not yet be final at this point.
        EMClient.getInstance().chatManager().sendMessage(message);
        if (message.status() == EMMessage.Status.FAIL) {
            Toast.makeText(getActivity(), "发送失败", Toast.LENGTH_SHORT).show();
        }
        messageList.refreshSelectLast();
    }

    private EMConversation.EMConversationType conversationType() {
        if (chatType == EaseConstant.CHATTYPE_GROUP) {
            return EMConversation.EMConversationType.GroupChat;
        }
        if (chatType == EaseConstant.CHATTYPE_CHATROOM) {
            return EMConversation.EMConversationType.ChatRoom;
        }
        return EMConversation.EMConversationType.Chat;
    }

    /** The file path behind a file:// Uri or a content:// Uri with a _data column, or null. */
    private String pathOf(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = getActivity().getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA },
                    null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
