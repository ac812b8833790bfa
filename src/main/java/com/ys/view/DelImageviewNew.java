/*
 * A variant of the upload thumbnail whose child views are filled in by xUtils injection from their
 * annotations instead of lookups by id. setBean loads either a local file, optionally resized into
 * the cache directory, or a remote URL. uploadFile always posts to the default photo endpoint. The
 * success view doubles as the status icon: it shows a check image after an upload and a
 * delete-style image after a failure. While the bean still has no id, clicking that view uploads
 * again. A single showProgess(Boolean) call switches between the busy state and the idle state,
 * and setBean must come before uploadFile.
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

import org.xutils.view.annotation.ViewInject;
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

public class DelImageviewNew extends LinearLayout {

    /**
     * Injected by x.view().inject in the constructor, so these ids must exist in the inflated
     * del_imageview layout.
     */
    @ViewInject(R.id.ratio)
    TextView ratio;
    @ViewInject(R.id.loding_fram)
    View loding_fram;
    @ViewInject(R.id.del)
    ImageView del;
    @ViewInject(R.id.progressBar)
    ImageView progressBar;
    @ViewInject(com.hx.huanxin.R.id.image)
    AutoLoadImageView image;
    @ViewInject(com.hx.huanxin.R.id.success)
    ImageView success;
    UpLoadImageBean bean;
    private AnimationDrawable mHeaderChrysanthemumAd;
    private int imageSrc;
    private String nameSpace = "http://com.tmlh.manager";

    private String localPath;
    private File cachPath;

    public DelImageviewNew(Context context) {
        this(context, null);

    }

    public DelImageviewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.del_imageview, this);

        // Injection must follow inflation, because it resolves the annotated ids among the
        // children just added.
        x.view().inject(this);
        if (attrs != null) {
            imageSrc = attrs.getAttributeResourceValue(nameSpace, "src",
                    0);
        }
        init();
    }

    private void init() {
        cachPath = AppContext.getInstance().getCacheDir();
        image.setImageResource(imageSrc);
        mHeaderChrysanthemumAd = (AnimationDrawable) progressBar.getDrawable();
        del.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ViewGroup p = (ViewGroup) getParent();
                if (p.getChildCount() > 0) {
                    p.removeView(DelImageviewNew.this);
                }
            }
        });
        // The success view acts as the retry button: it re-uploads with a null listener, but only
        // while the bean has no id.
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
        // The idle state makes success visible, so the next line must come after it to start with
        // the status icon hidden.
        showProgess(false);
        success.setVisibility(INVISIBLE);
    }

    public void hideDelete(){
        del.setVisibility(View.GONE);
    }

    /**
     * The idle branch always shows the success and delete views, whatever the bean's hideDelete
     * flag says.
     */
    void showProgess(Boolean show) {
        if (show) {
            loding_fram.setVisibility(View.VISIBLE);
            del.setVisibility(View.INVISIBLE);
            success.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            mHeaderChrysanthemumAd.start();
        } else {
            loding_fram.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            mHeaderChrysanthemumAd.stop();
            success.setVisibility(View.VISIBLE);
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
     * Same loading steps as DelImageview.setBean, except that a remote load has no error fallback
     * and the bean's hideDelete flag is not applied.
     */
    public void setBean(UpLoadImageBean b) {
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
            image.load(b.getImageUrl());
        }

        del.setImageResource(R.drawable.m_bt_push_del);
    }

    /**
     * Success stores the returned id and swaps the status icon to a check. Each failure swaps it
     * to the delete-style image, which the click handler treats as a retry. The bean's image URL
     * is left as a plain path.
     */
    public void uploadFile(final OnUploadCommpleteListener listener) {
        if (bean == null) {
            return;
        }
        showProgess(true);
        if (CommonUtil.isNullOrEmpty(bean.getId())) {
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
                            showProgess(false);
                            bean.setId(t.id + "");
                            success.setImageResource(R.drawable.icon_zidiv_xuanzhe);
                            if (listener != null) {
                                listener.commplete(bean);
                            }

                        }

                        @Override
                        public void pareserNetWorkError(String str) {
                            showProgess(false);
                            CommonUtil.showToast(getContext(), str);
                            success.setImageResource(R.drawable.m_bt_push_del);

                        }

                        @Override
                        public void pareserSystemError(String error) {
                            showProgess(false);
                            CommonUtil.showToast(getContext(), error);
                            success.setImageResource(R.drawable.m_bt_push_del);

                        }

                        @Override
                        public void pareserError(CoreDomain data, String mesg) {
                            showProgess(false);
                            CommonUtil.showToast(getContext(), mesg);
                            super.pareserError(data, mesg);
                            success.setImageResource(R.drawable.m_bt_push_del);

                        }

                        @Override
                        public void onLoading(long count, long current,
                                              boolean isDownloading) {
                            // Integer percentage; for example 300 of 1200 gives 100 * 300 / 1200 =
                            // 25, shown as "25%".
                            ratio.setText(100 * current / count + "%");
                        }
                    });

        } else {
            // The bean already has an id, so no request is sent and the listener is told at once.
            success.setVisibility(View.VISIBLE);
            if (listener != null) {
                listener.commplete(bean);
            }
        }

    }

    public interface OnUploadCommpleteListener {
        public void commplete(UpLoadImageBean b);
    }

}
