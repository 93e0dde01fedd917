/*
 * Builds a form in code: a multi-line problem box, a single-line contact box and a send button.
 * send checks the problem text, then hands an email app a mailto Intent whose body comes from
 * buildBody. The screen closes only if that hand-off works; with no email app a toast shows and
 * the input stays.
 */
package com.belbenia.old.white.happy.module.main.feedback;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.belbenia.old.white.happy.base.config.AppConfig;
import com.butterflies.shopping.util.DensityUtil;
import com.sweet.foryou.camera.R;

/**
 * 意见反馈（设置页、会员页进入）：填写问题和联系方式，带上版本 / 机型 / 系统 / 地区，
 * 交给邮件应用发给客服邮箱。
 */
public class FeedBackActivity extends AppCompatActivity {

    static final String SUPPORT_EMAIL = "support@app-site.example";

    private EditText contentEdit;
    private EditText contactEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.feedback_title);
        // 16 dp converted to pixels, used on all four sides.
        int padding = DensityUtil.dpToPx(16);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        contentEdit = new EditText(this);
        contentEdit.setHint(R.string.feedback_content_hint);
        // Text starts at the top-left of the five-line box instead of its vertical centre.
        contentEdit.setGravity(Gravity.TOP | Gravity.START);
        contentEdit.setMinLines(5);
        root.addView(contentEdit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        contactEdit = new EditText(this);
        contactEdit.setHint(R.string.feedback_contact_hint);
        contactEdit.setSingleLine(true);
        root.addView(contactEdit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Button send = new Button(this);
        send.setText(R.string.feedback_send);
        send.setOnClickListener(v -> send());
        root.addView(send, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    private void send() {
        String content = contentEdit.getText().toString().trim();
        // Trimmed first, so text made only of spaces counts as empty and nothing is sent.
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, R.string.feedback_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // ACTION_SENDTO with a mailto: URI resolves only to apps that handle email, with the
        // support address already filled in.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + SUPPORT_EMAIL));
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_title) + " (" + getPackageName() + ")");
        // The contact is trimmed too, and a blank one is left out of the body.
        intent.putExtra(Intent.EXTRA_TEXT, buildBody(content, contactEdit.getText().toString().trim()));
        try {
            startActivity(intent);
            // Runs only after startActivity returns; ActivityNotFoundException skips it and keeps
            // the form open.
            finish();
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.feedback_no_mail_app, Toast.LENGTH_SHORT).show();
        }
    }

    private String buildBody(String content, String contact) {
        // Body layout: the problem text, a blank line, an optional Contact line, then App, Device,
        // Android and Region lines, with no newline after the last.
        StringBuilder body = new StringBuilder(content).append("\n\n");
        if (!TextUtils.isEmpty(contact)) {
            body.append("Contact: ").append(contact).append('\n');
        }
        // If the package lookup fails, this stays empty and only the version code shows in the App
        // line.
        String versionName = "";
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = info.versionName;
        } catch (Exception ignored) {
        }
        body.append("App: ").append(versionName).append(" (").append(AppConfig.versionCode).append(")\n")
                .append("Device: ").append(Build.MANUFACTURER).append(' ').append(Build.MODEL).append('\n')
                .append("Android: ").append(Build.VERSION.RELEASE).append('\n')
                .append("Region: ").append(AppConfig.region).append(" / ").append(AppConfig.languageCode).append('-').append(AppConfig.regionCode);
        return body.toString();
    }
}
