/*
 * Integer codes for the four built-in native templates that NativeTemplateFactory maps to views.
 */
package com.renrafen.exercises.ads.template;

public class NativeTemplate {

    public static final int BOTTOM_INSTALL = 1;

    public static final int BOTTOM_INSTALL_2 = 2;

    public static final int MAGIC_FLOAT = 3;

    public static final int FLOAT_CARD = 4;
}
