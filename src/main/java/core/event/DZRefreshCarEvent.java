/*
 * An event holding one integer code, set once in the constructor.
 */
package core.event;

/**
 * 购物车刷新事件, 网页调用 dz_refreshCar 时发出
 */
public class DZRefreshCarEvent {
    private int code;

    public DZRefreshCarEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
