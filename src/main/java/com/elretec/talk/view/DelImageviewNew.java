/*
 * Compound image view that shows a bean's image and uploads it on request. Here the success icon
 * also acts as a retry button, and there is no separate retry view. setBean loads a local file,
 * compressed into the cache if asked, or a remote URL when the bean has an id. uploadFile posts
 * the file, shows progress, and stores the returned id. showProgess(Boolean) alone switches the
 * spinner on or off. Turning it off always makes both the success and delete views visible.
 */
package com.elretec.talk.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elretec.talk.CUrl;
import com.elretec.talk.entity.ExportAccessory;
import com.elretec.talk.entity.UpLoadImageBean;
import com.elretec.talkandroid.R;
import org.xutils.x;

import core.AppContext;
import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.CommonUtil;
import core.util.HttpUtil;
import core.util.ImageUtil;
import core.windget.AutoLoadImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DelImageviewNew extends LinearLayout {
    AutoLoadImageView image;
    ImageView del;
    UpLoadImageBean bean;
    ImageView progressBar;
    ImageView success;
    private String localPath;
    private File cachPath;
    /**
     * Namespace URI that layout XML must use for the custom "src" attribute.
     */
    private String nameSpace = "http://com.tmlh.manager";
    TextView ratio;
    View loding_fram;
    private int imageSrc;

    public DelImageviewNew(Context context) {
        this(context, null);
    }

    private AnimationDrawable mHeaderChrysanthemumAd;

    /**
     * This constructor has no edit-mode check, so injection and init run in layout preview too.
     */
    public DelImageviewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.del_imageview, this);
        x.view().inject(this);
        if (attrs != null) {
            imageSrc = attrs.getAttributeResourceValue(nameSpace, "src", 0);
        }
        init();
    }

    private void init() {
        cachPath = AppContext.getInstance().getCacheDir();
        success = (ImageView) findViewById(R.id.success);
        progressBar = (ImageView) findViewById(R.id.progressBar);
        del = (ImageView) findViewById(R.id.del);
        image = (AutoLoadImageView) findViewById(R.id.image);
        loding_fram = findViewById(R.id.loding_fram);
        ratio = (TextView) findViewById(R.id.ratio);
        image.setImageResource(imageSrc);
        // progressBar's drawable must be an AnimationDrawable, or this cast throws.
        mHeaderChrysanthemumAd = (AnimationDrawable) progressBar.getDrawable();
        del.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Removes this view from its parent, which must be a ViewGroup.
                ViewGroup parent = (ViewGroup) getParent();
                if (parent.getChildCount() > 0) {
                    parent.removeView(DelImageviewNew.this);
                }
            }
        });
        // Tapping the success icon retries the upload, but only while the bean has no id; no
        // listener is passed.
        success.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (bean == null) {
                    return;
                }
                if (CommonUtil.isNullOrEmpty(bean.getId())) {
                    uploadFile(null);
                }
            }
        });
        // showProgess(false) makes success visible, so the next line must follow to hide it until
        // an upload finishes.
        showProgess(false);
        success.setVisibility(INVISIBLE);
    }

    public void hideDelete() {
        del.setVisibility(GONE);
    }

    void showProgess(Boolean show) {
        if (show) {
            loding_fram.setVisibility(VISIBLE);
            del.setVisibility(INVISIBLE);
            success.setVisibility(INVISIBLE);
            progressBar.setVisibility(VISIBLE);
            mHeaderChrysanthemumAd.start();
        } else {
            loding_fram.setVisibility(INVISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            mHeaderChrysanthemumAd.stop();
            // Turning progress off always shows del, even after hideDelete() set it GONE.
            success.setVisibility(VISIBLE);
            del.setVisibility(VISIBLE);
        }

    }

    public String getLocalPath() {
        return localPath;
    }

    public UpLoadImageBean getBean() {
        return bean;
    }

    public void setBean(UpLoadImageBean bean) {
        this.bean = bean;
        // No id means a local file not yet uploaded.
        if (CommonUtil.isNullOrEmpty(bean.getId())) {
            String savePath = cachPath + CommonUtil.getPathName(bean.getImageUrl(), File.separator);
            // Resized within 1080 by 1080; the bean points at the copy only if the file was
            // written.
            if (bean.getIsCompress()) {
                ImageUtil.saveResizedImage(bean.getImageUrl(), savePath, 1080, 1080, -1);
                File file = new File(savePath);
                if (file.exists()) {
                    bean.setImageUrl(savePath);
                }
            }

            image.load("file://" + bean.getImageUrl());
        } else {
            // Remote images load with no error fallback, unlike the placeholder restore in
            // DelImageview.
            image.load(bean.getImageUrl());
        }
        // The delete icon is set here; the bean's hideDelete flag is not consulted.
        del.setImageResource(R.drawable.m_bt_push_del);

    }

    public void uploadFile(final OnUploadCommpleteListener listener) {
        // With no bean the call does nothing and the listener never fires.
        if (bean == null) {
            return;
        }
        showProgess(true);
        if (CommonUtil.isNullOrEmpty(bean.getId())) {
            HashMap<String, String> post = new HashMap<>();
            List<String> imagePaths = new ArrayList<>();
            imagePaths.add(bean.getImageUrl());
            if (bean.getUploadType() != null) {
                post.put("type", bean.getUploadType());
            }
            HttpUtil.post(post, CUrl.addPhoto, imagePaths, new BaseParser<ExportAccessory>() {
                @Override
                public void pareserAll(CoreDomain coreDomain, ExportAccessory obj) {
                    showProgess(false);
                    // The returned id marks the bean uploaded; later retries and uploads skip the
                    // request.
                    bean.setId(obj.id + "");
                    success.setImageResource(R.drawable.icon_zidiv_xuanzhe);
                    if (listener != null) {
                        listener.commplete(bean);
                    }
                }

                @Override
                public void pareserNetWorkError(String volleyError) {
                    showProgess(false);
                    CommonUtil.showToast(getContext(), volleyError);
                    // On failure the success view shows this icon and stays visible, so tapping it
                    // retries.
                    success.setImageResource(R.drawable.m_bt_push_del);
                }

                @Override
                public void pareserSystemError(String pasreError) {
                    showProgess(false);
                    CommonUtil.showToast(getContext(), pasreError);
                    success.setImageResource(R.drawable.m_bt_push_del);
                }

                @Override
                public void pareserError(CoreDomain obj, String Comment) {
                    showProgess(false);
                    CommonUtil.showToast(getContext(), Comment);
                    // Also runs the base parser's own error handling after the toast.
                    super.pareserError(obj, Comment);
                    success.setImageResource(R.drawable.m_bt_push_del);
                }

                @Override
                public void onLoading(long total, long current, boolean isDownloading) {
                    // Integer percent, e.g. total 400 and current 100 give "25%".
                    ratio.setText((current * 100 / total) + "%");
                }
            });
        } else {
            // Already uploaded: reports completion at once, with no request.
            showProgess(false);
            success.setVisibility(VISIBLE);
            if (listener != null) {
                listener.commplete(bean);
            }

        }

    }

    public interface OnUploadCommpleteListener {
        void commplete(UpLoadImageBean bean);
    }
}
