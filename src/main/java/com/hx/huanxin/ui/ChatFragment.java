/*
 * Customizes the EaseUI chat screen: it adds a video item to the extend menu, swaps in a
 * single-image picker, and handles results from the video, file, house and image pickers and from
 * a context-menu activity in onActivityResult. House listings travel as text messages tagged with
 * the MESSAGE_HOUSE attribute and a houseUid. That tag drives both the custom row provider, which
 * draws them with ChatRowHouse, and bubble clicks, which open a detail screen. Image bubbles open
 * a photo viewer and send a read ack. Host-app screens are loaded by class name, and a missing
 * class only prints a stack trace.
 */
package com.hx.huanxin.ui;

import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.hx.huanxin.R;
import com.hx.huanxin.ui.widget.ChatRowHouse;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.EaseConstant;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.hyphenate.util.PathUtil;
import com.muzhi.camerasdk.model.CameraSdkParameterInfo;

import core.activity.SeePhotoDialog;
import core.util.StatusBarUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * 聊天
 */
public class ChatFragment extends EaseChatFragment implements EaseChatFragment.EaseChatFragmentHelper {

    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult to tell
     * which picker returned.
     */
    private static final int REQUEST_CODE_SELECT_VIDEO = 11;
    private static final int REQUEST_CODE_SELECT_FILE = 12;
    private static final int REQUEST_CODE_SELECT_HOUSE = 13;
    private static final int REQUEST_CODE_SELECT_IMAGE = 14;
    private static final int REQUEST_CODE_CONTEXT_MENU = 14;

    /**
     * Ids given to registerExtendMenuItem and switched on in onExtendMenuItemClick.
     */
    private static final int ITEM_VIDEO = 11;
    private static final int ITEM_FILE = 5;
    static final int ITEM_HOUSE = 4;

    /**
     * Message attribute key; true marks a text message as a house listing, and every reader uses
     * false as the default.
     */
    public static final String MESSAGE_HOUSE = "MESSAGE_HOUSE";
    /**
     * Row type ids returned by CustomChatRowProvider for sent and received house messages; 0 means
     * no custom row.
     */
    public static final int MESSAGE_TYPE_SENT_HOUSE = 1;
    public static final int MESSAGE_TYPE_RECV_HOUSE = 2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void setUpView() {
        // Below API 21 the fragment view is pushed down by the status bar height so its content
        // starts below the status bar.
        if (Build.VERSION.SDK_INT < 21){
            getView().setPadding(0, StatusBarUtil.getStatusBarHeight(getActivity()), 0, 0);
        }

        // The helper is registered before the base setup runs, so this class's overrides are in
        // place while super.setUpView executes.
        setChatFragmentListener(this);
        super.setUpView();
        //set click listener
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void registerExtendMenuItem() {
        //demo这里不覆盖基类已经注册的item，item点击listener沿用基类的
        for (int i = 0; i < itemStrings.length; i++) {
            if (itemStrings[i] != R.string.attach_location) {
                inputMenu.registerExtendMenuItem(itemStrings[i], itemdrawables[i], itemIds[i],
                        extendMenuItemClickListener);
            }
        }
        inputMenu.registerExtendMenuItem("视频", R.drawable.em_chat_video_selector, ITEM_VIDEO,
                extendMenuItemClickListener);
    }

    protected void selectFileFromLocal() {
        Intent intent = null;
        // Below API 19 any openable file type can be chosen; from 19 on the picker lists only
        // images from external storage. Either way the result comes back under
        // REQUEST_CODE_SELECT_FILE.
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);

        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        }
        startActivityForResult(intent, REQUEST_CODE_SELECT_FILE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result codes from ContextMenuActivity: 1 copies the long-pressed message's body, cast to
        // a text body, to the clipboard; 2 removes it from the conversation and redraws the list.
        if (requestCode == REQUEST_CODE_CONTEXT_MENU) {
            // 设置系统剪切板内容
            switch (resultCode) {
                case 1: // 复制消息
                    clipboard.setPrimaryClip(ClipData.newPlainText(null,
                            ((EMTextMessageBody) contextMenuMessage.getBody()).getMessage()));
                    break;
                case 2: // 删除消息
                    conversation.removeMessage(contextMenuMessage.getMsgId());
                    messageList.refresh();
                    break;
                default:
                    break;
            }
        }
        if (resultCode == getActivity().RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_SELECT_VIDEO:
                    if (data != null) {
                        // ImageGridActivity reports the duration under dur, defaulting to 0, and
                        // the file under path.
                        int duration = data.getIntExtra("dur", 0);
                        String videoPath = data.getStringExtra("path");
                        // The thumbnail file name carries the current time in milliseconds, so
                        // each send writes a new file in the image folder.
                        File file = new File(PathUtil.getInstance().getImagePath(), "thvideo" + System.currentTimeMillis());
                        try {
                            FileOutputStream fos = new FileOutputStream(file);
                            try {
                                // If no thumbnail can be made, the file stays empty but the video
                                // is still sent with its path.
                                Bitmap ThumbBitmap = ThumbnailUtils.createVideoThumbnail(videoPath, 3);
                                if (ThumbBitmap != null) {
                                    ThumbBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                                }
                            } finally {
                                // The stream is closed before sending, even when compression
                                // throws; any exception skips the send and is only printed.
                                fos.close();
                            }
                            sendVideoMessage(videoPath, file.getAbsolutePath(), duration);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case REQUEST_CODE_SELECT_FILE: // send the file
                    if (data != null) {
                        Uri uri = data.getData();
                        if (uri != null) {
                            sendFileByUri(uri);
                        }
                    }
                    break;
                case REQUEST_CODE_SELECT_HOUSE:
                    if (data != null) {
                        sendHouseMessage(data);
                    }
                    break;
                case REQUEST_CODE_SELECT_IMAGE: {
                    // The picker returns the parameter object it was given; only the first path is
                    // sent, matching the limit of one image set in selectPicFromLocal.
                    Bundle extras = data.getExtras();
                    CameraSdkParameterInfo mCameraSdkParameterInfo = (CameraSdkParameterInfo) extras.getSerializable("extra_camerasdk_parameter");
                    ArrayList<String> list = mCameraSdkParameterInfo.getImage_list();
                    if (list != null && list.size() > 0) {
                        sendImageMessage(list.get(0));
                    }
                }
                break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onSetMessageAttributes(EMMessage message) {
    }

    @Override
    public void onEnterToChatDetails() {
        try {
            // The detail screen is looked up by name at run time; if the class is missing nothing
            // opens and the error is printed.
            Intent intent = new Intent(getActivity(), Class.forName("com.elretec.talk.activity.GroupDetailActivity"));
            intent.putExtra("groupId", toChatUsername);
            startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onEnterToUserDetails() {
        try {
            Intent intent = new Intent(getActivity(), Class.forName("com.elretec.talk.activity.UserDetailActivity"));
            intent.putExtra("userId", toChatUsername);
            startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onAvatarClick(String username) {

        try{
            Intent intent = new Intent(getActivity(), Class.forName("com.elretec.talk.activity.UserDetailActivity"));
            intent.putExtra("userId", username);
            startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onAvatarLongClick(String username) {

    }

    @Override
    public boolean onMessageBubbleClick(EMMessage message) {
        //消息框点击事件，已处理时return true
        boolean isHouse = message.getBooleanAttribute(MESSAGE_HOUSE, false);

        // House messages open the detail screen with their houseUid and report the click as
        // handled even when the class lookup fails.
        if (isHouse){
            try{
                String housesId = message.getStringAttribute("houseUid");

                Intent intent = new Intent(getActivity(), Class.forName("com.elretec.ui.activity.HouseDetailActivity"));
                intent.putExtra("houseUid", housesId);
                startActivity(intent);
            }catch (Exception e){
                e.printStackTrace();
            }
            return true;
        }
        switch (message.getType()) {
            case IMAGE: {
                EMImageMessageBody imgBody = (EMImageMessageBody) message.getBody();

                String imageUrl = imgBody.getLocalUrl();
                File file = new File(imageUrl);
                if (file.exists()) {
                    imageUrl = "file://" + imageUrl;
                }else{
                    imageUrl = imgBody.getRemoteUrl();
                }
                ArrayList<String> images = new ArrayList<>();
                images.add(imageUrl);
                // Only received, not yet acked messages in one-to-one chat send a read ack; a
                // failure is printed and the viewer still opens.
                if (message != null && message.direct() == EMMessage.Direct.RECEIVE && !message.isAcked() && message.getChatType() == EMMessage.ChatType.Chat) {
                    try {
                        EMClient.getInstance().chatManager().ackMessageRead(message.getFrom(), message.getMsgId());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                SeePhotoDialog dialog = new SeePhotoDialog(getContext(), images, imageUrl);
                dialog.show();

                return true;
            }
        }
            // All other message types, plain text included, return false.
            return false;
    }

    @Override
    public void onMessageBubbleLongClick(EMMessage message) {
        //消息框长按
        startActivityForResult((new Intent(getActivity(), ContextMenuActivity.class)).putExtra("message", message)
                .putExtra("ischatroom", chatType == EaseConstant.CHATTYPE_CHATROOM), REQUEST_CODE_CONTEXT_MENU);
    }

    /**
     * Builds a text message whose body puts the picked info into a fixed template, e.g. info "A"
     * gives "文件信息：A". It tags the message with houseUid and MESSAGE_HOUSE so the row provider and
     * bubble click treat it as a house.
     */
    public void sendHouseMessage(Intent data){
        String housesId = data.getStringExtra("houseUid");

        String info = data.getStringExtra("info");

        EMMessage message = EMMessage.createTxtSendMessage(String.format("文件信息：%s", info), toChatUsername);

        message.setAttribute("houseUid", housesId);
        message.setAttribute(MESSAGE_HOUSE, true);

        sendMessage(message);
    }

    @Override
    protected void selectPicFromLocal() {
        // Limits the picker to one image; the picker activity is started by class name and returns
        // the same parameter object in its extras.
        com.muzhi.camerasdk.model.CameraSdkParameterInfo mCameraSdkParameterInfo = new com.muzhi.camerasdk.model.CameraSdkParameterInfo();
        mCameraSdkParameterInfo.setMax_image(1);
        Intent intent = new Intent();
        intent.setClassName(this.getContext(), "com.muzhi.camerasdk.PhotoPickActivity");
        Bundle b = new Bundle();
        b.putSerializable("extra_camerasdk_parameter", mCameraSdkParameterInfo);
        intent.putExtras(b);

        startActivityForResult(intent, REQUEST_CODE_SELECT_IMAGE);
    }

    @Override
    public boolean onExtendMenuItemClick(int itemId, View view) {
        switch (itemId) {
            // Each branch only starts a selection, and the result is handled in onActivityResult
            // by request code; the method returns false for every id.
            case ITEM_VIDEO:
                // 选择视频
                Intent intent = new Intent(getActivity(), ImageGridActivity.class);
                startActivityForResult(intent, REQUEST_CODE_SELECT_VIDEO);
                break;
            case ITEM_FILE: //file
                selectFileFromLocal();
                break;
            case ITEM_HOUSE:
                try{
                    // The house list screen is resolved by name; if it is missing, the click does
                    // nothing beyond printing the error.
                    Intent intent1 = new Intent(getActivity(), Class.forName("com.elretec.ui.agent.SelectHouseListActivity"));
                    startActivityForResult(intent1, REQUEST_CODE_SELECT_HOUSE);
                }catch (ClassNotFoundException e){
                    e.printStackTrace();
                }

                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
        return new CustomChatRowProvider();
    }

    /**
     * Gives house text messages their own row type and view; every other message gets type 0 and a
     * null row.
     */
    private final class CustomChatRowProvider implements EaseCustomChatRowProvider {
        @Override
        public int getCustomChatRowTypeCount() {
            // 房屋消息（一种接收，一种发送，现在就两种类型）
            return 10;
        }

        @Override
        public int getCustomChatRowType(EMMessage message) {
            if (message.getType() == EMMessage.Type.TXT){
                // 房屋消息
                boolean isHouse = message.getBooleanAttribute(MESSAGE_HOUSE, false);
                if (isHouse) {
                    // E.g. a received house message maps to 2 and a sent one to 1.
                    return message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_HOUSE : MESSAGE_TYPE_SENT_HOUSE;
                }
            }
            return 0;
        }

        @Override
        public EaseChatRow getCustomChatRow(EMMessage message, int position, BaseAdapter adapter) {
            if (message.getType() == EMMessage.Type.TXT) {
                // 房屋消息
                boolean isHouse = message.getBooleanAttribute(MESSAGE_HOUSE, false);
                if (isHouse) {
                    // ChatRowHouse draws the house message; every other message gets null here.
                    return new ChatRowHouse(getActivity(), message, position, adapter);
                }
            }
            return null;
        }
    }
}
