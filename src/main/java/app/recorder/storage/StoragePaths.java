/*
 * Builds every recorder SDK directory path from one root under external storage. Each step goes
 * through dir(), which appends the name and a separator, so every path ends in a separator. Many
 * getters are aliases for the same path, so renaming one folder changes all of its callers.
 * checkStorage creates the whole tree, while prepareDownloadDir creates only the download folder.
 * The root depends on the mutable static basePath, so any path read before it is set uses the
 * default name.
 */
package app.recorder.storage;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

/**
 * 拍摄/特效 SDK 的存储目录
 * <pre>
 * &lt;外部存储&gt;/&lt;basePath&gt;/            根目录（下载缓存、gifyou、header、临时文件；贴纸：水印贴纸 watermark_sticker/）
 *     download/                      场景包下载
 *     resource/                      SDK 资源
 *         license/  oauth/           授权文件
 *         filter/                    滤镜（网络滤镜包也下载、解压到这里）
 *         makeup/&lt;type&gt;/&lt;uid&gt;     美妆（lip、blush ...）
 *         effect/                    特效
 *         composer/beauty|reshape|beauty_items|beauty_extra|makeup   美颜组合节点
 * </pre>
 * 所有目录路径以分隔符结尾
 */
public class StoragePaths {
    /** 根目录名，由 RecorderSdk.initSdk 设置 */
    public static String basePath = "Bloom";

    /**
     * Joins parent, name and File.separator. The parent must already end with a separator: for
     * example, the root plus "resource" gives the root followed by resource/.
     */
    private static String dir(String parent, String name) {
        return parent + name + File.separator;
    }

    public static String getStorageRoot() {
        // When basePath is null or empty, no folder level is added, and the root becomes the
        // external storage directory plus a separator.
        String name = TextUtils.isEmpty(basePath) ? "" : basePath + File.separator;
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + name;
    }

    public static String getRootDir() {
        return getStorageRoot();
    }

    /** 滤镜包目录（FileUtils.getStorageDir，FilterManager / FilterAssetMgr 的滤镜路径） */
    public static String getStorageDir() {
        // Resolves to resource/filter/, the same path that getFilterDir returns.
        return getFilterDir();
    }

    public static String getBaseDir() {
        return getStorageRoot();
    }

    public static String getDownloadDir() {
        return dir(getStorageRoot(), "download");
    }

    /** SceneZipDownloader 下载并解压滤镜包的目录：即滤镜目录 */
    public static String getFilterSceneDir() {
        // Same path as getFilterDir, so scene packages and filters share one folder.
        return getFilterDir();
    }

    public static String getResourceDir() {
        return dir(getStorageRoot(), "resource");
    }

    public static String getLicensePath() {
        return dir(getResourceDir(), "license");
    }

    public static String getOAuthPath() {
        return dir(getResourceDir(), "oauth");
    }

    public static String getFilterDir() {
        return dir(getResourceDir(), "filter");
    }

    public static String getFilterPath() {
        return getFilterDir();
    }

    public static String getFilterRootPath() {
        return getFilterDir();
    }

    public static String getMakeupDir() {
        return dir(getResourceDir(), "makeup");
    }

    public static String getMakeupRootPath() {
        return getMakeupDir();
    }

    public static String getRootPath() {
        // Returns the makeup directory, not the storage root.
        return getMakeupDir();
    }

    /** 贴纸根目录：水印贴纸解压到这里，视频预览（PreviewVideoFragment.applyWatermark）在根目录下读取 */
    public static String getStickerRootPath() {
        // The sticker root is the storage root itself, not a subfolder.
        return getStorageRoot();
    }

    public static String getEffectPath() {
        return dir(getResourceDir(), "effect");
    }

    /**
     * Private; it serves only as the parent of the five composer paths below.
     */
    private static String getComposerDir() {
        return dir(getResourceDir(), "composer");
    }

    public static String getBeautyPath() {
        return dir(getComposerDir(), "beauty");
    }

    public static String getReshapePath() {
        return dir(getComposerDir(), "reshape");
    }

    public static String getBeautyItemsPath() {
        return dir(getComposerDir(), "beauty_items");
    }

    public static String getBeautyExtraPath() {
        return dir(getComposerDir(), "beauty_extra");
    }

    public static String getMakeupPath() {
        return dir(getComposerDir(), "makeup");
    }

    public static boolean prepareDownloadDir() {
        File file = new File(getDownloadDir());
        // True when the folder already exists or mkdirs creates it. A plain file at that path
        // gives false, because isDirectory fails and mkdirs cannot create over it.
        return file.isDirectory() || file.mkdirs();
    }

    /**
     * 校验存储盘：外部存储已挂载且可写，并建好各级目录
     */
    public static boolean checkStorage(Context context) {
        // Fails at once on a null context, or when the state is anything other than MEDIA_MOUNTED,
        // which excludes read-only mounts.
        if (context == null || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return false;
        }
        // The list repeats some paths: the filter folder appears twice and the root appears again
        // as the sticker root. Repeats cost little because isDirectory is checked first.
        String[] dirs = {getStorageRoot(), getDownloadDir(), getFilterSceneDir(), getResourceDir(), getLicensePath(),
                getOAuthPath(), getFilterDir(), getMakeupDir(), getStickerRootPath(), getEffectPath()};
        for (String path : dirs) {
            File file = new File(path);
            // Stops at the first folder that is neither present nor creatable, and folders made
            // before it stay in place.
            if (!file.isDirectory() && !file.mkdirs()) {
                return false;
            }
        }
        // Writability is tested only on the root, after every folder exists.
        return new File(getStorageRoot()).canWrite();
    }
}
