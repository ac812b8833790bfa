/*
 * Full-screen dialog that pages through accessory images and shows the collect count, the download
 * count and the collected icon for the accessory on screen. current follows the selected page and
 * is what both action buttons act on. The download button opens MaterDownProgressDialog for
 * current alone and raises its shown download count locally. The collect button posts a toggle to
 * the server and updates the item from the reply. The pages are built in onCreate, so the list and
 * starting item must be passed to the constructor.
 */
package com.ys.material.dialog;

import alfandroid.dzuo.net.R;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import org.xutils.view.annotation.ViewInject;
import com.elretec.base.CBaseDialog;
import com.ys.material.entity.EXPMaterialAccessory;
import com.ys.util.CUrl;

import core.adapter.ViewPagerAdapter;
import core.po.CoreDomain;
import core.util.CommonUtil;
import core.util.PostResultListener;
import core.windget.HackyViewPager;
import core.windget.ProgressLoadImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ShowMaterialAccessoryDialog extends CBaseDialog {
    @ViewInject(R.id.collect_tv)
    TextView collect_tv;
    @ViewInject(R.id.collect_img)
    ImageView collect_img;
    @ViewInject(R.id.down_count_tv)
    TextView down_count_tv;

    @ViewInject(com.hx.huanxin.R.id.news_image_gallery_pager)
    HackyViewPager viewPager;

    @ViewInject(com.hx.huanxin.R.id.news_image_gallery_indicator)
    TextView news_image_gallery_indicator;

    @ViewInject(R.id.down_lay)
    View down_lay;

    @ViewInject(R.id.collect_lay)
    View collect_lay;

    /**
     * Pages match this list by index, so it must not change while the dialog is open.
     */
    private List<EXPMaterialAccessory> accessorys;
    /**
     * The accessory on screen; a null start means the first one, and it stays null only for an
     * empty list, in which case both buttons do nothing.
     */
    EXPMaterialAccessory current;

    public ShowMaterialAccessoryDialog(Context context, List<EXPMaterialAccessory> accessorys, EXPMaterialAccessory current) {
        // Tells CBaseDialog the dialog's width and height.
        super(context, 1.0, 1.0);
        this.accessorys = accessorys;
        this.current = current;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        // Anchors the dialog at the bottom of the screen; with height set to match the parent
        // below, it fills the screen.
        p.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        p.height = ViewGroup.LayoutParams.MATCH_PARENT;    //高度填满屏幕
        getWindow().setAttributes(p);    //设置生效
        // Building the pages here means it happens once, the first time the dialog is created.
        setData(accessorys);

        down_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (current == null)
                    return;
                List<EXPMaterialAccessory> downloads = new ArrayList<>();
                downloads.add(current);
                // show() comes before startDownLoad because the progress dialog's onCreate, run by
                // show(), sets up its save path and manager.
                MaterDownProgressDialog d = new MaterDownProgressDialog(getContext(), downloads);
                d.show();
                d.startDownLoad();
                EXPMaterialAccessory.saveDownloadMaterialAccessory(current.id);
                // The count is raised as soon as the download starts, whatever its outcome.
                current.down_count = current.down_count + 1;
                collect_tv.setText("" + current.collect);
                down_count_tv.setText("" + current.down_count);
            }
        });

        collect_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (current == null)
                    return;
                saveCollect(current);
            }
        });
    }


    private void setData(List<EXPMaterialAccessory> accessorys) {
        // One page per accessory, in list order.
        final List<View> views = getViews(accessorys);
        ViewPagerAdapter adapter = new ViewPagerAdapter(views);
        viewPager.setAdapter(adapter);

        //页面切换监听
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int pos, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps current on the page the user sees, so the buttons act on it.
                current = accessorys.get(position);
                final ProgressLoadImageView image = (ProgressLoadImageView) views.get(position);
                // Loads the image again each time its page is selected.
                image.load(accessorys.get(position).high_url);
                // The indicator is 1-based: position 2 of 5 shows "3/5".
                news_image_gallery_indicator.setText((position + 1) + "/" + accessorys.size());

                collect_tv.setText("" + current.collect);
                down_count_tv.setText("" + current.down_count);
                if (current.collected) {
                    collect_img.setImageResource(R.drawable.icon_collect_white_fill);
                } else {
                    collect_img.setImageResource(R.drawable.icon_collect_white);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Selecting the page the pager is already on does not fire onPageSelected, so the labels
        // are also filled in here.
        if (current != null) {
            int pos = accessorys.indexOf(current);
            viewPager.setCurrentItem(pos);
            news_image_gallery_indicator.setText((pos + 1) + "/" + accessorys.size());

            collect_tv.setText("" + current.collect);
            down_count_tv.setText("" + current.down_count);
            if (current.collected) {
                collect_img.setImageResource(R.drawable.icon_collect_white_fill);
            } else {
                collect_img.setImageResource(R.drawable.icon_collect_white);
            }
        } else {
            viewPager.setCurrentItem(0);
            news_image_gallery_indicator.setText("1/" + accessorys.size());

            // 未指定当前项时以第一项为当前项
            if (!accessorys.isEmpty()) {
                current = accessorys.get(0);
                collect_tv.setText("" + current.collect);
                down_count_tv.setText("" + current.down_count);
                if (CommonUtil.null2Boolean(current.collected)) {
                    collect_img.setImageResource(R.drawable.icon_collect_white_fill);
                } else {
                    collect_img.setImageResource(R.drawable.icon_collect_white);
                }
            }
        }
    }

    private List<View> getViews(List<EXPMaterialAccessory> accessorys) {
        List<View> views = new ArrayList<>();
        for (int i = 0; i < accessorys.size(); i++) {
            // Each page starts loading its image when it is created, so every image starts loading
            // when the dialog opens.
            final ProgressLoadImageView image = new ProgressLoadImageView(getContext());
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            image.load(accessorys.get(i).high_url);
            views.add(image);

            image.setOnloadListener(new ProgressLoadImageView.OnloadListener() {
                @Override
                public void onLoadingComplete(View v) {
                    ImageView imageView = image.getAutoLoadImageView();
                    // Once the image has loaded it gets pinch zoom, and tapping the photo closes
                    // the dialog; taps beside it do nothing.
                    PhotoViewAttacher mAttacher = new PhotoViewAttacher(imageView);
                    mAttacher.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                        @Override
                        public void onPhotoTap(View view, float v, float v1) {
                            dismiss();
                        }

                        @Override
                        public void onOutsidePhotoTap() {
                        }
                    });
                    mAttacher.update();
                }
            });
        }
        return views;
    }

    /**
     * Shows the dialog and returns it.
     */
    public Dialog showDialog() {
        super.show();
        return this;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.show_material_accessory_dialog;
    }


    private void saveCollect(EXPMaterialAccessory data) {
        // Sends "1" when the item is already collected and "0" when it is not; the reply gives the
        // new state.
        String url = CUrl.saveCollectMaterialAccessory;
        Map<String, String> post = new HashMap<>();
        post.put("id", data.id + "");
        if (CommonUtil.null2Boolean(data.collected)) {
            post.put("type", "1");
        } else {
            post.put("type", "0");
        }
        postData(url, post, new PostResultListener<String>() {
            @Override
            public void success(CoreDomain coreDomain, String collected) {
                // The reply string gives the new collected state; the count then moves by one,
                // e.g. 5 becomes 6 when the reply means collected.
                data.collected = CommonUtil.null2Boolean(collected);

                if (data.collected) {
                    data.collect = CommonUtil.null2Int(data.collect + 1);
                } else {
                    data.collect = CommonUtil.null2Int(data.collect - 1);
                }

                collect_tv.setText("" + current.collect);
                down_count_tv.setText("" + current.down_count);
                if (current.collected) {
                    collect_img.setImageResource(R.drawable.icon_collect_white_fill);
                } else {
                    collect_img.setImageResource(R.drawable.icon_collect_white);
                }
            }

            @Override
            public void error(CoreDomain coreDomain, String message) {
                // On failure the server message is shown and the item's state and count stay as
                // they were.
                showToastMsg(message);
            }
        });
    }

}
