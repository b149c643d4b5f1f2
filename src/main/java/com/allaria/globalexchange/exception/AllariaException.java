/*
 * Base checked exception for the application. Only the (int, String) constructor sets the integer
 * code; every other constructor leaves it at 0.
 */
package com.allaria.globalexchange.exception;

/**
 * Allaria APP 基本异常类
 */

public class AllariaException extends Exception {
    private int code;

    public AllariaException() {
        super();
    }

    public AllariaException(String detailMessage) {
        super(detailMessage);
    }
    public AllariaException(int code, String detailMessage) {
        super(detailMessage);
        this.code = code;
    }

    public AllariaException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public AllariaException(Throwable throwable) {
        super(throwable);
    }
}
