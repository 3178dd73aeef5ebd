package com.peldelia.emp.client.uitl;

import com.peldelia.emp.client.manager.AppManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads files on disk and, for paths starting with "assets://", from the APK's assets.
 */
public class FileUtil {

    public static final String ASSETS = "assets://";

    public static boolean isFileExist(String path) {
        if (path == null) return false;
        if (path.startsWith(ASSETS)) {
            try (InputStream in = open(path)) {
                return true;
            } catch (IOException e) {
                return false;
            }
        }
        // For disk paths, only regular files count; a directory with that name gives false.
        return new File(path).isFile();
    }

    /** The whole file, or null when it is missing or cannot be read. */
    public static byte[] read(String path) {
        if (path == null) return null;
        try (InputStream in = open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
            return out.toByteArray();
        } catch (IOException e) {
            // A missing file and a read error both give null, so callers cannot tell them apart.
            return null;
        }
    }

    private static InputStream open(String path) throws IOException {
        if (path.startsWith(ASSETS)) {
            return AppManager.getApp().getAssets().open(path.substring(ASSETS.length()));
        }
        return new FileInputStream(path);
    }
}
