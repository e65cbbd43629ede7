package com.selnotro.network.common;

/**
 * 请求失败时返回的错误信息，以Json形式交给调用者
 */
public class ErrorBean {
    /** HTTP状态码，或 529xx 异常码 */
    public int errorCode;
    /**
     * Public fields are written by name, so renaming one changes the JSON keys callers read.
     */
    public String errorName;
    public String exceptionDesc;
}
