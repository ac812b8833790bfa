/*
 * Shows the add-friend menu and sends its entries to other screens: the search entry opens the
 * user search and the QR-code entry opens the user's QR code screen.
 */
package com.elretec.talk.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.elretec.base.CBaseActivity;
import com.elretec.talkandroid.R;

public class AddFriendMenuActivity extends CBaseActivity {

    @Override
    protected int getContentView() {
        return R.layout.talk_addfriend_menu_activity;
    }

    /**
     * Starts the menu with a plain intent; it needs no extras.
     */
    public static void toActivity(Context src) {
        Intent intent = new Intent(src, AddFriendMenuActivity.class);
        src.startActivity(intent);
    }

    @Override
    protected void setView() {
        setHeadText("爱心通讯录");

        findViewById(R.id.search_lay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddFriendActivity.toActivity(context);
            }
        });

        findViewById(R.id.camera_lay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        findViewById(R.id.qrcode_lay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserQrcodeActivity.toActivity(context);
            }
        });
    }

    /**
     * Nothing is loaded; the menu is built entirely from the layout.
     */
    @Override
    public void initData() {
    }
}
