/*
 * Singleton that, on a background task, unpacks the bundled watermark sticker zip into the sticker
 * storage folder, doing the work only when that folder is not yet there. The asset is first copied
 * to a temporary zip, extracted into a temporary folder, then renamed to the final folder name.
 * onSuccess sets copied only if the final folder exists, and any thrown error makes onFail delete
 * all three paths and log the message. The pending flag is just stored for callers.
 */
package com.belbenia.old.white.happy.module.utils;

import com.butterflies.shopping.util.AsyncTaskUtils;
import com.butterflies.shopping.util.FileUtils;
import com.belbenia.old.white.happy.MainApplication;
import com.belbenia.old.white.happy.common.utils.AnalyticsLogger;

import app.recorder.storage.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 水印贴图资源管理
 */
public class WatermarkStickerManager {

    private static WatermarkStickerManager instance;

    public static WatermarkStickerManager getInstance() {
        if (instance == null) {
            synchronized (WatermarkStickerManager.class) {
                if (instance == null) {
                    instance = new WatermarkStickerManager();
                }
            }
        }
        return instance;
    }

    // 是否需要贴水印
    private boolean pending;

    // 是否贴图水印资源已经解压缩完毕
    private boolean copied;

    private WatermarkStickerManager() {
    }

    public boolean isPending() {
        return pending;
    }

    public boolean isCopied() {
        return copied;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    /**
     * 预先准备贴图资源
     */
    public void copyWatermarkSticker() {
        AsyncTaskUtils.execute(new AsyncTaskUtils.Task<File>() {
            @Override
            public File doInBackground() {
                try {
                    File watermarkStickerDir = new File(StoragePaths.getStickerRootPath() + "watermark_sticker");
                    // If the final folder already exists, nothing is copied and it is returned
                    // directly, so a repeat call only confirms it and sets copied.
                    if (!watermarkStickerDir.exists() || !watermarkStickerDir.isDirectory()) {
                        File dest = new File(StoragePaths.getStickerRootPath());
                        if (!dest.exists()) dest.mkdirs();
                        InputStream inputStream = MainApplication.getInstance().getAssets().open("sticker/watermark_sticker.zip");
                        File targetFile = new File(dest, "watermark_sticker_temp.zip");
                        FileOutputStream fos = new FileOutputStream(targetFile);
                        byte[] buffer = new byte[4096];
                        int len;
                        // Copies 4096 bytes at a time until read returns -1 at the end of the
                        // asset.
                        while ((len = inputStream.read(buffer)) != -1) {
                            fos.write(buffer, 0, len);
                        }
                        fos.flush();
                        inputStream.close();
                        fos.close();
                        File outputFolder = new File(dest, "watermark_sticker_temp");
                        com.belbenia.old.white.happy.common.utils.FileUtils.unzip(targetFile.getAbsolutePath(), outputFolder.getAbsolutePath() + File.separator);
                        // If the rename fails, the temp zip, temp folder and any final folder are
                        // removed, so onSuccess finds no folder, logs the failure and leaves
                        // copied false.
                        boolean ret = outputFolder.renameTo(watermarkStickerDir);
                        if (ret) {
                            FileUtils.deleteFile(targetFile);
                        } else {
                            FileUtils.deleteFile(targetFile);
                            FileUtils.deleteFile(outputFolder);
                            FileUtils.deleteFile(watermarkStickerDir);
                        }
                        AnalyticsLogger.getInstance().logEvent("water_res_copy_success");
                    }
                    return watermarkStickerDir;
                } catch (Throwable t) {
                    // 不做包装直接抛出，交给 onFail 处理
                    throw sneakyThrow(t);
                }
            }

            @Override
            public void onSuccess(File watermarkungFile) {
                // Receives the final folder whether it was just created or was already there.
                if (!watermarkungFile.exists() || !watermarkungFile.isDirectory()) {
                    AnalyticsLogger.getInstance().logEvent("water_res_copy_fail");
                } else {
                    copied = true;
                }
            }

            @Override
            public void onFail(Throwable e) {
                // Deleting the final folder as well means the next call fails the existence check
                // and starts the copy over.
                File watermarkStickerDir = new File(StoragePaths.getStickerRootPath() + "watermark_sticker");
                File dest = new File(StoragePaths.getStickerRootPath());
                File targetFile = new File(dest, "watermark_sticker_temp.zip");
                File outputFolder = new File(dest, "watermark_sticker_temp");
                FileUtils.deleteFile(targetFile);
                FileUtils.deleteFile(outputFolder);
                FileUtils.deleteFile(watermarkStickerDir);
                String message;
                // Falls back to "unknown" only for a null throwable; getMessage itself can still
                // return null.
                if (e != null) {
                    message = e.getMessage();
                } else {
                    message = "unknown";
                }
                AnalyticsLogger.getInstance().logWaterResCopyError(message);
            }
        });
    }

    public void onVisibilityChanged(boolean b) {

    }

    /**
     * T is erased, so the cast does nothing at run time and the original Throwable, checked or
     * not, is thrown as it is. The RuntimeException return type only lets callers write throw
     * sneakyThrow(t); the method never returns normally.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
