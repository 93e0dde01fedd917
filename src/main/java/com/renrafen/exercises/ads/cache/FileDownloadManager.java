package com.renrafen.exercises.ads.cache;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.renrafen.exercises.ads.configration.PlacementStore;
import com.renrafen.exercises.core.Logger;
import com.renrafen.exercises.core.Md5Utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * 资源下载
 */
public class FileDownloadManager {
    /**
     * Created on the first getInstance call and reused for every later call.
     */
    public static FileDownloadManager instance;

    public static FileDownloadManager getInstance() {
        if (instance == null) {
            instance = new FileDownloadManager();
        }
        return instance;
    }

    /**
     * 打开远程资源输入流，若本地缓存文件大小与远程不一致则删除本地缓存
     */
    public InputStream openSourceStream(Context context, String url, String localUrl) {
        Logger.logWarn("FileDownloadManager", "checkSourceCache---->url:" + url);
        InputStream is = null;
        // URLConnection reports -1 when the server sends no length, so any existing local file
        // then counts as mismatched and is removed.
        long httpContentLength = 0;
        try {
            URL sourceUrl = new URL(url);

            URLConnection connection = sourceUrl.openConnection();
            is = connection.getInputStream();
            // getContentLengthLong exists only from API 24; older devices fall back to the
            // int-valued length.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                httpContentLength = connection.getContentLengthLong();
            } else {
                httpContentLength = connection.getContentLength();
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Any failure to build the URL or open the connection ends here with null.
        if (is == null) {
            return null;
        }

        boolean isSourceExist;
        if (!TextUtils.isEmpty(localUrl) && localUrl.contains("file://")) {
            localUrl = localUrl.replace("file://", "");
        }
        isSourceExist = FileCacheManager.getInstance(context).fileExists(localUrl);

        Logger.logWarn("FileDownloadManager" , "checkSourceCache isSourceExist:" + isSourceExist + "---path:" + localUrl);
        if (isSourceExist) {
            File sourceFile = new File(localUrl);
            Logger.logWarn("FileDownloadManager", "checkSourceCache http length:" + httpContentLength + "---local length:" + sourceFile.length());
            // The remote stream is returned either way; only a size mismatch clears the cached
            // copy, so the following save starts without the old file.
            if (sourceFile.length() != httpContentLength) {
                FileCacheManager.getInstance(context).removeFile(sourceFile);
            }
        }
        return is;
    }

    /**
     * [URL]-->[File]
     */
    public String getCacheUrl(Context context) {
        String defaultUrl = PlacementStore.getInstance().getDefaultKey();
        // Keeps the part before the query string; the default key must contain "?", since indexOf
        // returning -1 makes substring throw.
        String result = defaultUrl.substring(0, defaultUrl.indexOf("?"));
        return resolveLocalUrl(context, result);
    }

    /**
     * [URL]-->[File]，本地不存在则返回原URL
     */
    public String resolveLocalUrl(Context context, String url) {
        Uri uri = Uri.parse(url);
        // Example: a path "/x/Noxmobi/img/a.png" gives cacheDir + "Noxmobi/img/a.png"; a path
        // without "Noxmobi/" makes substring throw.
        String localUrl = FileCacheManager.getInstance(context).getCacheDir()
                + uri.getPath().substring(uri.getPath().indexOf("Noxmobi/"),
                uri.getPath().length());
        if (FileCacheManager.getInstance(context).fileExists(localUrl)) {
            return "file://" + localUrl;
        }
        return url;
    }

    /**
     * 下载远程URL文件至[Noxmobi]文件夹，并维持原文件夹目录结构
     */
    public int downloadFromUrl(Context context, String url) {
        String path = Uri.parse(url).getPath();
        String[] split = path.split("/");
        String fileName = split[split.length - 1];
        String pathName = "";
        // Example: "/ads/Noxmobi/img/a.png" splits into five parts, giving fileName "a.png" and
        // pathName "Noxmobi/img" after the trailing slash is cut; "/a.png" has two parts and keeps
        // pathName empty.
        if (split.length > 2) {
            pathName = path.replace(fileName, "");
            pathName = pathName.substring(pathName.indexOf("Noxmobi/"), pathName.length() - 1);
        }

        Logger.logWarn("FileDownloadManager", "downloadController--->url:" + url);
        Logger.logWarn("FileDownloadManager", "downloadController--->path:" + pathName);
        Logger.logWarn("FileDownloadManager", "downlaodController---->fileName:" + fileName);
        // The local path is built like the folder saveStream writes to, so the size check targets
        // the file being replaced.
        InputStream is = openSourceStream(context, url, FileCacheManager.getInstance(context).getCacheDir() + pathName + File.separator + fileName);
        int result = CacheWriter.getInstance().saveStream(context, is, pathName, fileName);
        // The caller owns the stream returned by openSourceStream, so it is closed here after
        // saving.
        closeQuietly(is);
        return result;
    }

    /**
     * 根据URL地址下载资源至缓存目录
     */
    public int downloadToAdCache(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return -1;
        }
        String path = Uri.parse(url).getPath();
        String[] split = path.split("/");
        String fileName = split[split.length - 1];
        // Extension is the text after the last dot, e.g. "pic.jpg" gives "jpg"; the name is keyed
        // by the MD5 of the whole URL, so equal file names from different URLs get distinct
        // entries.
        String format = fileName.substring(fileName.lastIndexOf(".") + 1);
        fileName = "Noxmobi-" + Md5Utils.md5(url) + "." + format;

        // When the resource is not cached this passes the remote URL itself, so the existence
        // check in openSourceStream finds no local file.
        InputStream is = openSourceStream(context, url, getAdSourceCachePath(context, url));

        // [/Noxmobi/cache/]
        int result = CacheWriter.getInstance().saveStream(context, is, "/Noxmobi/cache", fileName);
        closeQuietly(is);
        return result;
    }

    /**
     * 返回资源下载的本地路径,如果还未下载则返回原URL地址
     */
    public String getAdSourceCachePath(Context context, String url) {
        if(TextUtils.isEmpty(url)){
            return null;
        }
        String path = Uri.parse(url).getPath();
        String[] split = path.split("/");
        String fileName = split[split.length - 1];
        String format = fileName.substring(fileName.lastIndexOf(".") + 1);
        fileName = "Noxmobi-" + Md5Utils.md5(url) + "." + format; // Noxmobi-jdsoid3ur09w876Hm.jpg
        String localUrl = FileCacheManager.getInstance(context).getCacheDir() + "Noxmobi/cache/" + fileName;
        Logger.logWarn("FileDownloadManager", "getAdSourceCachePath----localUrl:" + localUrl);
        if (FileCacheManager.getInstance(context).fileExists(localUrl)) {
            return "file://" + localUrl;
        }
        return url;
    }

    /**
     * 根据URL地址判断资源下载是否存在
     */
    public boolean isCached(Context context, String url) {
        String path = Uri.parse(url).getPath();
        String[] split = path.split("/");
        String fileName = split[split.length - 1];
        String pathName = "";
        if (split.length > 2) {
            pathName = path.replace(fileName, "");
            pathName = pathName.substring(pathName.indexOf("Noxmobi/"), pathName.length() - 1);
        }

        // Uses the same folder and name derivation as downloadFromUrl, so it checks where that
        // method saves.
        return FileCacheManager.getInstance(context).existsInDir(fileName, pathName);
    }

    /**
     * A failed close is only printed, so callers still return their save result.
     */
    private static void closeQuietly(InputStream is) {
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
