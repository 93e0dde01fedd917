/*
 * Copies an entry from the app's assets to the filesystem, creating folders and recursing into
 * each asset folder while streaming each file through a 2 KB buffer. It also exposes a folder
 * under external storage that callers can use as a target.
 */
package app.facetracking;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class FaceAssetCopier {
    public static String dataDir = Environment.getExternalStorageDirectory() + File.separator + "facetracking";

    /**
     * A non-empty listing marks a folder, and an empty one is opened as a file, so an empty asset
     * folder fails to open and yields null. Results of nested calls are discarded, so the top call
     * still returns newPath when a child copy failed.
     */
    public static String copyAssets(Context context, String oldPath, String newPath) {
        try {
            String[] fileNames = context.getAssets().list(oldPath);
            if (fileNames.length > 0) {
                File file = new File(newPath);
                if (!file.exists()) {
                    file.mkdirs();
                }
                for (String fileName : fileNames) {
                    copyAssets(context, oldPath + "/" + fileName, newPath + "/" + fileName);
                }
            } else {
                InputStream is = context.getAssets().open(oldPath);
                FileOutputStream fos = new FileOutputStream(new File(newPath));
                byte[] buffer = new byte[2048];
                int byteCount = 0;
                while ((byteCount = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, byteCount);
                }
                fos.flush();
                is.close();
                fos.close();
            }
            return newPath;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
