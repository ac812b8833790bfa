/*
 * An event carrying a login status code, a message and an extra object; all three are set in the
 * constructor and only read back.
 */
package core.event;

/**
 * 登录状态事件: code 0 已登录, -1 未登录.
 */
public class CheckLoginEvent {
    private int code;
    private String message;
    private Object extral;

    public CheckLoginEvent(int code, String message, Object extral) {
        this.code = code;
        this.message = message;
        this.extral = extral;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Object getExtral() {
        return extral;
    }
}
