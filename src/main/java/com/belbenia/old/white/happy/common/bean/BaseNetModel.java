/*
 * Plain holder for a numeric code and a text message, with public fields and no behavior.
 */
package com.belbenia.old.white.happy.common.bean;

public class BaseNetModel {
    public int code;
    public String msg;
}
