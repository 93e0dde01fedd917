/*
 * Mutable result of an ad request, reported to callers as a numeric code plus a message, where 0
 * means success.
 */
package com.renrafen.exercises.export.entity;

/**
 * 广告请求结果事件 code 0: 成功
 */
public class NoxEvent {

    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
