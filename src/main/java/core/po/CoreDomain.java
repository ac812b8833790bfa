/*
 * Mutable holder for one server response, filled through setters or the status-only constructor;
 * data is kept as a String and extral as an untyped Object, so any decoding is left to the code
 * that reads them.
 */
package core.po;

/**
 * 服务器返回的统一结构: result, code, message, data, extral.
 * data 保留原始 JSON 文本, 由解析器按首字符再解析.
 */
public class CoreDomain {
    private Boolean result;
    private Long code;
    private String message;
    private String data;
    private Object extral;

    public CoreDomain() {
    }

    /**
     * Sets only the three status fields; data and extral stay null.
     */
    public CoreDomain(Boolean result, Long code, String message) {
        this.result = result;
        this.code = code;
        this.message = message;
    }

    public Boolean getResult() {
        return result;
    }

    public void setResult(Boolean result) {
        this.result = result;
    }

    public Long getCode() {
        return code;
    }

    public void setCode(Long code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public Object getExtral() {
        return extral;
    }

    public void setExtral(Object extral) {
        this.extral = extral;
    }
}
