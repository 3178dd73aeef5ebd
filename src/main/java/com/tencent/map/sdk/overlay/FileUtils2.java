/*
 * Static helpers for raw I/O on Android: reading a stream into a byte array, copying between
 * streams, creating directories, opening readable files, closing without errors, recycling bitmaps
 * and deleting a directory tree without recursion. Failures are reported through return values
 * (null, -1 or false) instead of being thrown. readBytes and copy leave the streams they are given
 * open, so the caller must close them.
 */
package com.tencent.map.sdk.overlay;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Set;
import java.util.Stack;

public final class FileUtils2 {

    /**
     * Returns null for a null stream or when a read throws. Otherwise it returns the whole
     * remaining content, read in 4096-byte chunks until read returns -1. An empty stream gives an
     * empty array, not null.
     */
    public static byte[] readBytes(InputStream is) {
        byte[] result = null;
        if (is != null) {
            ByteArrayOutputStream os = null;
            try {
                os = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                while (true) {
                    int readCount = is.read(buf, 0, 4096);
                    if (readCount != -1) {
                        os.write(buf, 0, readCount);
                    } else {
                        os.flush();
                        result = os.toByteArray();
                        break;
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                closeQuietly(os);
            }
        }
        return result;
    }

    /**
     * Returns the number of bytes copied, or -1 if from is null or a read or write throws
     * IOException; bytes written before the failure stay in to. A read that returns 0 also ends
     * the copy.
     */
    public static final long copy(InputStream from, OutputStream to) {
        if (from == null) {
            return -1L;
        }
        try {
            byte[] buffer = new byte[4096];
            long total = 0;
            while (true) {
                int readCount = from.read(buffer);
                if (readCount <= 0) {
                    return total;
                }
                to.write(buffer, 0, readCount);
                total += readCount;
            }
        } catch (IOException e) {
            return -1L;
        }
    }

    /**
     * True when dir already is a directory or mkdirs creates it. A plain file at that path is
     * deleted first so the directory can take its place.
     */
    public static boolean ensureDirectory(String dir) {
        if (TextUtils.isEmpty(dir)) {
            return false;
        }
        try {
            File file = new File(dir);
            if (file.exists() && file.isDirectory()) {
                return true;
            }
            if (file.exists() && file.isFile()) {
                file.delete();
            }
            return file.mkdirs();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns a FileInputStream only for an existing, readable regular file and null otherwise.
     * The caller owns the stream and must close it.
     */
    public static final InputStream openInputStream(String path) {
        if (!TextUtils.isEmpty(path)) {
            try {
                File file = new File(path);
                if (file.exists() && file.isFile() && file.canRead()) {
                    return new FileInputStream(file);
                }
                return null;
            } catch (IOException e) {
                return null;
            }
        }
        return null;
    }

    public static final void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }
    }

    public static void recycleBitmap(Bitmap bmp) {
        if (bmp != null && !bmp.isRecycled()) {
            bmp.recycle();
        }
    }

    /**
     * Deletes without recursion. A directory stays on the stack until a later pass finds it empty
     * or has already listed it once; it is then deleted and popped, so an entry that cannot be
     * deleted does not keep it there. Files are deleted as they are found and subdirectories are
     * pushed. Returns true for any non-empty path.
     */
    public static boolean deleteRecursively(String source) {
        if (TextUtils.isEmpty(source)) {
            return false;
        }
        Stack<String> stack = new Stack<>();
        Set<String> listed = new HashSet<>();
        stack.push(source);
        while (!stack.isEmpty()) {
            String current = stack.peek();
            File file = new File(current);
            if (!file.exists()) {
                stack.pop();
            } else if (!file.isDirectory()) {
                file.delete();
                stack.pop();
            } else {
                File[] files = file.listFiles();
                // listed.add returns false the second time a directory is peeked, after its
                // children were handled. Take directory a holding file f and empty subdirectory b:
                // the first pass deletes f and pushes b, b is empty and removed, then a is peeked
                // again and deleted.
                if (files == null || files.length == 0 || !listed.add(current)) {
                    file.delete();
                    stack.pop();
                } else {
                    for (File f : files) {
                        if (f.isDirectory()) {
                            stack.push(f.getAbsolutePath());
                        } else {
                            f.delete();
                        }
                    }
                }
            }
        }
        return true;
    }
}
