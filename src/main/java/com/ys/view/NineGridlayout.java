/*
 * A view group that lays out image cells of one square size in rows of up to three, with a fixed
 * gap between them. onMeasure computes each child's top-left corner into listX and listY and sets
 * the total height. onLayout places the children at those stored corners, so it depends on
 * measurement having run first. setImgs clears the group, wraps each URL in an Image and adds one
 * clickable CustomImageView per image, tagged with its 1-based position. A click goes to the
 * registered listener when there is one, otherwise it opens SeePhotoDialog with all URLs.
 */
package com.ys.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import core.activity.SeePhotoDialog;

import java.util.ArrayList;
import java.util.List;

public class NineGridlayout extends ViewGroup {
    private int totalWidth;
    private int singleWidth;
    private int singleHeight;
    /**
     * Gap in pixels between cells horizontally and vertically; setGap takes effect at the next
     * measure.
     */
    private int gap = 15;


    private List<String> imagesUrls;
    /**
     * Top-left corners of each child in child order, rebuilt on every measure and read by index in
     * onLayout.
     */
    private List<Integer> listX = new ArrayList<>();
    private List<Integer> listY = new ArrayList<>();
    private List<Image> listData;

    public NineGridlayout(Context context) {
        super(context);
    }

    public NineGridlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With no children the size chosen by super.onMeasure stands and no positions are stored.
        if (getChildCount() == 0) {
            return;
        }

        totalWidth = getMeasuredWidth();
        // Three cells and two gaps fill the measured width, less the left and right padding. For
        // example, a width of 345 with no padding and a gap of 15 give 105-pixel cells.
        singleWidth = (totalWidth - getPaddingLeft() - getPaddingRight() - gap * 2) / 3;
        singleHeight = singleWidth;

        int startOffsetX = getPaddingLeft();
        int startOffsety = getPaddingTop();
        int w;
        int h;

        w = singleWidth;
        h = singleHeight;


        int rows = 1;

        listX.clear();
        listY.clear();

        for (int i = 0; i < getChildCount(); i++) {

            int preEndOffsetX = startOffsetX + w;

            // A cell wraps to a new row only when it would cross the right padding and is not
            // already first in its row. With 105-pixel cells and a 15-pixel gap in 345 pixels, x
            // runs 0, 120, 240, and the fourth cell wraps to x 0, y 120.
            if (preEndOffsetX > totalWidth - getPaddingRight()
                    && startOffsetX > getPaddingLeft()) {
                /*换行*/
                startOffsetX = 0 + getPaddingLeft();
                startOffsety += h + gap;
                rows++;

            }

            listX.add(startOffsetX);
            listY.add(startOffsety);

            startOffsetX += w + gap;

        }

        // The height is the last row's top plus one cell plus the bottom padding; four cells in
        // the example above give 120 + 105 = 225.
        setMeasuredDimension(totalWidth, startOffsety + h + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {

            View childView = getChildAt(i);
            if (childView instanceof CustomImageView) {
                CustomImageView image = (CustomImageView) childView;
            }

            // Every child is placed at the shared cell size rather than at any size it measured
            // for itself.
            int w = singleWidth;
            int h = singleHeight;
            int x = listX.get(i);
            int y = listY.get(i);
            childView.layout(x, y, x + w, y + h);
        }
    }

    public int getGap() {
        return gap;
    }

    public void setGap(int gap) {
        this.gap = gap;
    }

    /**
     * Appends views without removing existing ones, and ignores a null or empty list; setImgs
     * clears the group first.
     */
    public void setImagesData(List<Image> lists) {


        if (lists == null || lists.isEmpty()) {
            return;
        }
        // 添加imageview
        for (int j = 0; j < lists.size(); j++) {

            CustomImageView iv = generateImageView();
            addView(iv, generateDefaultLayoutParams());
            iv.setImageUrl(lists.get(j).getUrl());
            // The 1-based position stored here is what the click handler passes to the listener as
            // the index.
            iv.setTag(j + 1);

        }

    }


    private CustomImageView generateImageView() {
        final CustomImageView iv = new CustomImageView(getContext());
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = (int) v.getTag();
                if (onImageClickListener != null) {
                    onImageClickListener.onImageClick(NineGridlayout.this, pos, iv.getUrl());
                } else {
                    // Without a listener, the dialog gets the URL list from the last setImgs call
                    // together with the clicked URL.
                    new SeePhotoDialog(getContext(), imagesUrls, iv.getUrl()).show();
                }
            }
        });
        iv.setBackgroundColor(Color.parseColor("#f5f5f5"));
        return iv;
    }


    /**
     * The screen size is only passed into each Image; it does not change the cell size computed in
     * onMeasure.
     */
    public void setImgs(List<String> urls, int screenWidth, int screenHeight) {
        // 移除所有的view
        removeAllViews();

        imagesUrls = urls;
        List<Image> images = new ArrayList<>();

        for (String url : imagesUrls) {
            Image image = new Image(url, screenWidth, screenHeight);
            images.add(image);
        }
        setImagesData(images);
    }

    /**
     * When null, image clicks open the built-in photo dialog instead.
     */
    private OnImageClickListener onImageClickListener;

    public interface OnImageClickListener {
        /**
         * 图片点击事件
         *
         * @param imageView 图片所在的布局
         * @param index     从1开始的索引
         * @param url       当前点击图片的url
         */
        void onImageClick(View imageView, int index, String url);
    }

    public void setOnImageClickListener(OnImageClickListener onImageClickListener) {
        this.onImageClickListener = onImageClickListener;
    }
}
