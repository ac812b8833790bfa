/*
 * Full-screen image gallery dialog that builds one ProgressLoadImageView per URL, puts them in a
 * ViewPager through ViewPagerAdapter, and keeps an "n/total" indicator in step with the selected
 * page. The constructor only stores the URL list and the start URL; they are used in onCreate once
 * the layout views have been found, so setData must run after those findViewById calls. Each page
 * starts loading its image when it is built and loads again when selected. Once loading completes,
 * pinch-zoom is attached, and tapping the photo closes the dialog.
 */
package core.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zxg.common.R;

import core.adapter.ViewPagerAdapter;
import core.windget.HackyViewPager;
import core.windget.ProgressLoadImageView;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

public class SeePhotoDialog  extends BaseDialog {

    TextView news_image_gallery_indicator;
    HackyViewPager viewPager;
    private List<String> urls;
    private String currentUrl;

    public SeePhotoDialog(Context context, List<String> urls,String currentUrl) {
        super(context, 1.0, 1.0);
        this.urls = urls;
        this.currentUrl=currentUrl;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        news_image_gallery_indicator=(TextView)findViewById(R.id.news_image_gallery_indicator);
        viewPager=(HackyViewPager)findViewById(R.id.news_image_gallery_pager);
        // The window attributes are changed after super.onCreate, which anchors the dialog at
        // bottom centre and stretches it to the full screen height.
        WindowManager.LayoutParams p=getWindow().getAttributes();
        p.gravity= Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        p.height= ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(p);
        // setData dereferences viewPager and the indicator, so it has to follow the lookups above.
        setData(urls);

    }

    private void setData(final List<String> urls){
        final List<View> views= getViews(urls);
        //数据适配器
        ViewPagerAdapter adapter=new ViewPagerAdapter(views);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The cast holds because getViews builds only ProgressLoadImageView instances, in
                // the same order as urls, so one index serves both lists.
                ProgressLoadImageView progressLoadImageView=(ProgressLoadImageView)views.get(position);
                progressLoadImageView.load(urls.get(position));
                // position is zero-based, so the third of five pages reads "3/5".
                news_image_gallery_indicator.setText((position+1)+"/"+urls.size());


            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        if(currentUrl!=null){
            // If currentUrl is the second of four URLs, pos is 1, the pager opens on page 1 and
            // the indicator reads "2/4".
            int pos=urls.indexOf(currentUrl);
            viewPager.setCurrentItem(pos);
            // The indicator is set directly because setCurrentItem does not call onPageSelected
            // when the requested page is already current, which is the case for page 0 on a new
            // pager.
            news_image_gallery_indicator.setText((pos+1)+"/"+urls.size());
        }else{
            viewPager.setCurrentItem(0);
            news_image_gallery_indicator.setText("1/"+urls.size());
        }

    }
    @Override
    public void show() {
        super.show();

    }

    @Override
    protected int getContentViewId() {
        return R.layout.see_photo_dialog;
    }

    /**
     * Returns one view per URL in list order, and each view starts its own load immediately, so
     * every image begins downloading when the dialog opens rather than when its page is first
     * reached.
     */
    private List<View> getViews(final List<String> bannerInfos){
        List<View> views = new ArrayList<View>();
        for(int i=0;i<bannerInfos.size();i++){
            ProgressLoadImageView image=new ProgressLoadImageView(getContext());
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            image.load(bannerInfos.get(i));
            views.add(image);
            image.setOnloadListener(new ProgressLoadImageView.OnloadListener() {
                @Override
                public void onLoadingComplete(View view) {
                    // Zoom is attached to the inner image only after its content has loaded, and
                    // update() makes the attacher recompute its matrix for that content; taps on
                    // the photo dismiss the dialog, while taps outside it do nothing.
                    PhotoViewAttacher attacher = new PhotoViewAttacher(image.getAutoLoadImageView());
                    attacher.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    attacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                        @Override
                        public void onPhotoTap(View view, float x, float y) {
                            dismiss();
                        }

                        @Override
                        public void onOutsidePhotoTap() {

                        }
                    });
                    attacher.update();
                }
            });

        }

        return views;
    }
}
