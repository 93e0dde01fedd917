/*
 * Opens the test suite activity, but only after a presence check for the Noxmobi class succeeds;
 * otherwise it shows a short toast with the missing-SDK tip and launches nothing. A null context
 * is rejected with IllegalArgumentException.
 */
package com.renrafen.exercises.ads.suite;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.renrafen.exercises.ads.configration.ConfigCheckHelper;
import com.sweet.foryou.camera.R;

/**
 * Nox ad Test Suite
 */

public class NoxmobiTestSuite {

    public static void startTestSuite(Context context){
        if(context==null)throw new IllegalArgumentException("context can not be null!");

        boolean isNewVersion = ConfigCheckHelper.slienceCheckIfPackageClassExist("com.renrafen.exercises.Noxmobi");
        if(!isNewVersion){
            Toast.makeText(context, context.getResources().getString(R.string.nox_test_suite_missing_sdk_tips), Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(context, NoxMobiTestSuiteActivity.class);
        context.startActivity(intent);
    }
}
