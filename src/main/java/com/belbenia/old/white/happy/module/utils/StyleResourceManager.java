/*
 * Singleton that makes sure every makeup and filter resource named in a style's config is on disk
 * before the style is used. downloadStyle checks each part's id against its folder with
 * isResourceReady and queues the missing ones. On a background task, downloadAll starts one
 * download per item and blocks on a CountDownLatch until every item has reported. Makeup zips come
 * through okdownload and are unzipped into their type folder, while filters go through
 * SceneZipDownloader. Each finished item is saved to the database with its version, and the shared
 * downloadSucceeded flag decides whether the callback gets onSuccess or onError.
 */
package com.belbenia.old.white.happy.module.utils;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.butterflies.shopping.util.AsyncTaskUtils;
import com.butterflies.shopping.util.FileUtils;
import com.butterflies.shopping.util.ZipUtils;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.belbenia.old.white.happy.common.bean.filter.FilterNetDownloadDetail;
import com.belbenia.old.white.happy.common.bean.makeup.MakeUpNetDownloadDetail;
import com.belbenia.old.white.happy.common.bean.style.StyleBeanConfig;
import com.belbenia.old.white.happy.common.bean.style.StyleResponseBean;
import com.belbenia.old.white.happy.core.listener.DownloadCallback;
import com.belbenia.old.white.happy.db.NoxCleanerDbManager;
import com.belbenia.old.white.happy.module.capture2.view.bottomctrl.SceneZipDownloader;

import app.recorder.storage.StoragePaths;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

/**
 * 处理风格信息的数据拉取和保存
 */
public class StyleResourceManager extends StyleRepository {
    private static StyleResourceManager instance;

    /**
     * Set to true at the start of each downloadAll and cleared by any item that fails; it belongs
     * to the singleton, not to one call, and is written from download callback threads.
     */
    private boolean downloadSucceeded;

    private StyleResourceManager() {
        super("https://feed.example/camera/page/camera_bytedance", "beauty", "styleStaticVersion", "styleStaticJson");
    }

    public static StyleResourceManager getInstance() {
        if (instance == null) {
            synchronized (StyleResourceManager.class) {
                if (instance == null) {
                    instance = new StyleResourceManager();
                }
            }
        }
        return instance;
    }

    /**
     * onSuccess receives the same bean passed to downloadStyle. It runs on the caller's thread
     * when nothing needs downloading, and on the background task after downloads. onError gets a
     * NullPointerException for a null bean or config, the InterruptedException if the wait is
     * interrupted, or null when any item failed.
     */
    public abstract static class StyleCallback {

        public abstract void onSuccess(StyleResponseBean.StyleBean bean);

        public abstract void onError(Exception e);
    }

    /**
     * 各个风格的id   例如filterId  lipId
     * 各个风格的Path  例如filterPath  lipPath
     * repography会根据风格的id，去匹配下载
     * 处理下载成功事件
     */
    public void downloadStyle(StyleResponseBean.StyleBean styleBean, StyleCallback callback) {
        ArrayList<StyleDownloadItem> styleDownloadItems = new ArrayList<>();
        if (styleBean != null && styleBean.config != null) {
            // Each makeup part lives at makeup root + type + separator + id; for example, lipId
            // "L1" is checked at root + "lip/L1". An empty id means the style does not use that
            // part, so it is skipped.
            String rootStylePath = StoragePaths.getMakeupRootPath();
            if (!TextUtils.isEmpty(styleBean.config.blushId) && !isResourceReady(rootStylePath + "blush" + File.separator + styleBean.config.blushId)) {
                styleDownloadItems.add(new StyleDownloadItem("blush", styleBean.config.blushId, styleBean.config.blushPath, styleBean.config.blushVersion));
            }
            if (!TextUtils.isEmpty(styleBean.config.lipId) && !isResourceReady(rootStylePath + "lip" + File.separator + styleBean.config.lipId)) {
                styleDownloadItems.add(new StyleDownloadItem("lip", styleBean.config.lipId, styleBean.config.lipPath, styleBean.config.lipVersion));
            }
            if (!TextUtils.isEmpty(styleBean.config.facialId) && !isResourceReady(rootStylePath + "facial" + File.separator + styleBean.config.facialId)) {
                styleDownloadItems.add(new StyleDownloadItem("facial", styleBean.config.facialId, styleBean.config.facialPath, styleBean.config.facialVersion));
            }
            if (!TextUtils.isEmpty(styleBean.config.eyebrowId) && !isResourceReady(rootStylePath + "eyebrow" + File.separator + styleBean.config.eyebrowId)) {
                styleDownloadItems.add(new StyleDownloadItem("eyebrow", styleBean.config.eyebrowId, styleBean.config.eyebrowPath, styleBean.config.eyebrowVersion));
            }
            if (!TextUtils.isEmpty(styleBean.config.eyeShadowId) && !isResourceReady(rootStylePath + "eyeshadow" + File.separator + styleBean.config.eyeShadowId)) {
                styleDownloadItems.add(new StyleDownloadItem("eyeshadow", styleBean.config.eyeShadowId, styleBean.config.eyeShadowPath, styleBean.config.eyeShadowVersion));
            }
            if (!TextUtils.isEmpty(styleBean.config.pupilId) && !isResourceReady(rootStylePath + "pupil" + File.separator + styleBean.config.pupilId)) {
                styleDownloadItems.add(new StyleDownloadItem("pupil", styleBean.config.pupilId, styleBean.config.pupilPath, styleBean.config.pupilVersion));
            }
            if (!TextUtils.isEmpty(styleBean.config.hairId) && !isResourceReady(rootStylePath + "hair" + File.separator + styleBean.config.hairId)) {
                styleDownloadItems.add(new StyleDownloadItem("hair", styleBean.config.hairId, styleBean.config.hairPath, styleBean.config.hairVersion));
            }
            // Filters sit directly under the filter root by id, with no type subfolder, matching
            // the target that downloadFilter unzips into.
            if (!TextUtils.isEmpty(styleBean.config.filterId) && !isResourceReady(StoragePaths.getFilterRootPath() + styleBean.config.filterId)) {
                styleDownloadItems.add(new StyleDownloadItem("filter", styleBean.config.filterId, styleBean.config.filterPath, styleBean.config.filterVersion));
            }

            // Nothing is missing, so onSuccess fires at once on the calling thread and no
            // background task starts.
            if (styleDownloadItems.size() == 0) {
                if (callback != null) {
                    callback.onSuccess(styleBean);
                }
                return;
            }

            // downloadAll blocks on the latch, so it runs off the calling thread; results go
            // through StyleCallback, which is why the task's own onSuccess is empty.
            AsyncTaskUtils.execute(new AsyncTaskUtils.Task<Object>() {
                @Override
                public Object doInBackground() {
                    downloadAll(styleDownloadItems, callback, styleBean);
                    return null;
                }

                @Override
                public void onSuccess(Object o) {

                }
            });
        } else {

            // A null bean or null config is reported through the callback rather than thrown.
            if (callback != null) {
                callback.onError(new NullPointerException("style bean == null "));
            }
        }

    }

    /**
     * 下载每一个style bean资源
     * 记得保存下载后的标记
     */
    private void downloadAll(ArrayList<StyleDownloadItem> styleDownloadItems, final StyleCallback callback, final StyleResponseBean.StyleBean styleBean) {
        // The latch count equals the number of items, and each item's callback counts down once on
        // success and once on failure, so await returns only after every item has ended.
        final CountDownLatch latch = new CountDownLatch(styleDownloadItems.size());

        downloadSucceeded = true;
        for (int i = 0; i < styleDownloadItems.size(); i++) {
            StyleDownloadItem downloadItem = styleDownloadItems.get(i);
            // The folder is used only for makeup items; downloadFilter builds its own target from
            // the filter root.
            final String dir = getResourceDir(downloadItem.type);

            // The type "filter" picks SceneZipDownloader; every other type goes through okdownload
            // and the unzip step.
            if (!TextUtils.equals(downloadItem.type, "filter")) {

                //下载
                downloadMakeup(downloadItem.path, dir, downloadItem.id, latch, downloadItem.version);

            } else {
                downloadFilter(downloadItem.id, downloadItem.path, latch, downloadItem.version);
            }

        }

        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onError(e);
            }
            return;
        }

        // One failed item makes the whole call report onError(null), even though items that did
        // finish stay unzipped and recorded. A later call then fetches only the parts whose
        // folders are still not ready.
        if (downloadSucceeded) {
            if (callback != null) {
                callback.onSuccess(styleBean);
            }
        } else {
            if (callback != null) {
                callback.onError(null);
            }
        }

    }


    private void downloadFilter(final String id, String path, final CountDownLatch latch, final int version) {
        SceneZipDownloader.getInstance().downloadZip(id, path, StoragePaths.getFilterRootPath() + id, new DownloadCallback() {

            @Override
            public void onDownloadSuccess() {
                super.onDownloadSuccess();
                latch.countDown();
                NoxCleanerDbManager.getInstance().saveFilterNetDownloadDetail(new FilterNetDownloadDetail(id, version, "", ""));
            }

            @Override
            public void onDownloadFail(int errorCode, String errorMessage) {
                super.onDownloadFail(errorCode, errorMessage);
                // The flag is cleared before countDown, so the waiting thread sees the failure
                // once the latch opens.
                downloadSucceeded = false;
                latch.countDown();
            }
        });
    }

    private void downloadMakeup(String path, final String dir, final String styleBeanId, final CountDownLatch latch, final int version) {
        DownloadTask makeupTask;
        // On Android Q and later the task is limited to one connection; older versions keep
        // okdownload's default. Both save the file as id + ".zip" inside dir.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            DownloadTask.Builder builder = new DownloadTask.Builder(path, new File(dir));
            builder.setConnectionCount(1);
            builder.setFilename(styleBeanId + ".zip");
            makeupTask = builder.build();
        } else {
            DownloadTask.Builder builder = new DownloadTask.Builder(path, new File(dir));
            builder.setFilename(styleBeanId + ".zip");
            makeupTask = builder.build();
        }

        makeupTask.enqueue(new DownloadCallback() {
            @Override
            public void taskEnd(@NonNull DownloadTask downloadTask, @NonNull EndCause status, @Nullable Exception e) {
                if (status == EndCause.COMPLETED) {
                    // dir ends with a separator from getResourceDir, so for dir ".../lip/" and id
                    // "L1" the zip is ".../lip/L1.zip" and it unzips into ".../lip/L1", the same
                    // folder isResourceReady checks.
                    String unzipPath = dir + styleBeanId;
                    String zipPath = unzipPath + ".zip";
                    try {
                        FileUtils.createDir(unzipPath);
                        ZipUtils.unzip(zipPath, unzipPath);
                        FileUtils.deletePath(zipPath);
                        // The record is saved only after the unzip and the zip deletion succeed;
                        // an IOException at any step counts the item as failed.
                        NoxCleanerDbManager.getInstance().saveMakeUpNetDownloadDetail(new MakeUpNetDownloadDetail(styleBeanId, version, "", ""));
                    } catch (IOException exception) {
                        exception.printStackTrace();
                        downloadSucceeded = false;
                    }
                    latch.countDown();
                } else {
                    // Any end cause other than COMPLETED, such as an error or a cancel, counts as
                    // failure, and the latch is still released.
                    downloadSucceeded = false;
                    latch.countDown();
                }
            }
        });
    }

    /**
     * 判断文件夹是否准备完毕
     * <p>
     * 解决方案：
     * 2.判断文件夹是否存在
     * 3.判断文件夹大小是否大于0
     * 4.解压后是否有数据
     *
     * @return true:存在
     */
    public static boolean isResourceReady(String path) {
        // A path is ready only if it is non-empty, exists, is a directory with a non-zero length,
        // and lists at least one entry; listFiles returns null when the path cannot be listed.
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        File makeFile = new File(path);
        boolean result = makeFile.exists() && makeFile.length() > 0 && makeFile.isDirectory();
        if (!result) {
            return false;
        }


        File[] files = makeFile.listFiles();
        if (files == null || files.length <= 0) {
            return false;
        }
        return true;
    }

    /**
     * Makeup types return their folder under the makeup root with a trailing separator, and
     * "filter" returns the filter root itself. An unknown type returns "".
     */
    private String getResourceDir(String type) {
        String dir = "";
        switch (type) {
            case "blush":
                dir = StoragePaths.getMakeupRootPath() + "blush" + File.separator;
                break;
            case "lip":
                dir = StoragePaths.getMakeupRootPath() + "lip" + File.separator;
                break;
            case "facial":
                dir = StoragePaths.getMakeupRootPath() + "facial" + File.separator;
                break;
            case "eyebrow":
                dir = StoragePaths.getMakeupRootPath() + "eyebrow" + File.separator;
                break;
            case "eyeshadow":
                dir = StoragePaths.getMakeupRootPath() + "eyeshadow" + File.separator;
                break;
            case "pupil":
                dir = StoragePaths.getMakeupRootPath() + "pupil" + File.separator;
                break;
            case "hair":
                dir = StoragePaths.getMakeupRootPath() + "hair" + File.separator;
                break;
            case "filter":
                dir = StoragePaths.getFilterRootPath();
                break;
        }
        return dir;
    }

    /**
     * Sets strength and whiten to 60 and clears every makeup path, with intensity 0 for each part
     * that has one. Only paths and intensities are set; ids and versions are left as
     * StyleBeanConfig starts them.
     */
    public static StyleResponseBean.StyleBean createEmptyStyle() {
        StyleResponseBean.StyleBean styleBean = new StyleResponseBean.StyleBean();
        StyleBeanConfig config = new StyleBeanConfig();
        styleBean.config = config;
        config.styleName = "";
        config.strength = 60;
        config.whiten = 60;

        config.blushPath = "";
        config.blushIntensity = 0;

        config.lipPath = "";
        config.lipIntensity = 0;

        config.facialPath = "";
        config.facialIntensity = 0;

        config.eyebrowPath = "";
        config.eyebrowIntensity = 0;


        config.eyeShadowPath = "";
        config.eyeShadowIntensity = 0;


        config.pupilPath = "";
        config.pupilIntensity = 0;


        config.hairPath = "";
        return styleBean;
    }

    /**
     * Preset with fixed path names for blush, lip, facial, eyebrow, eye shadow and pupil, all at
     * intensity 30 except lip at 40; hair stays empty. Like the other presets, it sets no ids.
     */
    public static StyleResponseBean.StyleBean createNormalStyle() {
        StyleResponseBean.StyleBean styleBean = new StyleResponseBean.StyleBean();
        StyleBeanConfig config = new StyleBeanConfig();
        styleBean.config = config;
        config.styleName = "日常";
        config.strength = 60;
        config.whiten = 60;

        config.blushPath = "richang";
        config.blushIntensity = 30;

        config.lipPath = "xiguahong";
        config.lipIntensity = 40;
        config.facialPath = "xiurong01";
        config.facialIntensity = 30;

        config.eyebrowPath = "BK01";
        config.eyebrowIntensity = 30;

        config.eyeShadowPath = "shaonvfen";
        config.eyeShadowIntensity = 30;

        config.pupilPath = "kekezong";
        config.pupilIntensity = 30;

        config.hairPath = "";
        return styleBean;
    }

    /**
     * Uses the same name, strength and whiten as createNormalStyle, but keeps only blush, lip and
     * facial at intensity 30 and clears eyebrow, eye shadow and pupil.
     */
    public static StyleResponseBean.StyleBean createSoftStyle() {
        StyleResponseBean.StyleBean styleBean = new StyleResponseBean.StyleBean();
        StyleBeanConfig config = new StyleBeanConfig();
        styleBean.config = config;
        config.styleName = "日常";
        config.strength = 60;
        config.whiten = 60;

        config.blushPath = "richang";
        config.blushIntensity = 30;

        config.lipPath = "shanhuse";
        config.lipIntensity = 30;
        config.facialPath = "xiurong01";
        config.facialIntensity = 30;

        config.eyebrowPath = "";
        config.eyebrowIntensity = 0;

        config.eyeShadowPath = "";
        config.eyeShadowIntensity = 0;

        config.pupilPath = "";
        config.pupilIntensity = 0;

        config.hairPath = "";
        return styleBean;
    }


    /**
     * 判断是否需要下载
     */
    public boolean needsDownload(StyleResponseBean.StyleBean styleBean) {

        // Runs the same folder checks as downloadStyle and returns true at the first missing part.
        // A null bean or config returns false here, while downloadStyle reports it as an error.
        if (styleBean == null || styleBean.config == null) {
            return false;
        }

        String rootStylePath = StoragePaths.getMakeupRootPath();
        if (!TextUtils.isEmpty(styleBean.config.blushId) && !isResourceReady(rootStylePath + "blush" + File.separator + styleBean.config.blushId)) {
            return true;
        }
        if (!TextUtils.isEmpty(styleBean.config.lipId) && !isResourceReady(rootStylePath + "lip" + File.separator + styleBean.config.lipId)) {
            return true;
        }
        if (!TextUtils.isEmpty(styleBean.config.facialId) && !isResourceReady(rootStylePath + "facial" + File.separator + styleBean.config.facialId)) {
            return true;
        }
        if (!TextUtils.isEmpty(styleBean.config.eyebrowId) && !isResourceReady(rootStylePath + "eyebrow" + File.separator + styleBean.config.eyebrowId)) {
            return true;
        }
        if (!TextUtils.isEmpty(styleBean.config.eyeShadowId) && !isResourceReady(rootStylePath + "eyeshadow" + File.separator + styleBean.config.eyeShadowId)) {
            return true;
        }
        if (!TextUtils.isEmpty(styleBean.config.pupilId) && !isResourceReady(rootStylePath + "pupil" + File.separator + styleBean.config.pupilId)) {
            return true;
        }
        if (!TextUtils.isEmpty(styleBean.config.hairId) && !isResourceReady(rootStylePath + "hair" + File.separator + styleBean.config.hairId)) {
            return true;
        }
        if (!TextUtils.isEmpty(styleBean.config.filterId) && !isResourceReady(StoragePaths.getFilterRootPath() + styleBean.config.filterId)) {
            return true;
        }

        return false;
    }

    /**
     * type picks the folder and the downloader, id names the zip, the folder and the database
     * record, path is the source passed to the downloader, and version is saved once the item
     * succeeds.
     */
    public static class StyleDownloadItem {

        public String type;
        public String id;
        public String path;
        public int version;

        public StyleDownloadItem(String type, String id, String path, int version) {
            this.type = type;
            this.id = id;
            this.path = path;
            this.version = version;
        }
    }
}
