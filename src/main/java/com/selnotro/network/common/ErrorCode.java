/*
 * Integer error codes for network request failures, one per exception kind, so a caller can
 * compare a numeric result instead of catching an exception.
 */
package com.selnotro.network.common;

/**
 * 网络请求出现的错误，错误码
 * 错误码，限定在52900以上
 */
public class ErrorCode {
    /**
     * 网络连接异常
     */
    public static final int ERROR_NETWORKNOTAVAILABLE              = 0XCEA5;
    /**
     * The codes run one apart from 0XCEA5 (52901) to 0XCEB3 (52915), so every value is distinct,
     * and the next free value is 0XCEB4.
     */
    public static final int ERROR_KEYMANAGEMENTEXCEPTION            = 0XCEA6;
    public static final int ERROR_UNRECOVERABLEKEYEXCEPTION         = 0XCEA7;
    public static final int ERROR_PROTOCOLEXCEPTION                 = 0XCEA8;
    public static final int ERROR_MALFORMEDURLEXCEPTION             = 0XCEA9;
    public static final int ERROR_NOSUCHALGORITHMEXCEPTION          = 0XCEAA;
    public static final int ERROR_KEYSTOREEXCEPTION                 = 0XCEAB;
    public static final int ERROR_FILENOTFOUNDEXCEPTION             = 0XCEAC;
    public static final int ERROR_ILLEGALARGUMENTEXCEPTION          = 0XCEAD;
    public static final int ERROR_SOCKETTIMEOUTEXCEPTION            = 0XCEAE;
    public static final int ERROR_CONNECTTIMEOUTEXCEPTION           = 0XCEAF;
    public static final int ERROR_UNSUPPORTEDENCODINGEXCEPTION      = 0XCEB0;
    public static final int ERROR_HTTPHOSTCONNECTEXCEPTION          = 0XCEB1;
    public static final int ERROR_CLIENTPROTOCOLEXCEPTION           = 0XCEB2;
    public static final int ERROR_IOEXCEPTION                       = 0XCEB3;

}
