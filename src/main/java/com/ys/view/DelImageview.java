/*
 * A compound view that shows one picture, uploads it, and switches between progress, success and
 * retry states while doing so. setBean stores an UpLoadImageBean and loads its picture. With no id
 * the picture is a local file, resized first into the cache directory when the bean asks for
 * compression. With an id it is loaded from the bean's URL and falls back to the placeholder
 * drawable on error. uploadFile posts the local file when the bean has no id, then writes the
 * returned id and a file URI back into the bean before calling the listener. The bean and
 * lastApiUrl are shared with the delete and retry click handlers, and setBean must run before
 * uploadFile, which otherwise returns without doing anything.
 */
package com.ys.view;

import alfandroid.dzuo.net.R;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.xutils.x;
import com.ys.entity.ExportAccessory;
import com.ys.entity.UpLoadImageBean;
import com.ys.util.CUrl;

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

public class DelImageview extends LinearLayout {

    TextView ratio;

    View loding_fram;

    ImageView success;
    /**
     * Its drawable must be an AnimationDrawable, because init casts it and starts and stops that
     * animation as the spinner.
     */
    ImageView progressBar;

    ImageView del;

    /**
     * Shown after a failed upload; clicking it uploads again only while the bean still has no id.
     */
    ImageView retry_image;

    AutoLoadImageView image;
    UpLoadImageBean bean;
    private AnimationDrawable mHeaderChrysanthemumAd;
    /**
     * Resource id read from the "src" attribute in the view's own XML namespace, or 0 when absent;
     * used as the initial image and as the fallback when a remote load fails.
     */
    private int imageSrc;
    private String nameSpace = "http://com.dz.manager";
    private String localPath;
    private File cachPath;
    /**
     * The endpoint from the last call to the two-argument uploadFile, or null after the
     * one-argument form; the retry handler uses it to choose which overload to repeat.
     */
    private String lastApiUrl;

    public DelImageview(Context context) {
        this(context, null);

    }

    public DelImageview(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(getContext()).inflate(R.layout.del_imageview, this);

        // In the layout editor preview only the inflation runs, so the fields stay null and init's
        // listeners and cache lookup are skipped.
        if (!isInEditMode()) {
            x.view().inject(this);
            if (attrs != null) {
                imageSrc = attrs.getAttributeResourceValue(nameSpace, "src",
                        0);
            }
            init();
        }

    }


    private void init() {

        // Fields are looked up by id here rather than by injection, so this must run after the
        // layout has been inflated into this view.
        loding_fram = findViewById(R.id.loding_fram); ;
        success = (ImageView) findViewById(com.hx.huanxin.R.id.success);
        progressBar = (ImageView) findViewById(R.id.progressBar);
        del = (ImageView) findViewById(R.id.del);
        retry_image = (ImageView) findViewById(R.id.retry_image);
        image = (AutoLoadImageView) findViewById(com.hx.huanxin.R.id.image);
        ratio = (TextView) findViewById(R.id.ratio);

        cachPath = AppContext.getInstance().getCacheDir();
        image.setImageResource(imageSrc);
        mHeaderChrysanthemumAd = (AnimationDrawable) progressBar.getDrawable();
        del.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Removes this whole view from its parent, so the view must be attached to a
                // ViewGroup when the icon is clicked.
                ViewGroup p = (ViewGroup) getParent();
                if (p.getChildCount() > 0) {
                    p.removeView(DelImageview.this);
                }
            }
        });
        retry_image.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // A retry passes a null listener, so the completion callback from the first upload
                // is not called again; it targets the last custom endpoint when there was one,
                // otherwise the default photo URL.
                if (bean == null) {
                    return;
                }
                if (CommonUtil.isNullOrEmpty(bean.getId())) {
                    if (lastApiUrl != null) {
                        uploadFile(null, lastApiUrl);
                    } else {
                        uploadFile(null);
                    }
                }
            }
        });
        // At this point bean is still null, so hideProgess leaves the delete icon as the layout
        // defines it.
        hideProgess();
        success.setVisibility(INVISIBLE);
        retry_image.setVisibility(INVISIBLE);

    }

    /**
     * GONE also frees the icon's space, but hideProgess makes it VISIBLE again after an upload
     * unless the bean's hideDelete flag is set.
     */
    public void hideDelete(){
        del.setVisibility(View.GONE);
    }

    /**
     * Hides delete, success and retry together so that only the spinner shows while a request is
     * pending.
     */
    void showProgess() {
        loding_fram.setVisibility(View.VISIBLE);
        del.setVisibility(View.INVISIBLE);
        success.setVisibility(View.INVISIBLE);
        retry_image.setVisibility(View.INVISIBLE);

        progressBar.setVisibility(View.VISIBLE);
        mHeaderChrysanthemumAd.start();
    }

    /**
     * Success and retry visibility are left alone here; each caller sets them afterwards. The
     * delete icon comes back only when a bean is set and its hideDelete flag is false.
     */
    void hideProgess() {
        loding_fram.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        mHeaderChrysanthemumAd.stop();
        if (getBean() != null && !getBean().getHideDelete()) {
            del.setVisibility(View.VISIBLE);
        }
    }

    public String getLocalPath() {
        return localPath;
    }

    public UpLoadImageBean getBean() {
        return bean;
    }

    /**
     * Mutates the passed bean: when it is compressed and the resized file exists, its image URL is
     * replaced with the cache path before loading.
     */
    public void setBean(UpLoadImageBean b) {
        bean = b;
        if (CommonUtil.isNullOrEmpty(b.getId())) {
            // Joins the cache directory's path string with the name CommonUtil.getPathName builds
            // from the image path, so repeated calls for the same source reuse the same output
            // file.
            String outPath = cachPath + CommonUtil.getPathName(b.getImageUrl(), File.separator);
            if (b.getIsCompress()) {
                // Writes a copy scaled to fit within 1080 by 1080 pixels; the bean is repointed
                // only if that file exists afterwards, otherwise the original path is loaded.
                ImageUtil.saveResizedImage(b.getImageUrl(), outPath, 1080, 1080, -1);
                if (new File(outPath).exists()) {
                    b.setImageUrl(outPath);
                }
            }
            // A bean without an id is treated as a local path, so it is loaded as a file URI.
            image.load("file://" + b.getImageUrl());
        } else {
            image.load(b.getImageUrl(), new AutoLoadImageView.ImageLoadingListener() {
                @Override
                public void onCommplite() {

                }

                @Override
                public void onError() {
                    image.setImageResource(imageSrc);
                }
            });
        }

        del.setImageResource(R.drawable.del_imageview_delete_icon);

        // INVISIBLE keeps the icon's space in the row, unlike hideDelete, which uses GONE.
        if (getBean() != null && getBean().getHideDelete()) {
            del.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Builds a fresh bean from the URL and flag, then runs the same load steps as
     * setBean(UpLoadImageBean), so the resulting bean carries only what this method sets.
     */
    public void setBean(String url, boolean hideDelete) {
        UpLoadImageBean b = new UpLoadImageBean();
        b.setHideDelete(hideDelete);
        b.setImageUrl(url);
        bean = b;
        if (CommonUtil.isNullOrEmpty(b.getId())) {
            String outPath = cachPath + CommonUtil.getPathName(b.getImageUrl(), File.separator);
            if (b.getIsCompress()) {
                ImageUtil.saveResizedImage(b.getImageUrl(), outPath, 1080, 1080, -1);
                if (new File(outPath).exists()) {
                    b.setImageUrl(outPath);
                }
            }
            image.load("file://" + b.getImageUrl());
        } else {
            image.load(b.getImageUrl(), new AutoLoadImageView.ImageLoadingListener() {
                @Override
                public void onCommplite() {

                }

                @Override
                public void onError() {
                    image.setImageResource(imageSrc);
                }
            });
        }

        del.setImageResource(R.drawable.del_imageview_delete_icon);
        if (getBean() != null && getBean().getHideDelete()) {
            del.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Clears lastApiUrl, so a later retry uses this overload and the default photo endpoint.
     */
    public void uploadFile(final OnUploadCommpleteListener listener) {
        if (bean == null) {
            return;
        }
        lastApiUrl = null;
        showProgess();
        if (CommonUtil.isNullOrEmpty(bean.getId())) {
            // Sends exactly one file, the bean's current image path, adding a "type" form field
            // only when the bean has an upload type.
            HashMap<String, String> params = new HashMap<String, String>();
            List<String> paths = new ArrayList<String>();
            paths.add(bean.getImageUrl());
            if (bean.getUploadType() != null) {
                params.put("type", bean.getUploadType());
            }
            HttpUtil.post(params, CUrl.addPhoto, paths,
                    new BaseParser<ExportAccessory>() {
                        @Override
                        public void pareserAll(CoreDomain data,
                                               ExportAccessory t) {
                            hideProgess();
                            // Storing the id as text makes any later uploadFile or retry take the
                            // no-request branch instead of posting again.
                            bean.setId(t.id + "");
                            success.setVisibility(View.VISIBLE);
                            success.setImageResource(R.drawable.del_imageview_success_icon);
                            // Consumers reading the bean after success get a file URI rather than
                            // a bare path.
                            bean.setImageUrl("file://" + bean.getImageUrl());
                            if (listener != null) {
                                listener.commplete(bean);
                            }

                        }

                        @Override
                        public void pareserNetWorkError(String str) {
                            // On any failure the listener is not called; the user sees the message
                            // and the retry icon.
                            hideProgess();
                            CommonUtil.showToast(getContext(), str);
                            retry_image.setVisibility(View.VISIBLE);

                        }

                        @Override
                        public void pareserSystemError(String error) {
                            hideProgess();
                            CommonUtil.showToast(getContext(), error);
                            retry_image.setVisibility(View.VISIBLE);

                        }

                        @Override
                        public void pareserError(CoreDomain data, String mesg) {
                            hideProgess();
                            CommonUtil.showToast(getContext(), mesg);
                            retry_image.setVisibility(View.VISIBLE);

                        }

                        @Override
                        public void onLoading(long count, long current,
                                              boolean isDownloading) {
                            // Multiplies before dividing in long arithmetic; for example 500 of
                            // 2000 bytes gives 100 * 500 / 2000 = 25, shown as "25%".
                            ratio.setText(100 * current / count + "%");
                        }
                    });

        } else {
            // The bean already has a server id, so no request is made and success is reported at
            // once.
            hideProgess();
            success.setVisibility(View.VISIBLE);
            success.setImageResource(R.drawable.del_imageview_success_icon);
            if (listener != null) {
                listener.commplete(bean);
            }
        }

    }

    /**
     * Posts to the given endpoint and remembers it, so the retry icon repeats the upload against
     * the same URL.
     */
    public void uploadFile(final OnUploadCommpleteListener listener, String apiUrl) {
        if (bean == null) {
            return;
        }
        lastApiUrl = apiUrl;
        showProgess();
        if (CommonUtil.isNullOrEmpty(bean.getId())) {
            HashMap<String, String> params = new HashMap<String, String>();
            List<String> paths = new ArrayList<String>();
            paths.add(bean.getImageUrl());
            if (bean.getUploadType() != null) {
                params.put("type", bean.getUploadType());
            }
            HttpUtil.post(params, apiUrl, paths,
                    new BaseParser<ExportAccessory>() {
                        @Override
                        public void pareserAll(CoreDomain data,
                                               ExportAccessory t) {
                            hideProgess();
                            bean.setId(t.id + "");
                            success.setVisibility(View.VISIBLE);
                            success.setImageResource(R.drawable.del_imageview_success_icon);
                            bean.setImageUrl("file://" + bean.getImageUrl());
                            if (listener != null) {
                                listener.commplete(bean);
                            }

                        }

                        @Override
                        public void pareserNetWorkError(String str) {
                            hideProgess();
                            CommonUtil.showToast(getContext(), str);
                            retry_image.setVisibility(View.VISIBLE);

                        }

                        @Override
                        public void pareserSystemError(String error) {
                            hideProgess();
                            CommonUtil.showToast(getContext(), error);
                            retry_image.setVisibility(View.VISIBLE);

                        }

                        @Override
                        public void pareserError(CoreDomain data, String mesg) {
                            hideProgess();
                            CommonUtil.showToast(getContext(), mesg);
                            retry_image.setVisibility(View.VISIBLE);

                        }

                        @Override
                        public void onLoading(long count, long current,
                                              boolean isDownloading) {
                            ratio.setText(100 * current / count + "%");
                        }
                    });

        } else {
            // Unlike the one-argument form, this branch shows the success view without setting its
            // drawable, leaving whatever drawable it already holds.
            hideProgess();
            success.setVisibility(View.VISIBLE);
            if (listener != null) {
                listener.commplete(bean);
            }
        }

    }


    /**
     * Called only after a successful upload or when the bean already had an id, with the same bean
     * instance.
     */
    public interface OnUploadCommpleteListener {
        public void commplete(UpLoadImageBean b);
    }

    /**
     * Applies only to the main picture, not to the status icons.
     */
    public void setScaleType(ImageView.ScaleType scaleType) {
        image.setScaleType(scaleType);
    }

}
