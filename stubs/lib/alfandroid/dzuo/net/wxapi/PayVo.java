// Part of the app's WeChat pay wrapper (alfandroid.dzuo.net.wxapi). The WeChat pay SDK is not
// available here and the wrapper answers unpaid; this class is only the order WXpayUtil.pay takes.
package alfandroid.dzuo.net.wxapi;

/**
 * 微信支付订单
 */
public class PayVo {
    /** 商户订单号 */
    public String OutTradNo;
    /** 跟踪号 */
    public String TraceId;
    /** 商品描述 */
    public String body;
    /** 金额 */
    public String total_fee;
}
