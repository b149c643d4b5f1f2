package com.allaria.globalexchange.net.okhttp.tool;

/**
 * 请求失败：传输错误或无法读取的应答.
 */
public class OkHttpError extends Exception {

    /**
     * Keeps the underlying transport or parse exception as the cause.
     */
    public OkHttpError(String message, Throwable cause) {
        super(message, cause);
    }
}
