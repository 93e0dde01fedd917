package com.belbenia.old.white.happy.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.sweet.foryou.camera.R;

import java.io.File;

/**
 * Sends media to other apps through ACTION_SEND choosers. shareToApp sends a ready-made URI,
 * optionally restricted to one package, and shows a toast naming that app when it is not
 * installed. shareFile and shareGif turn a local path into a FileProvider content URI on API 24
 * and later, or into a file URI on earlier versions. They return silently when the file does not
 * exist.
 */
public class ShareUtils {

    /**
     * Maps six known package names to display names. Any other package leaves the name empty, and
     * the tip is still shown. Failures while showing the toast are swallowed.
     */
    public static void showInstallTip(Context context, String pkgName) {
        String appName = "";
        switch (pkgName) {
            case "com.instagram.android":
                appName = context.getString(R.string.gif_capture_share_instagram);
                break;
            case "com.ss.android.ugc.trill":
                appName = context.getString(R.string.gif_capture_share_tiktok);
                break;
            case "com.facebook.katana":
                appName = context.getString(R.string.gif_capture_share_facebook);
                break;
            case "com.twitter.android":
                appName = context.getString(R.string.gif_capture_share_twitter);
                break;
            case "com.whatsapp":
                appName = "WhatsApp";
                break;
            case "com.google.android.youtube":
                appName = "Youtube";
                break;
        }
        try {
            com.butterflies.shopping.util.ToastUtils.show(context.getString(R.string.share_install_tip, appName));
        } catch (Exception ignore) {
        }
    }

    public static void shareToApp(Context context, Uri imageUri, String pkgName, String type) {
        // A null context or URI makes this return without doing anything. An empty pkgName leaves
        // the chooser open to every matching app.
        if (context == null || imageUri == null) return;
        Intent intent = new Intent();
        intent.setType(type);
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, imageUri);
        if (!TextUtils.isEmpty(pkgName)) {
            // For a package that is not installed, the tip is shown and no chooser is launched.
            if (!com.butterflies.shopping.util.AppUtils.isAppInstalled(pkgName)) {
                showInstallTip(context, pkgName);
                return;
            }
            intent.setPackage(pkgName);
        }
        // Read permission lets the receiving app open the content URI. NEW_TASK lets a
        // non-Activity context start the chooser.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Intent chooserIntent = Intent.createChooser(intent, context.getString(R.string.preview_share));
        // Starts the chooser only if something can handle it, so an unresolvable intent is
        // silently dropped.
        if (com.butterflies.shopping.util.IntentUtils.canResolve(chooserIntent)) {
            context.startActivity(chooserIntent);
        }
    }

    public static void shareFile(Context context, String shareFilePath, boolean isImage) {
        File file = new File(shareFilePath);

        if (!file.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (isImage) {
            intent.setType("image/png;image/image/jpeg");
        } else {
            intent.setType("video/*");
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            Uri uri = Uri.fromFile(file);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.simple_share)));
    }

    public static void shareGif(Activity activity, String gifPath) {
        File file = new File(gifPath);
        if (!file.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/gif");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            Uri uri = Uri.fromFile(file);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The chooser result comes back to the activity's onActivityResult under request code 201.
        activity.startActivityForResult(Intent.createChooser(intent, activity.getString(R.string.simple_share)), 201);
    }
}
