/*
 * Static helpers for the test suite screens. They reach the ad SDK and the mediation adapters
 * mostly through reflection, so the code still runs when a library is not bundled. getAdapter
 * turns a platform string into an adapter class name, and the debugger and version helpers build
 * on it. Those helpers fall back to doing nothing or to "Unknown". Every reflective failure is
 * caught and its stack trace printed instead of being thrown.
 */
package com.renrafen.exercises.ads.suite;

import android.content.Context;

import com.renrafen.exercises.Noxmobi;
import com.renrafen.exercises.ads.mediation.AbstractAdapter;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class NoxMobiTestSuiteUtils {
    public static String getSDKVersion(String adUnitId){
        return Noxmobi.getInstance().getSDKVersionName();
    }

    public static void initMediationSDKs(Context applicationContext){
        try {
            // The MobileAds class is looked up by name, so a missing library only prints
            // ClassNotFoundException and initialization is skipped; invoke ignores its receiver
            // for a static method.
            Class<?> clazz = Class.forName("com.google.android.gms.ads.MobileAds");
            Method method = clazz.getMethod("initialize", Context.class);
            method.invoke(clazz, applicationContext);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void startAdapterDebuggerView(Context context,String adUnitId){
        try{
            AbstractAdapter adapter = getAdapter(adUnitId);
            // getAdapter returns null when no adapter class matches, and in that case no debugger
            // view is started.
            if(adapter!=null)
                adapter.startDebuggerView(context,null);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Only checks whether the AppLovin MAX library is present.
     */
    public static void startMaxDebugger(){
        try{
            Class.forName("com.applovin.sdk.AppLovinSdk");
        }catch (ClassNotFoundException e){
            e.printStackTrace();
        }
    }

    public static AbstractAdapter getAdapter(String platform) {
        try {
            // The package segment is the lowercased platform and the class name keeps its case, so
            // platform "Demo" resolves to com.renrafen.exercises.ads.adapters.demo.DemoAdapter; a
            // null platform throws inside the try and yields null.
            Class<?> clazz = Class.forName("com.renrafen.exercises.ads.adapters." + platform.toLowerCase() + "." + platform + "Adapter");
            Method method = clazz.getMethod("setupAdapter", String.class);
            return  (AbstractAdapter) method.invoke(clazz, platform);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    public static Object getAvailableAdapter(String platform) {
        try {
            Class<?> clazz = Class.forName("com.renrafen.exercises.ads.configration.AdUnitManager");
            Constructor<?> constructors[] = clazz.getConstructors();
            // All constructors are forced accessible, so the first one passes the check and is
            // called with no arguments; any failure, such as a constructor that needs parameters,
            // ends in null.
            AccessibleObject.setAccessible(constructors, true);
            for(Constructor constructor : constructors){
                if(constructor.isAccessible()){
                    Object o = constructor.newInstance();
                    Method method = clazz.getMethod("getAvailableAdapter", String.class);
                    return  method.invoke(o, platform);
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    public static String getMediationSDKVersion(String platform){
        try{
            AbstractAdapter adapter = getAdapter(platform);
            if(adapter!=null){
                return adapter.getMediationSDKVersion();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        // Returned both when no adapter is found and when the adapter call throws.
        return "Unknown";
    }

    public static String getSDKAdapterVersion(String platform){
        try{
            AbstractAdapter adapter = getAdapter(platform);
            if(adapter!=null){
                return adapter.getAdapterVersion();
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        return "Unknown";
    }

    public static String getTestSuiteVersion() {
        return "1.2.7";
    }
}
