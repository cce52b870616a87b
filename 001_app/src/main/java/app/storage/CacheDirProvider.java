package app.storage;

import android.content.Context;

import app.crash.Logger2;

import java.io.File;

/**
 * The app's folder on shared storage for downloads (the sync zip, reports), built from the
 * storage path and package name that the Application captures at start-up.
 */
public final class CacheDirProvider {

    private CacheDirProvider() {
    }

    /** The folder's path, ending with a separator; the folder itself is not created here. */
    public static String getCacheDirPath() {
        return Logger2.externalStoragePath + File.separator + "Android" + File.separator + "data"
                + File.separator + Logger2.packageName + File.separator + "cache" + File.separator;
    }

    /** Empties the folder and creates it again. */
    public static void resetCache() {
        File dir = new File(getCacheDirPath());
        deleteContents(dir);
        dir.mkdirs();
    }

    /** Empties the app's internal cache folder. */
    public static void clearCache(Context context) {
        deleteContents(context.getCacheDir());
    }

    private static void deleteContents(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteContents(file);
            }
            file.delete();
        }
    }
}
