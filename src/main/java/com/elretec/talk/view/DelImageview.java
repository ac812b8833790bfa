/*
 * Compound view that shows one image with delete, progress, success and retry overlays, and
 * uploads that image when asked. A caller first gives it an UpLoadImageBean through setBean. When
 * the bean has no id it counts as a local file: it may be shrunk into the cache directory and is
 * loaded from disk. Otherwise it is loaded from its URL. uploadFile posts the local file, shows
 * progress as a percentage, and on success stores the returned id in the bean. That id makes later
 * uploads and retries skip the network. The bean's hideDelete flag and the showProgess/hideProgess
 * pair decide which overlays are visible.
 */
package com.elretec.talk.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.RequiresApi;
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

public class DelImageview extends LinearLayout {

    AutoLoadImageView image;
    View loding_fram;
    ImageView del;
    UpLoadImageBean bean;
    ImageView progressBar;
    private String localPath;
    private File cachPath;
    /**
     * Namespace of the custom "src" attribute read in the constructor; layout XML must declare its
     * attribute under this exact URI.
     */
    private String nameSpace = "http://com.dz.manager";
    private int imageSrc;
    ImageView success;
    ImageView retry_image;
    TextView ratio;

    public DelImageview(Context context) {
        this(context, null);
    }

    /**
     * Spinner animation taken from progressBar's drawable; started and stopped by showProgess and
     * hideProgess.
     */
    private AnimationDrawable mHeaderChrysanthemumAd;


    @RequiresApi(api = 3)
    public DelImageview(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.del_imageview, this);
        // In layout-editor preview, injection and init are skipped, so the child-view fields stay
        // null and no method that touches them may run there.
        if (!isInEditMode()) {
            x.view().inject(this);
            if (attrs != null) {
                // Placeholder resource id; 0 when the attribute is absent, and it is also the
                // fallback when a remote load fails.
                imageSrc = attrs.getAttributeResourceValue(nameSpace, "src", 0);
            }
            init();
        }

    }

    private void init() {
        ratio = (TextView) findViewById(R.id.ratio);
        loding_fram = findViewById(R.id.loding_fram);
        success = (ImageView) findViewById(R.id.success);
        progressBar = (ImageView) findViewById(R.id.progressBar);
        del = (ImageView) findViewById(R.id.del);
        retry_image = (ImageView) findViewById(R.id.retry_image);
        image = (AutoLoadImageView) findViewById(R.id.image);
        // Compressed copies of local images are written under the app cache directory.
        cachPath = AppContext.getInstance().getCacheDir();
        image.setImageResource(imageSrc);
        // The layout's progressBar drawable must be an AnimationDrawable, or this cast throws.
        mHeaderChrysanthemumAd = (AnimationDrawable) progressBar.getDrawable();
        del.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Deleting removes this whole view from its parent; the parent is assumed to be a
                // ViewGroup.
                ViewGroup parent = (ViewGroup) getParent();
                if (parent.getChildCount() > 0) {
                    parent.removeView(DelImageview.this);
                }
            }
        });
        retry_image.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Retry only re-uploads a bean that still has no id, and passes no listener, so no
                // completion callback fires from a retry.
                if (bean == null) {
                    return;
                }
                if (CommonUtil.isNullOrEmpty(bean.getId())) {
                    uploadFile(null);
                }
            }
        });
        // At init bean is null, so hideProgess leaves del as the layout set it.
        hideProgess();
        success.setVisibility(INVISIBLE);
        retry_image.setVisibility(INVISIBLE);
    }

    public void hideDelete() {
        del.setVisibility(GONE);
    }

    /**
     * While uploading, every overlay except the spinner frame is hidden so the user cannot delete
     * or retry mid-request.
     */
    void showProgess() {
        loding_fram.setVisibility(VISIBLE);
        del.setVisibility(INVISIBLE);
        success.setVisibility(INVISIBLE);
        retry_image.setVisibility(INVISIBLE);
        progressBar.setVisibility(VISIBLE);
        mHeaderChrysanthemumAd.start();
    }

    void hideProgess() {
        loding_fram.setVisibility(INVISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        mHeaderChrysanthemumAd.stop();
        // Delete is shown again only when a bean is set and does not ask to hide it.
        if (getBean() != null && !getBean().getHideDelete()) {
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
        // No id means the image is a local file that has not been uploaded yet.
        if (CommonUtil.isNullOrEmpty(bean.getId())) {
            String savePath = cachPath + CommonUtil.getPathName(bean.getImageUrl(), File.separator);
            // The file is resized within a 1080 by 1080 bound; the bean switches to the copy only
            // if the file was actually written, otherwise the original path is kept.
            if (bean.getIsCompress()) {
                ImageUtil.saveResizedImage(bean.getImageUrl(), savePath, 1080, 1080, -1);
                File file = new File(savePath);
                if (file.exists()) {
                    bean.setImageUrl(savePath);
                }
            }

            image.load("file://" + bean.getImageUrl());
        } else {
            // Images that already have an id are loaded from their URL, with the placeholder shown
            // again if loading fails.
            image.load(bean.getImageUrl(), new AutoLoadImageView.ImageLoadingListener() {
                @Override
                public void onError() {
                    image.setImageResource(imageSrc);
                }

                @Override
                public void onCommplite() {

                }
            });
        }
        del.setImageResource(R.drawable.del_imageview_delete_icon);
        // Applied after the icon is set so a bean asking to hide delete keeps it invisible.
        if (getBean() != null && getBean().getHideDelete()) {
            del.setVisibility(INVISIBLE);
        }

    }

    /**
     * Builds a new bean from the URL and hideDelete flag, replacing any earlier one, then loads it
     * with the same steps as setBean(UpLoadImageBean).
     */
    public void setBean(String url, boolean hideDelete) {
        UpLoadImageBean bean = new UpLoadImageBean();
        bean.setHideDelete(hideDelete);
        bean.setImageUrl(url);
        this.bean = bean;
        if (CommonUtil.isNullOrEmpty(bean.getId())) {
            String savePath = cachPath + CommonUtil.getPathName(bean.getImageUrl(), File.separator);
            if (bean.getIsCompress()) {
                ImageUtil.saveResizedImage(bean.getImageUrl(), savePath, 1080, 1080, -1);
                File file = new File(savePath);
                if (file.exists()) {
                    bean.setImageUrl(savePath);
                }
            }

            image.load("file://" + bean.getImageUrl());
        } else {
            image.load(bean.getImageUrl(), new AutoLoadImageView.ImageLoadingListener() {
                @Override
                public void onError() {
                    image.setImageResource(imageSrc);
                }

                @Override
                public void onCommplite() {

                }
            });
        }
        del.setImageResource(R.drawable.del_imageview_delete_icon);
        if (getBean() != null && getBean().getHideDelete()) {
            del.setVisibility(INVISIBLE);
        }

    }

    public void uploadFile(final OnUploadCommpleteListener listener) {
        // Without a bean nothing happens and the listener is never called.
        if (bean == null) {
            return;
        }
        showProgess();
        if (CommonUtil.isNullOrEmpty(bean.getId())) {
            HashMap<String, String> post = new HashMap<>();
            List<String> imagePaths = new ArrayList<>();
            imagePaths.add(bean.getImageUrl());
            // The "type" field is sent only when the bean names an upload type.
            if (bean.getUploadType() != null) {
                post.put("type", bean.getUploadType());
            }
            HttpUtil.post(post, CUrl.addPhoto, imagePaths, new BaseParser<ExportAccessory>() {
                @Override
                public void pareserAll(CoreDomain coreDomain, ExportAccessory obj) {
                    hideProgess();
                    // Storing the returned id marks the bean as uploaded; later uploadFile calls
                    // take the else branch and retry clicks do nothing.
                    bean.setId(obj.id + "");
                    success.setVisibility(VISIBLE);
                    success.setImageResource(R.drawable.del_imageview_success_icon);
                    bean.setImageUrl("file://" + bean.getImageUrl());
                    if (listener != null) {
                        listener.commplete(bean);
                    }
                }

                @Override
                public void pareserNetWorkError(String volleyError) {
                    // Each failure path shows the message and the retry button; the listener is
                    // not called, so callers see only successes.
                    hideProgess();
                    CommonUtil.showToast(getContext(), volleyError);
                    retry_image.setVisibility(VISIBLE);
                }

                @Override
                public void pareserSystemError(String pasreError) {
                    hideProgess();
                    CommonUtil.showToast(getContext(), pasreError);
                    retry_image.setVisibility(VISIBLE);
                }

                @Override
                public void pareserError(CoreDomain obj, String Comment) {
                    hideProgess();
                    CommonUtil.showToast(getContext(), Comment);
                    retry_image.setVisibility(VISIBLE);
                }

                @Override
                public void onLoading(long total, long current, boolean isDownloading) {
                    // Integer percent, e.g. total 2000 and current 500 give 500*100/2000 = "25%".
                    ratio.setText((current * 100 / total) + "%");
                }
            });
        } else {
            // Already uploaded: shows success and reports completion at once without any request.
            hideProgess();
            success.setVisibility(VISIBLE);
            success.setImageResource(R.drawable.del_imageview_success_icon);
            if (listener != null) {
                listener.commplete(bean);
            }

        }

    }

    public void setScaleType(ImageView.ScaleType scalType) {
        image.setScaleType(scalType);
    }

    /**
     * 上传文件
     **/
    public void uploadFile(final OnUploadCommpleteListener listener, final String addPhotoUrl) {
        // Same flow as uploadFile(listener), but posts to the given addPhotoUrl; on the
        // already-uploaded path it makes success visible without setting its icon resource.
        if (bean == null) {
            return;
        }
        showProgess();
        if (CommonUtil.isNullOrEmpty(bean.getId())) {
            HashMap<String, String> post = new HashMap<>();
            List<String> imagePaths = new ArrayList<>();
            imagePaths.add(bean.getImageUrl());
            if (bean.getUploadType() != null) {
                post.put("type", bean.getUploadType());
            }
            // The target endpoint comes from the caller instead of CUrl.addPhoto.
            HttpUtil.post(post, addPhotoUrl, imagePaths, new BaseParser<ExportAccessory>() {
                @Override
                public void pareserAll(CoreDomain coreDomain, ExportAccessory obj) {
                    hideProgess();
                    bean.setId(obj.id + "");
                    success.setVisibility(VISIBLE);
                    success.setImageResource(R.drawable.del_imageview_success_icon);
                    bean.setImageUrl("file://" + bean.getImageUrl());
                    if (listener != null) {
                        listener.commplete(bean);
                    }
                }

                @Override
                public void pareserNetWorkError(String volleyError) {
                    hideProgess();
                    CommonUtil.showToast(getContext(), volleyError);
                    retry_image.setVisibility(VISIBLE);
                }

                @Override
                public void pareserSystemError(String pasreError) {
                    hideProgess();
                    CommonUtil.showToast(getContext(), pasreError);
                    retry_image.setVisibility(VISIBLE);
                }

                @Override
                public void pareserError(CoreDomain obj, String Comment) {
                    hideProgess();
                    CommonUtil.showToast(getContext(), Comment);
                    retry_image.setVisibility(VISIBLE);
                }

                @Override
                public void onLoading(long total, long current, boolean isDownloading) {
                    ratio.setText((current * 100 / total) + "%");
                }
            });
        } else {
            // No request is made; the success view keeps whatever image it already had.
            hideProgess();
            success.setVisibility(VISIBLE);
            if (listener != null) {
                listener.commplete(bean);
            }

        }

    }

    /**
     * Called with the bean after a successful upload, or right away when the bean already had an
     * id.
     */
    public interface OnUploadCommpleteListener {
        void commplete(UpLoadImageBean bean);
    }

}
