// Stand-in for EaseUI's built-in rows (EaseChatRowText, …Image, …Video, …File) in one class:
// text, an image thumbnail, a video thumbnail with its length, or a file's name and size.
package com.hyphenate.easeui.widget.chatrow;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMFileMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVideoMessageBody;

import java.io.File;

/**
 * One class stands for all the built-in rows, choosing its views from the message type at the
 * first bind, where EaseUI has a separate row class for each type.
 */
public class EaseChatRowDefault extends EaseChatRow {

    private static final int THUMB_DP = 120;

    private TextView textView;
    private ImageView imageView;

    public EaseChatRowDefault(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        EMMessage.Type type = message.getType();
        if (type == EMMessage.Type.IMAGE || type == EMMessage.Type.VIDEO) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setBackgroundColor(Color.LTGRAY);
            bubbleLayout.addView(imageView, new LayoutParams(dp(THUMB_DP), dp(THUMB_DP)));
        }
        if (type != EMMessage.Type.IMAGE) {
            textView = new TextView(context);
            textView.setTextSize(16);
            textView.setTextColor(Color.BLACK);
            bubbleLayout.addView(textView);
        }
    }

    @Override
    protected void onSetUpView() {
        switch (message.getType()) {
            case TXT:
                textView.setText(((EMTextMessageBody) message.getBody()).getMessage());
                // Shown to the reader: a one-to-one text message counts as read.
                if (message.direct() == EMMessage.Direct.RECEIVE && !message.isAcked()
                        && message.getChatType() == EMMessage.ChatType.Chat) {
                    try {
                        EMClient.getInstance().chatManager().ackMessageRead(message.getFrom(), message.getMsgId());
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case IMAGE:
                imageView.setImageBitmap(thumbnail(((EMFileMessageBody) message.getBody()).getLocalUrl()));
                break;
            case VIDEO: {
                EMVideoMessageBody body = (EMVideoMessageBody) message.getBody();
                imageView.setImageBitmap(thumbnail(body.getLocalThumb()));
                textView.setText("视频 " + body.getDuration() + "秒");
                break;
            }
            default: {
                EMFileMessageBody body = (EMFileMessageBody) message.getBody();
                textView.setText("文件：" + body.getFileName() + "（" + (body.getFileSize() + 1023) / 1024 + "KB）");
                break;
            }
        }
    }

    /** Opens an image, video or file with an app that can show it. */
    @Override
    protected void onBubbleClick() {
        if (message.getType() == EMMessage.Type.TXT) {
            return;
        }
        String mime = message.getType() == EMMessage.Type.IMAGE ? "image/*"
                : message.getType() == EMMessage.Type.VIDEO ? "video/*" : "*/*";
        File file = new File(((EMFileMessageBody) message.getBody()).getLocalUrl());
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), mime);
        try {
            // Hands images and videos to an outside app through ACTION_VIEW, while EaseUI's rows
            // open them in its own viewer screens.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "没有可以打开它的应用", Toast.LENGTH_SHORT).show();
        }
    }

    /** The image at path scaled down to about the thumbnail size, or null if unreadable. */
    private Bitmap thumbnail(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        int target = dp(THUMB_DP);
        while (options.outWidth / (sample * 2) >= target && options.outHeight / (sample * 2) >= target) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
