/*
 * Debug screen that lists each ad platform with its mediation SDK and adapter versions, and opens
 * that platform's adapter debugger when its row is tapped. The header shows the Noxmobi SDK and
 * test suite versions.
 */
package com.renrafen.exercises.ads.suite;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sweet.foryou.camera.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 测试套件: 列出各广告平台的 SDK/适配器版本, 点击打开该平台的调试页
 */
public class NoxMobiTestSuiteActivity extends Activity {
    /**
     * Row order comes from this array and the click handler indexes it by row position, so rows
     * and debugger lookups stay aligned only while both use this one array.
     */
    private static final String[] PLATFORMS = {"AdMob", "GoogleDFP", "Facebook", "Noxmobi"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nox_activity_test_suite);
        // Mediation SDKs are initialized before any version is read for the header or the rows.
        NoxMobiTestSuiteUtils.initMediationSDKs(getApplicationContext());
        ((TextView) findViewById(R.id.nox_suite_header)).setText("Noxmobi SDK " + NoxMobiTestSuiteUtils.getSDKVersion(null)
                + "\nTest Suite " + NoxMobiTestSuiteUtils.getTestSuiteVersion());
        List<String> items = new ArrayList<>();
        for (String platform : PLATFORMS) {
            items.add(platform + "\nSDK: " + NoxMobiTestSuiteUtils.getMediationSDKVersion(platform)
                    + "  Adapter: " + NoxMobiTestSuiteUtils.getSDKAdapterVersion(platform));
        }
        ListView listView = findViewById(R.id.nox_suite_list);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NoxMobiTestSuiteUtils.startAdapterDebuggerView(NoxMobiTestSuiteActivity.this, PLATFORMS[position]);
            }
        });
    }
}
