// Stand-in for the QR scanner's CaptureActivity (cn.hugo.android.scanner): a camera can't be had, so the code text is
// typed into a field and returned as the scanner returns a decoded code, in extra "result".
package cn.hugo.android.scanner;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CaptureActivity extends Activity {

    private EditText input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(Color.WHITE);

        TextView hint = new TextView(this);
        hint.setText("扫一扫：请输入二维码内容");
        input = new EditText(this);
        input.setHint("二维码内容");
        Button ok = new Button(this);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnResult();
            }
        });

        root.addView(hint, wide());
        root.addView(input, wide());
        root.addView(ok, wide());
        setContentView(root);
    }

    private static LinearLayout.LayoutParams wide() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** An empty field is refused; otherwise the text goes back with RESULT_OK. */
    private void returnResult() {
        String text = input.getText().toString().trim();
        if (text.isEmpty()) {
            input.setError("请输入二维码内容");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("result", text);
        Intent data = new Intent();
        data.putExtras(bundle);
        setResult(RESULT_OK, data);
        finish();
    }
}
