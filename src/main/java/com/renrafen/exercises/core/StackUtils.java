/*
 * Returns the name of the method that called getCallerMethodName by reading frame 1 of a fresh
 * stack trace.
 */
package com.renrafen.exercises.core;

/**
 * Description： 获取当前调用方法名
 */

public class StackUtils {

    /**
     * 获取当前调用方法名
     */
    public static String getCallerMethodName() {
        StackTraceElement[] stElements = new Throwable().fillInStackTrace().getStackTrace();
        //        栈 0 顶端为getCallerMethodName;
        return stElements[1].getMethodName();
    }

}
