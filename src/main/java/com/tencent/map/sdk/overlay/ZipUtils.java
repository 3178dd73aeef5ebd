/*
 * Zip and deflate helpers built on java.util.zip. compressToZip writes a file or directory tree
 * into targetDir/<name>.zip, recursing through addToZip, which adds one entry per regular file at
 * maximum compression. unzip writes each entry of an archive below a folder, and inflate
 * decompresses a byte range in memory. Directories get no entry of their own, so empty directories
 * are not kept in the archive.
 */
package com.tencent.map.sdk.overlay;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.Deflater;
import java.util.zip.InflaterInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipError;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public final class ZipUtils {

    /**
     * Returns null when file is null or missing; otherwise returns the zip file, overwriting any
     * existing file of that name. targetDir must already exist or the FileOutputStream throws.
     */
    public static File compressToZip(File file, String targetDir) throws Exception {
        if (file == null || !file.exists()) {
            return null;
        }
        File zipFile = new File(targetDir, file.getName() + ".zip");
        ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFile));
        try {
            if (file.isDirectory()) {
                File[] listFiles = file.listFiles();
                for (File f : listFiles) {
                    // A subdirectory's name joins the prefix here too, so a/b/x.txt keeps its b.
                    addToZip(f, zos, f.isDirectory() ? file.getName() + File.separator + f.getName() : file.getName());
                }
            } else {
                // A single file is stored under its bare name with no folder prefix.
                addToZip(file, zos, null);
            }
            // finish writes the archive's central directory. The close in finally runs even when
            // adding an entry throws, and a partly written zip is then left on disk.
            zos.finish();
        } finally {
            zos.close();
        }
        return zipFile;
    }

    private static void addToZip(File sourceFile, ZipOutputStream zos, String dir) throws IOException {
        if (sourceFile != null && sourceFile.exists()) {
            if (!sourceFile.isDirectory()) {
                byte[] buffer = new byte[49152];
                FileInputStream is = new FileInputStream(sourceFile);
                try {
                    // Level and method are set before each entry, because they apply to entries
                    // started after the call.
                    zos.setLevel(Deflater.BEST_COMPRESSION);
                    zos.setMethod(ZipOutputStream.DEFLATED);
                    // Entry names join dir and the file name with File.separator, so dir logs/sub
                    // and file b.txt give logs/sub/b.txt.
                    String zipDirPathName = StringUtils.isEmpty(dir) ? sourceFile.getName() : (dir + File.separator) + sourceFile.getName();
                    ZipEntry entry = new ZipEntry(zipDirPathName);
                    zos.putNextEntry(entry);
                    while (true) {
                        int len = is.read(buffer);
                        if (len != -1) {
                            zos.write(buffer, 0, len);
                        } else {
                            zos.closeEntry();
                            return;
                        }
                    }
                } finally {
                    is.close();
                }
            } else {
                File[] fileArr = sourceFile.listFiles();
                for (File f : fileArr) {
                    // Subdirectories extend the prefix with their own name, while files in this
                    // directory keep dir unchanged.
                    addToZip(f, zos, f.isDirectory() ? StringUtils.isEmpty(dir) ? f.getName() : (dir + File.separator) + f.getName() : dir);
                }
            }
        }
    }

    public static void unzip(File zipFile, String folderPath) throws ZipException, IOException, ZipError {
        File desDir = new File(folderPath);
        if (!desDir.exists()) {
            // Creates the target folder and any missing parents. Entries are then written relative
            // to folderPath as given.
            desDir.mkdirs();
        }
        ZipFile zf = new ZipFile(zipFile);
        try {
            byte[] buffer = new byte[49152];
            Enumeration<?> entries = zf.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                String zipEntryName = entry.getName();
                // Entries whose name contains ../ are skipped entirely.
                if (zipEntryName == null || !zipEntryName.contains("../")) {
                    if (entry.isDirectory()) {
                        String dirstr = folderPath + File.separator + entry.getName();
                        // mkdir creates only the last level, so a directory entry whose parent is
                        // missing is not created. File entries below create their own parent
                        // directories.
                        new File(dirstr).mkdir();
                    } else {
                        InputStream in = zf.getInputStream(entry);
                        OutputStream out = null;
                        try {
                            String str = folderPath + File.separator + entry.getName();
                            File desFile = new File(str);
                            if (!desFile.exists()) {
                                File fileParentDir = desFile.getParentFile();
                                if (!fileParentDir.exists()) {
                                    fileParentDir.mkdirs();
                                }
                                desFile.createNewFile();
                            }
                            // FileOutputStream truncates an existing file, so an entry replaces
                            // any file already at that path.
                            out = new FileOutputStream(desFile);
                            while (true) {
                                int realLength = in.read(buffer);
                                // Copies in 48 KB chunks until read returns 0 or less.
                                if (realLength > 0) {
                                    out.write(buffer, 0, realLength);
                                } else {
                                    break;
                                }
                            }
                            out.flush();
                        } finally {
                            in.close();
                            if (out != null) {
                                out.close();
                            }
                        }
                    }
                }
            }
        } finally {
            zf.close();
        }
    }

    /* Inflates length bytes of input, starting after a 10-byte header. */
    public static byte[] inflate(byte[] input, int length) {
        // InflaterInputStream expects zlib-wrapped deflate data. The stream covers at most length
        // bytes starting at offset 10 and stops at the end of input.
        InflaterInputStream inf = new InflaterInputStream(new ByteArrayInputStream(input, 10, length));
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        while (true) {
            try {
                len = inf.read(buffer);
                if (len <= 0) {
                    break;
                }
                baos.write(buffer, 0, len);
            } catch (IOException e) {
                try {
                    inf.close();
                } catch (IOException e2) {
                }
                // Any read failure, such as corrupt data, closes the stream and returns null
                // instead of partial output.
                return null;
            }
        }
        try {
            inf.close();
        } catch (IOException e) {
        }
        byte[] result = baos.toByteArray();
        try {
            baos.close();
        } catch (IOException e) {
        }
        return result;
    }
}
