// Part of the app's Alipay wrapper (com.ys.alipay). The Alipay SDK (PayTask) is not available
// here: pay never pays, it answers "unpaid" (resultStatus 4000, 支付宝支付不可用) through the
// caller's Handler, as the SDK's result would arrive. It never reports paid (9000) or pending (8000).
package com.ys.alipay;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付宝支付: 结果以 Message(what = SDK_PAY_FLAG, obj = 结果 map) 发给构造时给的 Handler,
 * map 的键 resultStatus / result / memo 由 PayResult 读取
 */
public class AlipayUtil {
    public static final int SDK_PAY_FLAG = 1;

    private Context context;
    private Handler mHandler;
    private ProgressDialog dialog;

    public AlipayUtil(Context context, Handler mHandler) {
        this.context = context;
        this.mHandler = mHandler;
    }

    /**
     * 发起支付: 显示等待框, 然后把支付结果发给 Handler; Handler 收到后调 closeDialog
     *
     * @param subject     商品名
     * @param body        商品描述
     * @param outTradeNo  订单号
     * @param totalAmount 金额(元)
     */
    public void pay(String subject, String body, String outTradeNo, String totalAmount) {
        showDialog();
        // 支付宝 SDK 不可用: 订单支付失败
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "4000");
        result.put("result", "");
        result.put("memo", "支付宝支付不可用");

        Message msg = Message.obtain();
        msg.what = SDK_PAY_FLAG;
        msg.obj = result;
        mHandler.sendMessage(msg);
    }

    private void showDialog() {
        if (dialog == null) {
            dialog = new ProgressDialog(context);
            dialog.setMessage("正在支付...");
            dialog.setCancelable(false);
        }
        try {
            dialog.show();
        } catch (Exception e) {
            // 界面已关闭时不显示
            e.printStackTrace();
        }
    }

    /**
     * 关闭支付等待框; 没有显示时什么也不做
     */
    public void closeDialog() {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
