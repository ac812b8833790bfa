/*
 * Holds an image address with its width and height; only the url is exposed.
 */
package com.ys.view;

/**
 * 九宫格里的一张图片: 地址和宽高
 */
public class Image {
    private String url;
    private int width;
    private int height;

    public Image(String url, int width, int height) {
        this.url = url;
        this.width = width;
        this.height = height;
    }

    public String getUrl() {
        return url;
    }
}
