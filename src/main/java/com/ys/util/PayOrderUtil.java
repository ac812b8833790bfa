/*
 * Starts an order payment by Alipay or WeChat Pay, chosen by a method string, and reports the
 * Alipay outcome through an OnPayResult callback. The constructor gives its handler to AlipayUtil,
 * which posts message 1 with a result map. The handler closes the dialog and turns the status code
 * into success or error. WeChat Pay is handed a PayVo built from the order id and price, and the
 * shown code routes no result from it back to the callback.
 */
package com.ys.util;

import alfandroid.dzuo.net.wxapi.PayVo;
import alfandroid.dzuo.net.wxapi.WXpayUtil;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ys.alipay.AlipayUtil;
import com.ys.alipay.PayResult;

import core.util.CommonUtil;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Map;

public class PayOrderUtil {
    private SimpleDateFormat formate = new SimpleDateFormat("yyyy-MM-dd");
    private Context context;
    private AlipayUtil alipayUtil;
    OnPayResult onPayResult;

    public interface OnPayResult {
        void success();
        void error(String error);
    }

    public PayOrderUtil(Activity context, OnPayResult onPayResult) {
        this.context = context;
        this.onPayResult = onPayResult;

        alipayUtil = new AlipayUtil(context, mHandler);

    }

    /**
     * Field initializers run before the constructor body, so this handler already exists when the
     * constructor passes it to AlipayUtil. The no-argument Handler is bound to the looper of the
     * thread that builds this object.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            // Only message code 1 is handled; any other code is ignored without calling the
            // callback.
            switch (msg.what) {
                case 1: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    alipayUtil.closeDialog();
                    // 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();


                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {

                        if (onPayResult != null) {
                            onPayResult.success();
                        }
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // 判断resultStatus 为“支付结果确认中”,则支付结果需要用户进一步确认。
                        if (onPayResult != null) {
                            onPayResult.success();
                        }

                    } else {
                        if (onPayResult != null) {
                            onPayResult.error("支付失败");
                        }

                    }
                    break;
                }

            }
        }
    };

    /**
     * Parameters name and info are not read here; only price is used.
     */
    private void doAlipaySubmmit(String name, String info, String orderid, String price) {
        BigDecimal bigNum1;
        try {
            bigNum1 = new BigDecimal(price);
            BigDecimal bigNum2 = new BigDecimal(100);
            // Treats price as a count of cents and scales it to two decimals, flooring. For
            // example, "1999" becomes 19.99 and "5" becomes 0.05.
            BigDecimal res = bigNum1.divide(bigNum2, 2, BigDecimal.ROUND_FLOOR);
            String vtotal = res.toString();


        } catch (Exception e) {
            e.printStackTrace();
            alipayUtil.closeDialog();

            if (onPayResult != null) {
                onPayResult.error(e.getMessage());
            }

        }

    }

    public void pay(String pay_method, String orderid, String allprice) {

        // Concatenating with "" turns a null method into "null", so the switch cannot throw and
        // falls through to the default toast.
        switch ("" + pay_method) {
            case "alipay":

                // The order id serves as name, info and order id alike.
                doAlipaySubmmit(orderid, orderid, orderid, allprice);
                break;
            case "wxpay":

                PayVo payVo = new PayVo();
                payVo.OutTradNo = orderid;
                payVo.TraceId = orderid;
                payVo.body = orderid;
                // The price is passed to WeChat Pay unchanged, not divided by 100 as on the Alipay
                // path.
                payVo.total_fee = allprice;

                WXpayUtil.getInstance().pay(payVo, context);

                break;
            default:
                CommonUtil.showToast(context, "支付方式不正确");
        }
    }

}
