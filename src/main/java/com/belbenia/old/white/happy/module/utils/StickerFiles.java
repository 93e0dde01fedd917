/*
 * Picks a sticker resource for the camera from a sticker folder, choosing the subfolder that
 * matches the current aspect ratio. ratioToIndex turns a ratio into an index, and findStickerFile
 * maps that index to a subfolder name prefix. getMakeStickerPath returns the chosen path and
 * applyStickerFromDir applies it to the recorder. Both use a lone entry directly when the folder
 * holds only one.
 */
package com.belbenia.old.white.happy.module.utils;

import android.text.TextUtils;

import com.belbenia.old.white.happy.common.bean.EffectSaveBean;
import com.belbenia.old.white.happy.common.utils.Logger;

import app.recorder.CameraRecorder;

import java.io.File;

public class StickerFiles {

    public static void clearSticker(CameraRecorder cameraRecorder) {
        if (cameraRecorder == null) {
            return;
        }
        cameraRecorder.setSticker("");
    }

    /**
     * Only directories are considered. Indices 3, 2, 1 and 0 look for names starting with 1v1,
     * 3v4, 9v16 and 9v18. The first match in array order wins, and any other index or no match
     * gives null. files must be non-null.
     */
    public static File findStickerFile(int ratio, File[] files) {
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile()) {
                continue;
            }
            switch (ratio) {
                case 3:
                    if(files[i].getName().startsWith("1v1") && files[i].exists()){
                        return files[i];
                    }
                    break;
                case 2:
                    if (files[i].getName().startsWith("3v4") && files[i].exists()) {
                        return files[i];
                    }
                    break;
                case 1:
                    if (files[i].getName().startsWith("9v16") && files[i].exists()) {
                        return files[i];
                    }
                    break;
                case 0:
                    if (files[i].getName().startsWith("9v18") && files[i].exists()) {
                        return files[i];
                    }
                    break;
            }
        }
        return null;
    }

    /**
     * 获取当前比例下贴纸路径
     */
    public static String getMakeStickerPath(EffectSaveBean mediaMake) {
        if (mediaMake == null || TextUtils.isEmpty(mediaMake.path)) {
            return "";
        }
        File dir = new File(mediaMake.path);
        if(!dir.exists()){
            return "";
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return "";
        }
        // A single entry is returned whatever it is, file or folder, without any ratio check.
        if (files.length == 1) {
            if (files[0] != null && files[0].exists()) {
                return files[0].getAbsolutePath();
            }
        } else if (files.length > 1) {
            int ratio = ratioToIndex(mediaMake.getScale());
            Logger.info("getMediaMakeStickerPath ratio = " + ratio);
            File file = StickerFiles.findStickerFile(ratio, files);
            if (file != null && file.exists()) {
                return file.getAbsolutePath();
            }
        }
        return "";
    }

    /**
     * Example: 1.5 is 0.167 from 4:3 and 0.278 from 16:9, so it gives 2 (3v4). 1.1 is 0.1 from 1
     * and 0.233 from 4:3, giving 3 (1v1). 2.1 gives 0 (9v18). Zero gives 2, and any other ratio up
     * to 1 gives 3.
     */
    private static int ratioToIndex(float ratio) {
        int index = 2;
        if (ratio == 0) { //其它
            index = 2;
        } else if (ratio >= 2.0) {
            index = 0;
        } else if (ratio >= 1.77777778) { //16v9
            index = 1;
        } else if (ratio >= 1.33333334) { //4:3=1.33333334
            float ratio43 = Math.abs(ratio - 1.33333334f);
            float ratio169 = Math.abs(ratio - 1.77777778f);
            if (ratio43 <= ratio169) {
                index = 2;
            } else {
                index = 1;
            }
        } else if (ratio > 1) { //1:1
            float ratio11 = Math.abs(ratio - 1f);
            float ratio43 = Math.abs(ratio - 1.33333334f);
            if (ratio11 <= ratio43) {
                index = 3;
            } else {
                index = 2;
            }
        } else {
            index = 3;
        }
        return index;
    }

    public static void applyStickerFromDir(CameraRecorder cameraRecorder, int ratioIndex, String filePath) {
        File dir = new File(filePath);
        File[] files = dir.listFiles();
        // An empty or unlistable folder, or a null recorder, leaves the current sticker unchanged.
        if (files == null || files.length == 0) {
            return;
        }
        if (cameraRecorder == null) {
            return;
        }
        if (files.length == 1) {
            String stickerPath = files[0].getPath();
            cameraRecorder.setSticker(stickerPath);
        } else {
            int stickerIndex = 1;
            // Indices 1 to 3 pass through unchanged. Any other value, including 0, falls back to
            // 1, so the 9v18 folder is never chosen here. If no folder matches, the sticker is
            // left as it was.
            switch (ratioIndex) {
                case 1:
                    stickerIndex = 1;
                    break;
                case 2:
                    stickerIndex = 2;
                    break;
                case 3:
                    stickerIndex = 3;
                    break;
            }
            File stickerFile = findStickerFile(stickerIndex, files);
            if (stickerFile != null) {
                String msg = " set sticker = " + stickerFile.getAbsolutePath();
                cameraRecorder.setSticker(stickerFile.getAbsolutePath());
            }
        }
    }

}
