/*
 * Plays HTML5 video full screen for a platform WebView by moving views around. onShowCustomView
 * detaches the web view from its parent while remembering its index, puts the player view into
 * fullView, makes fullView visible and locks landscape; onHideCustomView reverses each step, puts
 * the web view back at the same index, hides fullView, locks portrait and tells the engine the
 * view is gone. The isVideoFullscreen flag keeps show and hide paired, so a second show or a stray
 * hide does nothing. Hosts route the back key through onBackPressed.
 */
package core.webview;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

public class VideoEnabledWebChromeClient extends WebChromeClient implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    private Activity activity;
    private Context context;

    private WebView webView;

    private View loadingView;

    private boolean isVideoFullscreen; // Indicates if the video is being displayed using a custom view (typically full-screen)

    private ToggledFullscreenCallback toggledFullscreenCallback;

    /**
     * Parent and child index are captured at show time so that hide can reinsert the web view in
     * its old slot.
     */
    private ViewGroup parent;
    private ViewGroup fullView;
    private View myView;
    private CustomViewCallback customViewCallback;
    private int oldPostion;


    public VideoEnabledWebChromeClient(Context context, WebView webView, View loadingView,ViewGroup fullView)
    {
        super();

        this.webView = webView;
        this.loadingView = loadingView;
        this.fullView = fullView;
        if(context instanceof Activity){
            this.activity = (Activity) context;
        }
        this.context = context;

    }

    public void setOnToggledFullscreen(ToggledFullscreenCallback callback)
    {
        this.toggledFullscreenCallback = callback;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {

        // Acts only when the player view is a FrameLayout, a fullscreen container was supplied and
        // no video is already shown; otherwise the call is ignored and the callback is not kept.
        if (view instanceof FrameLayout && null!=fullView && !isVideoFullscreen) {

            Log.d("sdf",webView.getTitle()+webView.getUrl());


            // The web view is removed from its parent rather than hidden, so oldPostion records
            // its slot, for example index 1 in a parent with three children.
            parent = (ViewGroup) webView.getParent();
            oldPostion = parent.indexOfChild(webView);
            parent.removeView(webView);
            fullView.setVisibility(View.VISIBLE);
            fullView.addView(view);
			myView = view;
            isVideoFullscreen = true;
            customViewCallback = callback;


            if (toggledFullscreenCallback != null)
            {
                toggledFullscreenCallback.toggledFullscreen(isVideoFullscreen);
            }

            // Orientation is locked only when the context passed in was an Activity.
            if(activity!=null) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
        // The requested orientation is not used; the landscape lock in the two-argument overload
        // applies instead.
        onShowCustomView(view, callback);
    }

    @Override
    public void onHideCustomView() {

        // All four must hold, so hide does nothing unless a show has completed.
        if (
            myView != null&&
            parent != null&&
            fullView != null&&
            isVideoFullscreen
                ) {

            isVideoFullscreen = false;
            if (toggledFullscreenCallback != null)
            {
                toggledFullscreenCallback.toggledFullscreen(isVideoFullscreen);
            }

            fullView.removeView(myView);
            parent.addView(webView,oldPostion);

            fullView.setVisibility(View.GONE);

            myView = null;
            if (customViewCallback != null) {
                // The field is cleared before the callback runs, so the callback fires at most
                // once per show.
                CustomViewCallback cb = customViewCallback;
                customViewCallback = null;
                cb.onCustomViewHidden();
            }
            if(activity!=null) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }


    }

    @Override
    public View getVideoLoadingProgressView()
    {
        // Shows and returns the loading view supplied by the caller while video buffers, falling
        // back to the platform default when none was given.
        if (loadingView != null)
        {
            loadingView.setVisibility(View.VISIBLE);
            return loadingView;
        }
        else
        {
            return super.getVideoLoadingProgressView();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // A finished MediaPlayer leaves fullscreen the same way the back key does.
        onHideCustomView();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }


    /**
     * Returns true when it consumed the back press by leaving fullscreen, telling the host to skip
     * its own back handling, and false otherwise.
     */
    public boolean onBackPressed()
    {
        if (isVideoFullscreen)
        {
            onHideCustomView();

            return true;
        }
        else
        {
            return false;
        }
    }

    public boolean isVideoFullscreen()
    {
        return isVideoFullscreen;
    }

    public interface ToggledFullscreenCallback
    {
        void toggledFullscreen(boolean fullscreen);
    }
}
