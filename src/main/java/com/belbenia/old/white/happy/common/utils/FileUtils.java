/*
 * Builds storage paths for camera output, temporary layers, watermarks and GIFs, creating parent
 * directories on demand. Also deletes files and extracts zip archives. Path builders that create a
 * directory return null when it cannot be created, so callers have to check for null. Camera media
 * goes under DCIM/Camera on external storage. Temporary and watermark files go under
 * StoragePaths.getBaseDir(), and cached watermark images go in the app's files directory.
 */
package com.belbenia.old.white.happy.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;

import com.belbenia.old.white.happy.MainApplication;
import com.sweet.foryou.camera.R;

import app.recorder.storage.StoragePaths;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class FileUtils {
    private final static String TAG = "com.belbenia.old.white.happy.common.utils.w";
    /**
     * The relative root for the app's directories. The directory constants below are all built
     * from it, and the asset constants nest one level deeper under DIR_ASSET.
     */
    private static String ROOT_DIR = "sweet_camera" + File.separator;
    private static String DIR_RECORD = ROOT_DIR + "Record";
    private static String DIR_AUDIO = ROOT_DIR + "AudioRecord";
    private static String DIR_LOG = ROOT_DIR + "Log";
    private static String tempDir = ROOT_DIR + "temp";
    private static String watermarkDir = ROOT_DIR + "watermark";
    private static String DIR_GIF = ROOT_DIR + "Gif";


    private static String DIR_ASSET = ROOT_DIR + "Asset";
    private static String DIR_FILTER = DIR_ASSET + File.separator + "Filter";
    private static String DIR_THEME = DIR_ASSET + File.separator + "Theme";
    private static String DIR_CAPTION = DIR_ASSET + File.separator + "Caption";
    private static String DIR_ANIMATED_STICKER = DIR_ASSET + File.separator + "AnimatedSticker";
    private static String DIR_TRANSITION = DIR_ASSET + File.separator + "Transition";
    private static String DIR_FONT = DIR_ASSET + File.separator + "Font";
    private static String DIR_CAPTURE_SCENE = DIR_ASSET + File.separator + "CaptureScene";
    private static String DIR_PARTICLE = DIR_ASSET + File.separator + "Particle";
    private static String DIR_FACE_STICKER = DIR_ASSET + File.separator + "FaceSticker";
    private static String DIR_CUSTOM_ANIMATED_STICKER = DIR_ASSET + File.separator + "CustomAnimatedSticker";
    private static String DIR_FACE1_STICKER = DIR_ASSET + File.separator + "Face1Sticker";
    private static String DIR_MEI_CAM = DIR_ASSET + File.separator + "Meicam";
    private static String DIR_AR_SCENE = DIR_ASSET + File.separator + "ArScene";
    private static String DIR_GIF_CONVERT = DIR_ASSET + File.separator + "GifConvert";
    private static String DIR_COMPOUND_CAPTION = DIR_ASSET + File.separator + "CompoundCaption";
    private static String DIR_PHOTO_ALBUM = DIR_ASSET + File.separator + "PhotoAlbum";
    /**
     * A per-process counter that keeps createImagePath names distinct within the same millisecond.
     */
    private static final AtomicInteger imageCount = new AtomicInteger();


    /**
     * 删除指定文件；若为目录则删除其中的文件，目录本身保留
     *
     * @param file
     */
    public static void deleteFile(File file) {
        // Recursion reaches every nested file, but directories at every level are kept, so a tree
        // ends up as empty folders.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File fileChild : children) {
                    deleteFile(fileChild);
                }
            }
        } else {
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * 删除指定目录、指定文件
     *
     * @param url
     */
    public static void deletePath(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        File file = new File(url);
        // File.delete removes a directory only when it is empty. deleteFile keeps nested
        // directories, so this final delete succeeds only if none were present.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File fileChild : children) {
                    deleteFile(fileChild);
                }
            }
            file.delete();
        } else {
            if (file.exists()) {
                file.delete();
            }
        }

    }

    public static String getImagePath() {
        return getMediaPath(true);
    }

    public static String getBloomPath() {
        String dir = createDir(Environment.DIRECTORY_DCIM + "/Camera");
        if (dir == null) {
            return null;
        }
        // The name carries a millisecond timestamp, and the leading slash joins it to the absolute
        // directory path.
        String fileName = "/bloom" + System.currentTimeMillis() + ".png";
        return dir + fileName;
    }

    public static String getVideoPath() {
        return getMediaPath(false);
    }

    public static String getStorageDir() {
        return StoragePaths.getStorageDir();
    }

    /**
     * 在指定目录创建文件夹
     *
     * @param dirPath 相对路径(相对外部储存根目录)
     * @return 文件夹绝对路径
     */

    public static String createDir(String dirPath) {
        // 获取外部存储根目录
        File externalStorageDir = Environment.getExternalStorageDirectory();
        // Resolved against the external storage root, so DIRECTORY_DCIM + "/Camera" becomes
        // <root>/DCIM/Camera.
        File file = new File(externalStorageDir, dirPath);
        // If the directory already exists, its path is returned without calling mkdirs.
        if (!file.exists() && !file.mkdirs()) {
            Logger.e(TAG, "Failed to create file dir path--->" + dirPath);
            return null;
        }
        return file.getAbsolutePath();
    }

    public static String getCameraDir() {
        return createDir(Environment.DIRECTORY_DCIM + "/Camera");
    }

    /**
     * 获取水印file
     */
    public static File getWatermarkBloomFile(Context context, int index) {
        boolean state = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        // Uses app-specific external storage when it is mounted and internal files otherwise. The
        // returned File is only a path; nothing is created here.
        File cacheDir = state ? context.getExternalFilesDir(null) : context.getFilesDir();
        return new File(cacheDir, "watermark_bloom_" + index + ".png");
    }


    /**
     * 获取gif水印file
     */
    public static String getGifWatermarkPath() {
        boolean state = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        File cacheDir = state ? MainApplication.getInstance().getExternalFilesDir(null) : MainApplication.getInstance().getFilesDir();
        File gifWatermarkFile = new File(cacheDir, "gif_watermark.png");
        // A non-empty cached file is reused. Otherwise the drawable is decoded and written out,
        // and null is returned if FileSizeUtils.saveBitmap reports failure.
        if (gifWatermarkFile.exists()
                && gifWatermarkFile.isFile()
                && FileSizeUtils.getSize(gifWatermarkFile) > 0) {

            return gifWatermarkFile.getAbsolutePath();
        } else {
            Bitmap decodeResource = BitmapFactory.decodeResource(MainApplication.getInstance().getResources(), R.drawable.bloom_watermark_block);
            boolean success = FileSizeUtils.saveBitmap(decodeResource, gifWatermarkFile.getAbsolutePath());
            if (success) {
                return gifWatermarkFile.getAbsolutePath();
            }
        }
        return null;
    }

    /**
     * Backslashes are turned into slashes first, so both separators work. Example: rootDir /r with
     * "a\b/c.png" splits into [a, b, c.png], creates /r/a/b and returns /r/a/b/c.png. A plain name
     * returns rootDir/name and creates no directory.
     */
    public static File resolveFile(String rootDir, String fileName) {
        fileName = fileName.replace("\\", "/");
        String[] paths = fileName.split("/");

        File folder = new File(rootDir);
        if (paths.length > 1) {
            for (int i = 0; i < (paths.length - 1); i++) {
                String subPath = paths[i];
                folder = new File(folder, subPath);
            }
            if (!folder.exists()) {
                folder.mkdirs();
            }
            String shortFileName = paths[paths.length - 1];
            return new File(folder, shortFileName);
        } else {
            return new File(folder, fileName);
        }
    }

    public static String getImagePathAlias() {
        return getImagePath();
    }

    public static String getVideoPathAlias() {
        return getVideoPath();
    }

    public static String getTempDir() {
        // Resolved against StoragePaths.getBaseDir() rather than the external storage root that
        // createDir uses.
        File file = new File(StoragePaths.getBaseDir(), tempDir);
        if (!file.exists() && !file.mkdirs()) {
            Logger.e(TAG, "Failed to create file dir path--->" + tempDir);
            return null;
        }
        return file.getAbsolutePath();
    }

    /**
     * 获取临时图层图片路径（png，保留透明），同一毫秒内也不重名
     */
    public static String createImagePath() {
        String dir = getTempDir();
        if (dir == null) {
            return null;
        }
        // Two calls in the same millisecond still differ because of the counter suffix, for
        // example layer<millis>_1.png and layer<millis>_2.png.
        return dir + "/layer" + System.currentTimeMillis() + "_" + imageCount.incrementAndGet() + ".png";
    }

    public static String getWatermarkImagePath() {
        File file = new File(StoragePaths.getBaseDir(), watermarkDir);
        if (!file.exists() && !file.mkdirs()) {
            Logger.e(TAG, "Failed to create file dir path--->" + watermarkDir);
            return null;
        }
        return new File(file, System.currentTimeMillis() + ".jpg").getAbsolutePath();
    }


    /**
     * 解压缩一个文件
     *
     * @param zipFileString 压缩文件路径
     * @param outPathString 压缩文件解压后路径
     */
    public static boolean unzip(String zipFileString, String outPathString) {
        ZipFile zipFile;
        try {
            zipFile = new ZipFile(zipFileString);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        Enumeration<?> zipEntries = zipFile.entries();
        while (zipEntries.hasMoreElements()) {
            ZipEntry entry = (ZipEntry) zipEntries.nextElement();
            if (entry.isDirectory()) {
                // 如果是一个目录则创建
                String dirPath = outPathString + entry.getName();
                // A directory entry that resolves outside outPathString is skipped, and extraction
                // goes on with the remaining entries.
                if (!isInsideDir(outPathString, new File(outPathString, entry.getName().replace("\\", "/")))) {
                    continue;
                }
                dirPath.trim();
                File file = new File(dirPath);
                // mkdir creates only the last level. Parent folders of files are created
                // separately by resolveFile.
                file.mkdir();
            } else {
                // 编写要输出文件
                if (!isInsideDir(outPathString, new File(outPathString, entry.getName().replace("\\", "/")))) {
                    return false;
                }
                File outFile = FileUtils.resolveFile(outPathString, entry.getName());
                FileOutputStream fos;
                try {
                    fos = new FileOutputStream(outFile);
                } catch (FileNotFoundException e1) {
                    return false;
                }
                BufferedOutputStream bos = new BufferedOutputStream(fos);
                InputStream in;
                try {
                    in = new BufferedInputStream(zipFile.getInputStream(entry));
                    // 读入、写出数据
                    int len;
                    // Copies in chunks of up to 1024 bytes, writing only the len bytes that each
                    // read returned.
                    byte[] buffer = new byte[1024];
                    while ((len = in.read(buffer, 0, buffer.length)) != -1) {
                        bos.write(buffer, 0, len);
                    }
                    in.close();
                    bos.close();
                } catch (IOException e) {
                    return false;
                }
            }
        }
        try {
            zipFile.close();
        } catch (IOException e) {
            return false;
        }
        return true;
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved first. A
     * separator is added to the prefix so that a base of /data/out does not accept /data/outside.
     * The base itself counts as inside, and any IOException counts as outside.
     */
    private static boolean isInsideDir(String baseDir, File target) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String path = target.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return path.equals(base) || path.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 获取GIF文件路径，用于生成GIF文件
     */
    public static String getGifPath() {
        String dir = getCameraDir();
        if (dir == null) {
            return null;
        }
        String fileName = "/sweet_camera" + System.currentTimeMillis() + ".gif";
        return dir + fileName;
    }

    /**
     * 获取用户主动拍摄图片和视频路径
     */
    public static String getMediaPath(boolean isImage) {
        // Same location as getCameraDir. The extension is .jpg for images and .mp4 for videos,
        // after a sweet_camera prefix and a millisecond timestamp.
        String dir = createDir(Environment.DIRECTORY_DCIM + "/Camera");
        if (dir == null) {
            return null;
        }
        long currentTimeMillis = System.currentTimeMillis();
        String fileName = "/sweet_camera" + currentTimeMillis + (isImage ? ".jpg" : ".mp4");
        return dir + fileName;
    }

    /**
     * 获取用户主动拍摄视频路径
     */
    public static String getMp4Path() {
        String dir = getCameraDir();
        if (dir == null) {
            return null;
        }
        String fileName = "/sweet_camera" + System.currentTimeMillis() + ".mp4";
        return dir + fileName;
    }
}
