package com.obrebex.app.framework.bussiness.task;

/**
 * 图片请求的返回码
 */
public class ImageReturnCode {
    /** 返回成功标识 */
    public static final int STATUS_OK = 100;

    /** 无网络链接。*/
    public static final int ERROR_NO_NET = STATUS_OK + 1;

    /** 网络访问失败。 */
    public static final int ERROR_NET_ACCESS = STATUS_OK + 2;

    /** OutOfMemoryError 错误  */
    public static final int ERROR_OOM = STATUS_OK + 3;

    /** URL为空 */
    public static final int ERROR_URL_NULL = STATUS_OK + 4;

    }
