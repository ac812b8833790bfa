package com.ys.material;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ys.user.activity.IndexMainActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import backend.Backend;
import support.AppTestBase;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MaterialProbe extends AppTestBase {

    @Test
    public void feed() throws Exception {
        IndexMainActivity main = start(IndexMainActivity.class, null);
        main.showPager(3);
        settle();
        dump(main, "feed");
    }

    static void dump(Activity a, String name) throws Exception {
        dumpView(a.getWindow().getDecorView(), name, a.getClass().getSimpleName());
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            dumpView(d.getWindow().getDecorView(), name + "-dialog", d.getClass().getSimpleName());
        }
        System.out.println("TOAST: " + ShadowToast.getTextOfLatestToast());
        System.out.println("REQUESTS: " + Backend.requests());
    }

    static void dumpView(View decor, String name, String what) throws Exception {
        DisplayMetrics dm = decor.getResources().getDisplayMetrics();
        if (decor.getWidth() == 0) {
            decor.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, dm.widthPixels, dm.heightPixels);
        }
        StringBuilder sb = new StringBuilder();
        texts(decor, sb);
        System.out.println("=== " + name + " (" + what + "): " + sb);
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File f = new File("/tmp/material-shots/" + name + ".png");
        f.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(f)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static void texts(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) sb.append(" | ").append(t.toString().trim());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
        }
    }
}
