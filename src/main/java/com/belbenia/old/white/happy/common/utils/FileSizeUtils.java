/*
 * Groups unrelated helpers: saving a bitmap, measuring and clearing files, building the editor's
 * tab list, updating the selected colour-correction item, locale and process checks, two
 * timestamps that decide whether the splash ad may show, naming denied permission groups, and
 * running tasks behind the storage permission. onMainProcessForeground and onAdProcessForeground
 * write the timestamps that isSizeAllowed compares, and trimFileSize removes one of them.
 * runWithPermission samples the permission state before requesting so it logs only grants made
 * during that call.
 */
package com.belbenia.old.white.happy.common.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.constant.PermissionConstants;
import com.butterflies.shopping.util.ActionDialogs;
import com.belbenia.old.white.happy.module.gallery.model.GalleryTab;
import com.belbenia.old.white.happy.module.utils.PermissionUtils;
import com.sweet.foryou.camera.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * 文件读写 / 临时文件、进程判断、需要存储权限的操作
 */
public class FileSizeUtils {

    //===================================================================
    // 文件
    //===================================================================

    /** 按扩展名保存为 png 或 jpg，父目录不存在时创建 */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        // Returns false without writing for a null or recycled bitmap or an empty path.
        if (bitmap == null || bitmap.isRecycled() || TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        // Missing parent directories are created; if mkdirs fails the save aborts with false.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        // Only a ".png" ending, matched case-insensitively, gives PNG; any other extension, such
        // as ".webp", is written as JPEG data.
        Bitmap.CompressFormat format = path.toLowerCase(Locale.US).endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        OutputStream os = null;
        try {
            os = new FileOutputStream(file);
            // Quality 100 applies to JPEG; PNG is lossless and ignores it. The boolean from
            // compress is returned as the result.
            return bitmap.compress(format, 100, os);
        } catch (IOException e) {
            Logger.log("saveBitmap error: " + e);
            return false;
        } finally {
            // Closing in finally releases the file handle even when compress throws; errors while
            // closing are ignored.
            if (os != null) {
                try {
                    os.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** 文件大小；目录为其中所有文件大小之和 */
    public static long getSize(File file) {
        // A null or missing file counts as 0 bytes.
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null when the directory cannot be read, and then it adds 0; recursion
        // sums nested folders, e.g. a 10-byte file plus a subfolder holding 5 bytes totals 15.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getSize(child);
            }
        }
        return size;
    }

    /** 编辑页临时图片路径 */
    public static String createTempPath() {
        String tempDir = FileUtils.getTempDir();
        if (tempDir == null) {
            return null;
        }
        // The name is the current time in milliseconds plus ".jpg", so two calls in the same
        // millisecond get the same path.
        return tempDir + File.separator + System.currentTimeMillis() + ".jpg";
    }

    /** 清空临时目录 */
    public static void clearTemp() {
        String tempDir = FileUtils.getTempDir();
        if (tempDir != null) {
            FileUtils.deleteFile(new File(tempDir));
        }
    }

    /** 清空应用缓存目录 */
    public static void clearCache(Context context) {
        File cacheDir = context.getCacheDir();
        if (cacheDir != null && cacheDir.exists()) {
            FileUtils.deleteFile(cacheDir);
        }
    }

    //===================================================================
    // 编辑入口（顺序即编辑页 tab 序号 / editCode）
    //===================================================================

    /** 预览页底部分类栏：调整、贴纸、滤镜、美颜、贴图、水印、裁剪 */
    public static List<GalleryTab> getCategoryList() {
        // The list index is the tab position and editCode, e.g. index 2 is the filter tab and
        // index 6 the clip tab, so inserting or reordering an entry shifts every later index.
        List<GalleryTab> tabs = new ArrayList<>();
        tabs.add(new GalleryTab(R.drawable.ic_correction_bright, R.string.edit_adjust));
        tabs.add(new GalleryTab(R.drawable.ic_edit_category_sticker, R.string.edit_sticker));
        tabs.add(new GalleryTab(R.drawable.ic_filter_select_tab, R.string.edit_filter));
        tabs.add(new GalleryTab(R.drawable.ic_beauty_strength, R.string.edit_beauty));
        tabs.add(new GalleryTab(R.drawable.ic_edit_category_chartlet, R.string.edit_chartlet));
        tabs.add(new GalleryTab(R.drawable.ic_watermark_edit, R.string.edit_watermark));
        tabs.add(new GalleryTab(R.drawable.ratio_origin, R.string.clip));
        return tabs;
    }

    /** 编辑页底部 tab，与分类栏同序 */
    public static List<GalleryTab> getEditTabs() {
        // Returns a fresh list each call with the same entries and order as getCategoryList.
        return getCategoryList();
    }

    /** 调整页：把当前选中项的进度设为 progress 并刷新该项（显示/隐藏改动标记） */
    public static void updateAdapterProgress(com.belbenia.old.white.happy.module.edit.clipEdit.correctionColor.ColorTypeAdapter adapter, int progress) {
        if (adapter == null) {
            return;
        }
        int position = adapter.getSelectedPosition();
        // With nothing selected (-1), the first item flagged as default-selected is used instead.
        if (position == -1) {
            for (int i = 0; i < adapter.getItemCount(); i++) {
                if (adapter.getItem(i).isDefaultSelected()) {
                    position = i;
                    break;
                }
            }
        }
        com.belbenia.old.white.happy.module.edit.clipEdit.correctionColor.CorrectionColorItem item = adapter.getItem(position);
        if (item == null) {
            return;
        }
        // Only the chosen item's progress changes and only its row is rebound.
        item.setProgress(progress);
        adapter.notifyItemChanged(position);
    }

    //===================================================================
    // 系统 / 进程
    //===================================================================

    public static boolean isRtl() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    /** 主进程的进程名即包名，子进程为 "包名:xxx" */
    public static boolean isMainProcess(String processName) {
        // Example: "pkg" counts as the main process, "pkg:ads" does not; null or empty gives
        // false.
        return !TextUtils.isEmpty(processName) && !processName.contains(":");
    }

    //===================================================================
    // 开屏广告：从 :ads 进程的广告页回到应用时不再弹开屏
    //===================================================================

    private static final String KEY_MAIN_FOREGROUND = "key_main_foreground_time";
    private static final String KEY_AD_FOREGROUND = "key_ad_foreground_time";

    public static void onMainProcessForeground(Context context) {
        PrefsManager.getInstance().putLong(KEY_MAIN_FOREGROUND, System.currentTimeMillis());
    }

    public static void onAdProcessForeground(Context context) {
        PrefsManager.getInstance().putLong(KEY_AD_FOREGROUND, System.currentTimeMillis());
    }

    /** 上次回到前台的不是广告页时才允许开屏广告 */
    public static boolean isSizeAllowed(Context context) {
        // Allowed when the ad-process timestamp is not newer than the main one; with neither
        // written both read 0 and it returns true, while ad 5,000 against main 4,000 returns
        // false.
        return PrefsManager.getInstance().getLong(KEY_AD_FOREGROUND, 0L) <= PrefsManager.getInstance().getLong(KEY_MAIN_FOREGROUND, 0L);
    }

    public static void trimFileSize(Context context) {
        // With the ad timestamp removed it reads as 0, so isSizeAllowed returns true until the ad
        // process records again.
        PrefsManager.getInstance().remove(KEY_AD_FOREGROUND);
    }

    //===================================================================
    // 权限
    //===================================================================

    /** 被拒绝的权限对应的权限组名称，用于提示 */
    public static String getPermissionNames(Activity activity, List<String> permissions) {
        // groups and names are parallel arrays: names[i] is the label for groups[i].
        String[] groups = {PermissionConstants.CAMERA, PermissionConstants.MICROPHONE,
                PermissionConstants.STORAGE, PermissionConstants.LOCATION};
        int[] names = {R.string.permission_name_camera, R.string.permission_name_microphone,
                R.string.permission_name_storage, R.string.permission_name_location};
        List<String> labels = new ArrayList<>();
        // Each group is added at most once, in the fixed order camera, microphone, storage,
        // location, no matter how many of its permissions appear; permissions outside these groups
        // are ignored, and an empty list gives "". Example: a camera permission plus two storage
        // permissions gives the camera and storage labels joined by ", ".
        for (int i = 0; i < groups.length; i++) {
            List<String> groupPermissions = Arrays.asList(PermissionConstants.getPermissions(groups[i]));
            for (String permission : permissions) {
                if (groupPermissions.contains(permission)) {
                    labels.add(activity.getString(names[i]));
                    break;
                }
            }
        }
        return TextUtils.join(", ", labels);
    }

    /** 申请存储权限，授予后执行 task */
    public static void runOnActivity(final Activity activity, final Runnable task) {
        // task runs only from onGranted; on denial it is skipped and only logged.
        PermissionUtils.requestStoragePermission(activity, new ActionDialogs.PermissionCallback() {
            @Override
            public void onGranted() {
                task.run();
            }

            @Override
            public void onDenied() {
                // 拒绝时的提示 / 去设置页已由 PermissionUtils 处理，不执行 task
                Logger.log("storage permission denied, skip task");
            }
        });
    }

    /** 申请存储权限，授予后执行 task；本次新授予时按来源 from 统计 */
    public static void runWithPermission(Activity activity, final Runnable task, final String from) {
        // Read before the request, so a permission that was already granted is not logged as a new
        // grant.
        final boolean hadPermission = PermissionUtils.hasStoragePermission();
        runOnActivity(activity, new Runnable() {
            @Override
            public void run() {
                if (!hadPermission) {
                    AnalyticsLogger.getInstance().logStoragePermission(from);
                }
                task.run();
            }
        });
    }
}
