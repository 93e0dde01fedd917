/*
 * Reads and writes the files behind face-swapped GIFs: a face root directory, preview and result
 * folders, and face, mouth and outside images named by a face key. It also watermarks preview GIFs
 * and builds result GIFs by drawing the stored face and mouth onto each frame. The single instance
 * holds the current face key and a map of pending open requests by uid. generateAndOpen runs
 * generateResultGif in the background with the key captured at call time. The work stops and
 * yields null as soon as setCurrentFaceKey has changed that key, so a GIF made for an old face is
 * never opened.
 */
package com.belbenia.old.white.happy.module.gifyou;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.Size;

import com.butterflies.shopping.util.AsyncTaskUtils;
import com.butterflies.shopping.util.FileUtils;
import com.ralrilor.app.common.avutils.AvGifCallback;
import com.ralrilor.app.common.avutils.AvGifMaker;
import com.belbenia.old.white.happy.common.bean.Gifyou;
import com.belbenia.old.white.happy.common.bean.GifyouFace;
import com.belbenia.old.white.happy.common.dao.bean.GifyouFaceDao;
import com.belbenia.old.white.happy.common.utils.Logger;
import com.belbenia.old.white.happy.common.utils.PathUtils;
import com.belbenia.old.white.happy.common.utils.PrefsManager;
import com.belbenia.old.white.happy.db.NoxCleanerDbManager;
import com.belbenia.old.white.happy.module.gifyou.callback.GifyouOperator;
import com.belbenia.old.white.happy.module.gifyou.codec.GifDecoder;
import com.belbenia.old.white.happy.module.gifyou.codec.GifEncoder;
import app.recorder.storage.StoragePaths;

import org.greenrobot.greendao.query.QueryBuilder;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;

import lombok.SneakyThrows;

public class FaceGifManager {
    /**
     * Static path caches, filled on first use by their getters and shared by every caller; the
     * getters also create the directory once.
     */
    public static String gifyouDir;
    public static String faceDir;

    public static String getFaceDir() {
        if (TextUtils.isEmpty(faceDir)) {
            faceDir = getGifyouDir() + "face/";
            FileUtils.createDir(faceDir);
        }

        return faceDir;
    }

    /**
     * File names are a prefix plus the face key, so key 123 gives face123.png, mouth123.png and
     * outside123.png in the face directory.
     */
    public static String getFacePath(long addTime) {
        return getFaceDir() + "face" + addTime + ".png";
    }

    public static String getMouthPath(long addTime) {
        return getFaceDir() + "mouth" + addTime + ".png";
    }

    public static String getOutsidePath(long addTime) {
        return getFaceDir() + "outside" + addTime + ".png";
    }

    /**
     * Returns 0 when the path is not under the face directory; otherwise the key is taken from the
     * remaining name.
     */
    public static long parseFaceKey(String localPath) {
        String faceDir = getFaceDir();
        if (!localPath.startsWith(faceDir)) {
            return 0;
        }
        // For ".../face/outside123.png" the removals leave "123", which is parsed as 123.
        String replace = localPath.replace(faceDir, "").replace("outside", "").replace(".png", "");
        return Long.parseLong(replace);
    }

    private static String previewDir;

    public static String getGifyouDir() {
        if (TextUtils.isEmpty(gifyouDir)) {
            gifyouDir = StoragePaths.getRootDir() + "gifyou/";
            FileUtils.createDir(gifyouDir);
        }
        return gifyouDir;
    }

    public static String getPreviewDir() {
        if (TextUtils.isEmpty(previewDir)) {
            previewDir = getGifyouDir() + "preview/";
            FileUtils.createDir(previewDir);
        }
        return previewDir;
    }

    /**
     * Only the shared preview directory is created here; the uid is appended to the returned path,
     * so "abc" gives ".../preview/abc/".
     */
    public static String getUserPreviewDir(String uid) {
        if (TextUtils.isEmpty(previewDir)) {
            previewDir = getGifyouDir() + "preview/";
            FileUtils.createDir(previewDir);
        }
        return previewDir + uid + "/";
    }

    /**
     * Has no trailing slash, unlike getPreviewDir.
     */
    public static String getPreviewRootDir() {
        return getGifyouDir() + "preview";
    }

    private static String resultDir;

    public static String getResultDir() {
        if (TextUtils.isEmpty(resultDir)) {
            resultDir = getGifyouDir() + "result/";
            FileUtils.createDir(resultDir);
        }
        return resultDir;
    }

    public static String getResultGifPath(String uid) {
        if (TextUtils.isEmpty(resultDir)) {
            resultDir = getGifyouDir() + "result/";
            FileUtils.createDir(resultDir);
        }
        return resultDir + uid + ".gif";
    }

    /**
     * The encoder writes here first, and the file is then renamed to uid + ".gif" once all frames
     * are written.
     */
    public static String getResultTempPath(String uid) {
        if (TextUtils.isEmpty(resultDir)) {
            resultDir = getGifyouDir() + "result/";
            FileUtils.createDir(resultDir);
        }
        return resultDir + uid + "temp.gif";
    }

    /**
     * Besides the field, the key is saved in prefs under the key string spelled here. Running
     * generateResultGif calls compare against the new value and stop.
     */
    public void setCurrentFaceKey(long currentFaceKey) {
        this.currentFaceKey = currentFaceKey;
        PrefsManager.getInstance().putLong("currrentFaceKey", currentFaceKey);
    }

    /**
     * Tasks already running still finish, but onSuccess then finds no operator and opens nothing.
     */
    public void clearPending() {
        if (pendingCallbacks != null) {
            pendingCallbacks.clear();
        }
    }

    interface GenerateCallback {
        void onGenerated(boolean success, String gifPath);
    }

    /**
     * The GIF is decoded only to learn its size. AvGifMaker writes a copy with the watermark to a
     * new path named by the current millis, and the callback gets that path with the success flag.
     */
    public void generatePreviewGif(String localPath, GenerateCallback callback) {
        try {
            FileInputStream fileInputStream = new FileInputStream(localPath);
            GifDecoder decoder = new GifDecoder();
            decoder.read(readAllBytes(fileInputStream));
            String watermarkPath = com.belbenia.old.white.happy.common.utils.FileUtils.getGifWatermarkPath();
            //需要放在右下角
            int w = (int) (decoder.getWidth() * 5f / 24);
            // The watermark is 5/24 of the GIF width and keeps a 312:225 ratio. A 480 px wide GIF
            // gives w = 100 and h = 72.
            int h = (int) (w * 225f / 312);
            Size size = new Size(w, h);
            // Leaves an 8 px margin from the right and bottom edges; for 480x360 the point is
            // (372, 280).
            Point point = new Point(decoder.getWidth() - w - 8, decoder.getHeight() - h - 8);
            String gifPath = PathUtils.getGifOutputDir() + "/" + System.currentTimeMillis() + ".gif";
            AvGifMaker.overlayWatermark(watermarkPath, size, point, localPath, gifPath, new AvGifCallback() {
                @Override
                public void onResult(boolean success) {
                    callback.onGenerated(success, gifPath);
                }
            });
        } catch (Exception e) {
            // Any exception while reading or decoding reports failure with a null path.
            callback.onGenerated(false, null);
        }
    }

    /**
     * Reads in 100-byte chunks until read returns 0 or -1. A null stream yields an empty array,
     * and IOException is rethrown unchecked by SneakyThrows.
     */
    @SneakyThrows
    public static final byte[] readAllBytes(InputStream inputStream) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        byte[] buffer = new byte[100];
        int count = 0;
        while (inputStream != null) {
            count = inputStream.read(buffer, 0, buffer.length);
            if (count <= 0) {
                break;
            }
            outputStream.write(buffer, 0, count);
        }

        return outputStream.toByteArray();
    }

    /**
     * Key of the face in use, set by setCurrentFaceKey and compared against the mark captured by
     * each generation.
     */
    private long currentFaceKey;
    /**
     * One operator per uid; its presence marks a generation as in flight for that uid.
     */
    private HashMap<String, GifyouOperator> pendingCallbacks = new HashMap<>();

    /***
     * dir 下应有一个 gif 和一个 txt，txt 里每一行是一帧对应的参数：帧序号|para1|para2|para3|para4|para5
     * @param faceMark 发起生成时的人脸 key
     * @param uid gif 的 uid
     * @param dir gif 和参数文件所在目录
     * @return 结果 gif 路径，人脸已变更或文件不全时为 null
     */
    @SneakyThrows
    public String generateResultGif(long faceMark, String uid, String dir) {
        // The same comparison is repeated before each costly stage (listing, parsing, DB query,
        // encoding, every frame), so a face change stops the work early.
        if (faceMark != currentFaceKey) {
            Logger.log("变脸了  0000 uid = " + uid);
            return null;
        }

        File gifFile = null;
        File transformFile = null;
        // If the directory holds more than one .gif or .txt, the last one listed is used.
        File[] files = FileUtils.listFiles(dir);
        for (File file : files) {
            String path = file.getAbsolutePath();
            if (path.endsWith(".gif")) {
                gifFile = file;
            }
            if (path.endsWith(".txt")) {
                transformFile = file;
            }
        }

        if (faceMark != currentFaceKey) {
            Logger.log("变脸了  1111 uid = " + uid);
            return null;
        }

        if (gifFile == null || transformFile == null) {
            Logger.log("文件不对");
            return null;
        }

        //格式化
        InputStream is = new FileInputStream(transformFile);
        // The transform file is read as GBK text; blank lines are skipped.
        BufferedReader br = new BufferedReader(new InputStreamReader(is, "GBK"));
        String line = null;
        HashMap<Integer, GifyouTransform> map = new HashMap<>();
        while ((line = br.readLine()) != null) {
            if (TextUtils.isEmpty(line))
                continue;
            // The pipe is escaped because split takes a regex. A line such as
            // "3|120.5|300|100|-10|5" gives frame 3, centerX 120.5, bottom 300, width 100,
            // rotation -10 and mouth offset 5.
            String[] split = line.split("\\|");
            GifyouTransform transform = new GifyouTransform();
            transform.setFrameIndex(Integer.parseInt(split[0]));
            transform.setCenterX(Float.parseFloat(split[1]));
            transform.setBottom(Float.parseFloat(split[2]));
            transform.setWidth(Float.parseFloat(split[3]));
            transform.setRotation(Float.parseFloat(split[4]));
            transform.setMouthOffset(Float.parseFloat(split[5]));

            // A repeated frame index replaces the earlier line. Frames without a line are later
            // drawn unchanged, because drawFace returns the frame itself for a null transform.
            map.put(transform.getFrameIndex(), transform);
        }


        //取出人脸信息
        if (faceMark != currentFaceKey) {
            Logger.log("变脸了  2222 uid = " + uid);
            return null;
        }
        // The face row is looked up by its addTime equal to the face mark, and the first match is
        // used.
        QueryBuilder<GifyouFace> queryBuilder = NoxCleanerDbManager.getInstance().getGifyouFaceDao().queryBuilder();
        queryBuilder.where(GifyouFaceDao.Properties.AddTime.eq(faceMark));
        List<GifyouFace> gifyouFaceList = queryBuilder.build().list();
        if (gifyouFaceList.isEmpty()) {
            Logger.log("人脸数据库list为空");
            return null;
        }


        GifyouFace gifyouFace = gifyouFaceList.get(0);


        Logger.log("genneategif start");

        //拿出GIF
        is = new FileInputStream(gifFile);
        GifDecoder decoder = new GifDecoder();
        decoder.read(readAllBytes(is));

        int nFrameCount = decoder.getFrameCount();

        String resultPath = getResultGifPath(uid);
        String resultTempPath = getResultTempPath(uid);

        GifEncoder encoder = new GifEncoder();
        // 循环中最后一次检查的结果，循环后据此决定是否放弃
        boolean faceChanged = faceMark != currentFaceKey;
        if (faceChanged) {
            Logger.log("变脸了  3333 uid = " + uid);
            return null;
        }

        try {
            // Frames are encoded into the temp path so that an incomplete file never sits at the
            // result path.
            OutputStream os = new FileOutputStream(resultTempPath);

            // Generate GIF
            encoder.start(os);
            encoder.setRepeat(0);
            encoder.setFrameRate(16.0f);

            for (int i = 0; i < nFrameCount; i++) {
                // Checked before each frame. The loop index is the key into the transform map, so
                // transform indices count frames from 0.
                faceChanged = faceMark != currentFaceKey;
                if (faceChanged) {
                    break;
                }
                // Get next frame
                decoder.advance();

                // Change frame image
                Bitmap frame = decoder.getFrame();

                //画的这个actionbean的id 需要和delay id一致
                Bitmap bitmap = drawFace(map.get(i), frame, gifyouFace);

                // Add frame to GIF
                encoder.addFrame(bitmap);
            }

            // A face change during the loop drops the partial output and returns null.
            if (faceChanged) {
                encoder.cancel();
                Logger.log("变脸了 44444 = " + uid);
                return null;
            }
            encoder.finish();
            os.flush();
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        Logger.log("genneategif end");
        // The rename takes a bare file name. resultPath is returned whatever renameSuccess is.
        boolean renameSuccess = FileUtils.rename(resultTempPath, uid + ".gif");
        Logger.log("renameSuccess = " + renameSuccess);
        return resultPath;
    }

    private FaceGifManager() {

    }

    /**
     * The holder class is loaded, and the instance built, on the first getInstance call.
     */
    private static class InstanceHolder {
        private static FaceGifManager instance = new FaceGifManager();
    }

    public static FaceGifManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Does nothing if a result GIF already exists. Unlike openGifyou, it never opens that GIF.
     */
    public void prepareGifyou(GifyouOperator operator) {
        Gifyou gifyou = operator.getGifyou();
        if (gifyou == null) {
            return;
        }
        File resultFile = new File(getResultGifPath(gifyou.uid));
        if (resultFile.exists()) {
            return;
        }
        File dir = new File(FaceGifManager.getUserPreviewDir(gifyou.uid));
        long fileCount = FileUtils.getFileCount(dir);
        // Two or more files are taken as the gif and txt pair being present, so the operator is
        // asked to update with that directory; otherwise it is handed the Gifyou again.
        if (fileCount >= 2) {
            operator.update(gifyou.uid, dir.getAbsolutePath());
        } else {
            operator.setGifyou(gifyou);
        }
    }

    /**
     * Results arrive through the AsyncTaskUtils callbacks. Each exit path removes the uid from
     * pendingCallbacks, so a later call for the same uid can start a new task.
     */
    public void generateAndOpen(Activity activity, String uid, String dir, GifyouOperator operator) {
        // A repeat request for a uid already in flight only replaces its operator. The running
        // task then opens with the newest operator and no second task starts.
        if (pendingCallbacks.containsKey(uid)) {
            pendingCallbacks.put(uid, operator);
            return;
        }
        pendingCallbacks.put(uid, operator);
        // The key is captured now, so a later setCurrentFaceKey is seen as a change both in the
        // background work and in onSuccess.
        long faceMark = currentFaceKey;
        AsyncTaskUtils.execute(new AsyncTaskUtils.Task<String>() {
            @Override
            public String doInBackground() {
                return generateResultGif(faceMark, uid, dir);
            }

            @Override
            public void onSuccess(String result) {
                // A face change after generation finished, or a null result, drops the request
                // without opening.
                if (faceMark != currentFaceKey || TextUtils.isEmpty(result)) {
                    Logger.log("结果 变脸 uid = " + uid + "faceMark = " + faceMark + " currentFaceKey = " + currentFaceKey);
                    pendingCallbacks.remove(uid);
                    return;
                }
                GifyouOperator operator = pendingCallbacks.remove(uid);
                if (operator != null && !TextUtils.isEmpty(result)) {
                    operator.open(activity, uid, result);
                }
            }

            // Cancel and failure only clear the pending entry, and no operator is told.
            @Override
            public void onCancel() {
                pendingCallbacks.remove(uid);
            }

            @Override
            public void onFail(Throwable t) {
                pendingCallbacks.remove(uid);
            }
        });
    }

    public long getCurrentFaceKey() {
        return currentFaceKey;
    }

    /**
     * Opens an existing result at once; otherwise it takes the same update or setGifyou path as
     * prepareGifyou.
     */
    public void openGifyou(Activity activity, GifyouOperator operator) {
        Gifyou gifyou = operator.getGifyou();
        if (gifyou == null) {
            return;
        }
        File resultFile = new File(getResultGifPath(gifyou.uid));
        if (resultFile.exists()) {
            operator.open(activity, gifyou.uid, resultFile.getAbsolutePath());
            return;
        }
        File dir = new File(FaceGifManager.getUserPreviewDir(gifyou.uid));
        long fileCount = FileUtils.getFileCount(dir);
        if (fileCount >= 2) {
            operator.update(gifyou.uid, dir.getAbsolutePath());
        } else {
            operator.setGifyou(gifyou);
        }
    }

    /**
     * Returns a new ARGB_8888 bitmap holding the frame with the face, then the mouth, drawn over
     * it. The face and mouth images are read from the files named by the face's addTime.
     */
    public Bitmap drawFace(final GifyouTransform transform, final Bitmap bitmap, GifyouFace face) {
        // No transform for this frame means the original frame is returned as is.
        if (transform == null) {
            return bitmap;
        }
        //0. 获取脸的bitmap
        Bitmap originFaceBitmap = BitmapFactory.decodeFile(getFacePath(face.getAddTime()));
        Bitmap mouthBitmap = BitmapFactory.decodeFile(getMouthPath(face.getAddTime()));


        //1. 脸的缩放matrix
        Matrix matrixFace = new Matrix();
        //scale
        float faceScale = transform.getWidth() / originFaceBitmap.getWidth();

        // Scaling matches the face to the transform width, with its bottom on transform.bottom and
        // centred on centerX. A 200x240 face at width 100 gives scale 0.5 and height 120, so
        // bottom 300 means top 180, and centerX 150 means left 100.
        float faceHeightOnScreen = originFaceBitmap.getHeight() * faceScale;
        float translateY = transform.getBottom() - faceHeightOnScreen;
        float translateX = transform.getCenterX() - transform.getWidth() / 2;
        // Pre-concatenation applies the last call first to face pixels: rotate, then scale, then
        // translate.
        matrixFace.preTranslate(translateX, translateY);//顶部中间的位
        // The rotation that follows pivots on the face bitmap's bottom centre (width/2, height),
        // so the face turns about its lower edge.
        matrixFace.preScale(faceScale, faceScale);

        //mat rotate
        matrixFace.preRotate(transform.getRotation(), originFaceBitmap.getWidth() / 2.0f, originFaceBitmap.getHeight());


        //2. 嘴的缩放位移
        Matrix matrixMouth = new Matrix();

        float mouthBaseHeight = mouthBitmap.getHeight();

        // The mouth starts from the full face matrix, so its offsets are in face bitmap pixels and
        // follow the same scale, rotation and position.
        matrixMouth.postConcat(matrixFace);//跟随脸旋转和位移
        // The offset moves the mouth down by 6% of its height per unit. A 50 px mouth with offset
        // 5 moves 15 px before the face scale.
        float mouthOffsetY = 0.6f * mouthBaseHeight * transform.getMouthOffset() / 10f;
        matrixMouth.preTranslate(face.mouthLeft, face.mouthTop + mouthOffsetY);


        //新建一个图层
        Bitmap targetBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

        // Drawing order sets the layering: the frame at the bottom, the face over it and the mouth
        // on top.
        Canvas canvas = new Canvas(targetBitmap);
        //帧图片
        canvas.drawBitmap(bitmap, 0, 0, null);
        //脸
        canvas.drawBitmap(originFaceBitmap, matrixFace, null);
        //嘴
        canvas.drawBitmap(mouthBitmap, matrixMouth, null);

        return targetBitmap;
    }
}
