/*
 * A borderless loading dialog using the my_progress_dialog style. onCreate inflates the progress
 * layout, sizes the window to wrap its content and makes the content background partly
 * transparent. setMessage changes the loading text. It reads a TextView found in onCreate, so call
 * it only after the dialog has been created, for example after show().
 */
package core.windget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zxg.common.R;

public class MyProgressDialog extends Dialog {
    Context context;
    TextView id_tv_loadingmsg;
    WindowManager.LayoutParams p;

    public MyProgressDialog(Context context) {
        super(context, R.style.my_progress_dialog);
        this.context = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 无标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 进度条
        requestWindowFeature(Window.FEATURE_PROGRESS);
        // The window features above are requested before this call because Android requires them
        // before content is set.
        setContentView(R.layout.m_myprogressbar);
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        p = getWindow().getAttributes(); // 获取对话框当前的参数值
        p.width = WindowManager.LayoutParams.WRAP_CONTENT;
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(p);
        id_tv_loadingmsg = (TextView) findViewById(R.id.id_tv_loadingmsg);
        // mutate() gives this view its own drawable state, so alpha 150 of 255 (about 59 percent
        // opaque) does not change other users of the same background resource.
        findViewById(R.id.content_lay).getBackground().mutate().setAlpha(150);
    }

    public void setMessage(String tips) {
        id_tv_loadingmsg.setText(tips);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
