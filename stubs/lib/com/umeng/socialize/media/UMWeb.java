// Stand-in for the Umeng share SDK's UMWeb (com.umeng.socialize): a web link to share, with title, thumbnail and text.
package com.umeng.socialize.media;

public class UMWeb {
    private final String url;
    private String title;
    private String description;
    private UMImage thumb;

    public UMWeb(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** True when there is no link to send. */
    public boolean isEmpty() {
        return url == null || url.trim().isEmpty();
    }

    @Override
    public String toString() {
        return "UMWeb{" + url + ", title=" + title + ", description=" + description + (thumb != null ? ", thumb " + thumb : "") + "}";
    }
}
