package com.ys.user;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ys.user.activity.IndexMainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import alfandroid.dzuo.net.R;
import backend.Backend;
import support.AppTestBase;

public class MeScratchTest extends AppTestBase {

    static void dump(String tag, View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb, "");
        System.out.println("==== " + tag + "\n" + sb);
    }

    static void collect(View v, StringBuilder sb, String ind) {
        sb.append(ind).append(v.getClass().getSimpleName());
        try { if (v.getId() > 0) sb.append(" #").append(v.getResources().getResourceEntryName(v.getId())); } catch (Exception e) {}
        if (v instanceof TextView) sb.append(" '").append(((TextView) v).getText()).append("'");
        sb.append(v.getVisibility() == View.VISIBLE ? "" : " (hidden)").append(" ").append(v.getWidth()).append("x").append(v.getHeight()).append("\n");
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb, ind + "  ");
    }

    @Test
    public void explore() throws Exception {
        IndexMainActivity main = start(IndexMainActivity.class, null);
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(4);
        settle();
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null) dump("dialog " + d.getClass(), d.getWindow().getDecorView());
        dump("main", main.getWindow().getDecorView());
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
        System.out.println(Backend.requests());
    }
}
