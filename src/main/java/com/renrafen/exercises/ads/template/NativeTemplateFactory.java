/*
 * Turns either a template code or a caller-supplied ICustomNativeView into a CustomNoxNativeView
 * that is inflated and wired. Both overloads end in the template's setup(context). For
 * BaseCustomViewImpl subclasses, setup inflates the template layout and binds each ad slot.
 */
package com.renrafen.exercises.ads.template;

import android.content.Context;

import com.renrafen.exercises.ads.nativead.custom.CustomNoxNativeView;
import com.renrafen.exercises.ads.template.base.ICustomNativeView;
import com.renrafen.exercises.ads.template.viewimpl.BottomInstallView;
import com.renrafen.exercises.ads.template.viewimpl.BottomInstallView2;
import com.renrafen.exercises.ads.template.viewimpl.FloatCardView;
import com.renrafen.exercises.ads.template.viewimpl.MagicFloatView;

public class NativeTemplateFactory {

    public static CustomNoxNativeView create(Context context,  int templateType) {
        ICustomNativeView customNoxNativeView;
        switch (templateType){
            case NativeTemplate.BOTTOM_INSTALL:
                customNoxNativeView = new BottomInstallView();
                break;

            case NativeTemplate.BOTTOM_INSTALL_2:
                customNoxNativeView = new BottomInstallView2();
                break;

            case NativeTemplate.MAGIC_FLOAT:
                customNoxNativeView = new MagicFloatView();
                break;

            case NativeTemplate.FLOAT_CARD:
                customNoxNativeView = new FloatCardView();
                break;

            // An unknown code, such as 0 or 5, yields null instead of an exception, so callers
            // must null-check the result.
            default:
                customNoxNativeView = null;
                break;
        }
        if(customNoxNativeView == null) {
            return null;
        }
        return customNoxNativeView.setup(context);
    }

    /**
     * Lets callers plug in their own template; a null customNativeView throws
     * NullPointerException.
     */
    public static CustomNoxNativeView create(Context context,  ICustomNativeView customNativeView){
        return customNativeView.setup(context);
    }
}
