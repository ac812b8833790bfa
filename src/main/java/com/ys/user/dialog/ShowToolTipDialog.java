/*
 * Shows a popup image loaded from the tooltip's photo URL with a close button. A tap counts only
 * if it starts in a region of the image, computed at the press. On release, a logged-out user is
 * sent to the sign-in screen. A logged-in user opens the tooltip's web link in the share screen,
 * but only when model_name is empty and the link is neither empty nor "#".
 */
package com.ys.user.dialog;

import alfandroid.dzuo.net.R;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ys.base.CAppContext;
import com.elretec.base.CBaseDialog;
import com.ys.user.activity.UserSignInOrUpActivity;
import com.ys.user.activity.WebShareActivity;
import com.ys.user.entity.TooltipJson;

import core.util.CommonUtil;
import core.windget.AutoLoadImageView;

public class ShowToolTipDialog extends CBaseDialog {

    WindowManager.LayoutParams p;
    private AutoLoadImageView exam_image;
    ImageView close_image;
    /**
     * Supplies the image URL, the link and the share texts used when the image is tapped.
     */
    private final TooltipJson tooltipJson;

    public ShowToolTipDialog(Context context, double widthPersent, double heightPersent, TooltipJson tooltipJson) {
        super(context, widthPersent, heightPersent);
        this.tooltipJson = tooltipJson;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }


    private void initView() {
        close_image = (ImageView) findViewById(R.id.close_image);
        exam_image = (AutoLoadImageView) findViewById(R.id.exam_image);
        exam_image.load(tooltipJson.photo_url);
        close_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        exam_image.setOnTouchListener(new View.OnTouchListener() {
            // Set on each press and cleared on each release, so a tap counts only when its own
            // press was in the region.
            Boolean imageClick = false;
            private int lastY;
            private int lastX;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        int[] location = new int[2];
                        view.getLocationOnScreen(location);
                        // For a view at screen (100, 200) measuring 400 by 600, left is 200, right
                        // is 400 and bottom is 500, so a press at (300, 550) counts and one at
                        // (300, 450) does not.
                        int left = location[0] + view.getMeasuredWidth() / 4;
                        int top = location[1];
                        int right = left + view.getMeasuredWidth() / 2;
                        int bottom = top + view.getMeasuredHeight() / 2;

                        // only the lower middle part of the image counts as a click
                        if (lastY >= bottom && lastX >= left && lastX <= right) {
                            imageClick = true;
                        } else {
                            imageClick = false;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // Finger movement is not checked, so a press that starts in the region
                        // still counts after the finger moves before lifting.
                        if (imageClick) {
                            // The login check runs before the link checks, so a logged-out user
                            // goes to sign-in whatever the tooltip holds.
                            if (CAppContext.getInstance().isLogin()) {
                                if (CommonUtil.isNullOrEmpty(tooltipJson.model_name)) {
                                    if (CommonUtil.null2String(tooltipJson.link_url).equals("#") || CommonUtil.isNullOrEmpty(tooltipJson.link_url)) {

                                    } else {
                                        //打开网页
                                        WebShareActivity.toActivity(getContext(), tooltipJson.title, new String[]{tooltipJson.link_url}, "true", tooltipJson.share_title, tooltipJson.share_content, tooltipJson.shareUrl, tooltipJson.photo_url);
                                    }
                                }
                            } else {
                                startLogin();
                            }

                        }
                        imageClick = false;
                        break;
                    default:
                        break;
                }
                // Every event is consumed, which keeps the later release events coming to this
                // listener after the press.
                return true;

            }
        });
    }

    void startLogin() {
        getContext().startActivity(new Intent(getContext(), UserSignInOrUpActivity.class));
    }


    @Override
    protected int getContentViewId() {
        return R.layout.checksign_dialog_layout;
    }

}
