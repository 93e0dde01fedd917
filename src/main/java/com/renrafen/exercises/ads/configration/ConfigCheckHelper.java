/*
 * Reports whether a class with a given fully qualified name can be loaded, and logs the name and
 * the result at warning level. Both methods have the same body. Each calls Class.forName and
 * returns true on success. On ClassNotFoundException it prints the stack trace and returns false.
 */
package com.renrafen.exercises.ads.configration;

import androidx.annotation.Keep;

import com.renrafen.exercises.core.Logger;

@Keep
public class ConfigCheckHelper {
    private static final String TAG = "ConfigCheckHelper";

    public static boolean checkIfPackageMainClass(String packageName) {
        Class cls;
        Logger.logWarn(TAG, "check for class : " + packageName);
        boolean result = false;
        try {
            // Class.forName also initializes the class it finds.
            cls = Class.forName(packageName);
            if (cls != null) {
                result = true;
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        Logger.logWarn(TAG, "check result : " + result);
        return result;
    }

    public static boolean slienceCheckIfPackageClassExist(String packageName) {
        Class cls;
        Logger.logWarn(TAG, "check for class : " + packageName);
        boolean result = false;
        try {
            cls = Class.forName(packageName);
            if (cls != null) {
                result = true;
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        Logger.logWarn(TAG, "check result : " + result);
        return result;
    }
}
