/*
 * Static file helpers that work on plain paths: existence and size checks, locating the app file
 * directory, creating directories and files, zipping a single file, and reading or writing UTF-8
 * text. Most report failure by returning false, but getStringFromFile and saveFile let the
 * exception reach the caller.
 */
package com.belmeno.tgpatask.transceivertool.util;

import android.content.Context;

import com.belmeno.tgpatask.transceivertool.constant.ConfigConsts;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FileUtil {

    public static boolean checkFileExsits(String path) {
        // A null path gives false instead of throwing.
        return path != null && new File(path).exists();
    }

    public static long getFileSize(String path) {
        // File.length returns 0 for a missing file, so 0 does not prove the file is empty.
        return new File(path).length();
    }

    /**
     * 应用的外部文件目录，不可用时退回内部文件目录
     */
    public static String getExFileDir(Context context) {
        // Returns null when external storage is unavailable, hence the fallback below.
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }

    public static boolean createDirs(String path) {
        File dir = new File(path);
        // mkdirs returns false when the directory already exists, so isDirectory makes an existing
        // directory count as success; a regular file at the path still gives false.
        return dir.mkdirs() || dir.isDirectory();
    }

    /**
     * 把文件src压缩为dstZip，压缩包内只有这一个文件
     */
    public static boolean compress(String src, String dstZip) {
        File srcFile = new File(src);
        try (InputStream in = new FileInputStream(srcFile);
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(dstZip))) {
            // The entry is named by the file name only, so the zip holds no parent folders.
            out.putNextEntry(new ZipEntry(srcFile.getName()));
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            out.closeEntry();
            return true;
        } catch (Exception e) {
            LogUtil.e(ConfigConsts.LOG_TAG, String.format("compress failed:%s", e.toString()));
            // Removes a half-written zip; this also runs when src cannot be opened, deleting any
            // file already at dstZip.
            deleteFile(dstZip);
            return false;
        }
    }

    public static boolean deleteFile(String path) {
        // False when the file is missing or is a non-empty directory.
        return new File(path).delete();
    }

    public static String getStringFromFile(String path) throws Exception {
        // Reads the whole file into memory.
        return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
    }

    public static void saveFile(String path, String content) throws Exception {
        // Overwrites any existing file and does not create missing parent directories.
        try (OutputStream out = new FileOutputStream(path)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
    }

    public static boolean createFile(String path) {
        File file = new File(path);
        try {
            File parent = file.getParentFile();
            if (parent != null) {
                // The result of mkdirs is ignored; if the parent cannot be made, createNewFile
                // throws, and the catch returns false.
                parent.mkdirs();
            }
            // An existing file counts as success and its content is left untouched.
            return file.exists() || file.createNewFile();
        } catch (Exception e) {
            LogUtil.e(ConfigConsts.LOG_TAG, String.format("create file failed:%s", e.toString()));
            return false;
        }
    }
}
