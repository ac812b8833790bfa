/*
 * Builds share requests with the Umeng social SDK and opens its share panel from an Activity. Each
 * method wraps either a web link (UMWeb, carrying a title, a description and a thumbnail image) or
 * a bare image into a ShareAction. It then limits the panel to WeChat chat and WeChat Moments,
 * plus QQ and QZone in some overloads, optionally attaches a listener, and calls open() last. The
 * methods keep no shared mutable state; each call builds fresh objects.
 */
package syderix;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;

/**
 * 微信分享工具类
 */

public class ShareUtils {
    private static final String TAG = "ShareUtils";
    //设置分享的平台列表
    static final SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]{
            SHARE_MEDIA.WEIXIN,  SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ,  SHARE_MEDIA.QZONE};

    /**
     * 默认分享面板
     * @param context
     * @param title
     * @param text
     * @param targetUrl
     * @param res
     */
    public static void shareDefault(Activity context, String title,String text, String targetUrl, int res) {
        UMImage image = null;
        //本地图片
        image = new UMImage(context, res);
        // Resource thumbnails use the SDK's SCALE compression style; only the File overload below
        // switches to QUALITY.
        image.compressStyle = UMImage.CompressStyle.SCALE;
        final UMWeb web = new UMWeb(targetUrl);
        web.setTitle(title);//标题
        web.setThumb(image);  //缩略图
        web.setDescription(text);//描述
        // No callback is attached, so the caller gets no success, error or cancel result for this
        // share. Use shareOther with a listener when the outcome matters.
        new ShareAction(context)
                .setDisplayList(SHARE_MEDIA.WEIXIN,  SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ,  SHARE_MEDIA.QZONE)
                .withMedia(web)
                .open();

    }

    /**
     * 其他分享
     * @param context
     * @param title
     * @param text
     * @param targetUrl
     * @param res
     * @param umShareListener
     */
    public static void shareOther(Activity context,
                                  String title,
                                  String text,
                                  String targetUrl,
                                  int res,
                                  UMShareListener umShareListener) {
        UMImage image = null;
        //本地图片
        image = new UMImage(context, res);
        image.compressStyle = UMImage.CompressStyle.SCALE;
        final UMWeb web = new UMWeb(targetUrl);
        web.setTitle(title);//标题
        web.setThumb(image);  //缩略图
        web.setDescription(text);//描述
        // This is the same link share as shareDefault, but the given listener receives the SDK's
        // result callbacks for whichever platform the user picks.
        new ShareAction(context)
                .setDisplayList(SHARE_MEDIA.WEIXIN,  SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ,  SHARE_MEDIA.QZONE)
                .withMedia(web)
                .setCallback(umShareListener)
                .open();

    }

    /**
     * 只分享图片到微信
     * @param context
     * @param imageUrl
     */
   public static void shareImage(Activity context, String imageUrl, UMShareListener umShareListener){
       // The string is passed straight to UMImage as a network image. The image itself is shared
       // rather than a link, and only the two WeChat targets are offered.
       UMImage image = new UMImage(context,imageUrl);//网络图片
       image.compressStyle = UMImage.CompressStyle.SCALE;
       new ShareAction(context)
               .setDisplayList( SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE)
               .withMedia(image)
               .setCallback( umShareListener)
               .open();
   }
    /**
     * 只分享图片到微信
     * @param context
     * @param imageBitmap
     */
   public static void shareImage(Activity context,Bitmap imageBitmap, UMShareListener umShareListener){
       // This is the same as the URL overload, but the image comes from an in-memory Bitmap.
       UMImage image = new UMImage(context, imageBitmap);
       image.compressStyle = UMImage.CompressStyle.SCALE;
       new ShareAction(context)
               .setDisplayList( SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE)
               .withMedia(image)
               .setCallback( umShareListener)
               .open();
   }

    /**
     * 其他分享 带图片链接
     * @param context
     * @param title
     * @param text
     * @param targetUrl
     * @param imageUrl
     * @param umShareListener
     */
    public static void shareOther(Activity context,
                                  String title,
                                  String text,
                                  String targetUrl,
                                  String imageUrl,
                                  UMShareListener umShareListener) {
        UMImage image = null;
        //网络图片
        image = new UMImage(context, imageUrl);
        image.compressStyle = UMImage.CompressStyle.SCALE;
        final UMWeb web = new UMWeb(targetUrl);//跳转的链接
        web.setTitle(title);//标题
        web.setThumb(image);  //缩略图
        // TextUtils.isEmpty is true for both null and "", so either one becomes a single space.
        // For example, text "" sets the description to " ", and the link is never shared with an
        // empty description here.
        if (!TextUtils.isEmpty(text)) {
            web.setDescription(text);
        } else {
            web.setDescription(" ");

        }
        // Unlike the resource-based shareOther, this overload offers only WeChat chat and Moments,
        // not QQ or QZone.
        new ShareAction(context)
                .setDisplayList(SHARE_MEDIA.WEIXIN,  SHARE_MEDIA.WEIXIN_CIRCLE)
                .withMedia(web)
                .setCallback(umShareListener)
                .open();

    }

    /**
     * 其他分享
     * @param context
     * @param title
     * @param text
     * @param targetUrl
     * @param file
     * @param umShareListener
     */
    public static void shareOther(Activity context,
                                  String title,
                                  String text,
                                  String targetUrl,
                                  File file,
                                  UMShareListener umShareListener) {
        UMImage image = null;
        //图片文件
        image = new UMImage(context,file);//本地文件
        // A local file thumbnail uses QUALITY compression, unlike the SCALE style used by every
        // other overload.
        image.compressStyle = UMImage.CompressStyle.QUALITY;
        UMWeb web = new UMWeb(targetUrl);
        web.setTitle(title);//标题
        web.setThumb(image);  //缩略图
        // Here null or empty text leaves the description unset. The image-URL overload substitutes
        // a single space instead.
        if (!TextUtils.isEmpty(text)) {
            web.setDescription(text);
        }
        new ShareAction(context)
                .setDisplayList(SHARE_MEDIA.WEIXIN,  SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ,  SHARE_MEDIA.QZONE)
                .withMedia(web)
                .setCallback(umShareListener)
                .open();

    }
}
