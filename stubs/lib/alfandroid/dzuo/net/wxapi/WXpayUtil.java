// Part of the app's WeChat pay wrapper (alfandroid.dzuo.net.wxapi). The WeChat pay SDK is not
// available here: pay never pays, it answers unpaid with the toast 微信支付不可用.
package alfandroid.dzuo.net.wxapi;

import android.content.Context;

import core.util.CommonUtil;

/**
 * 微信支付
 */
public class WXpayUtil {
    private static WXpayUtil instance;

    private WXpayUtil() {
    }

    public static synchronized WXpayUtil getInstance() {
        if (instance == null) {
            instance = new WXpayUtil();
        }
        return instance;
    }

    /**
     * 发起微信支付; 微信支付 SDK 不可用, 订单不支付, 提示 微信支付不可用
     */
    public void pay(PayVo payVo, Context context) {
        CommonUtil.showToast(context, "微信支付不可用");
    }
}
