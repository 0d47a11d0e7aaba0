/*
 * Compresses one file into a single-entry ZIP and removes the original. compress_file checks the
 * source, has compress_with_zip stream it into output_path plus .tmp at the best compression
 * level, renames that temp file onto output_path, and then deletes the source. It logs under the
 * HeapDump tag and returns false at the first failed step. A finally block deletes the temp file
 * whenever the whole sequence did not succeed, so a half-written archive is not left under the
 * temp name.
 */
package com.ixtefen.game.kgtw.wukong;

import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FileCompressor {
    private static final String TAG = "HeapDump";

    /**
     * 压缩级别: 9(最高压缩率,速度最慢) -> 1(低压缩率,速度最快)
     */
    private static final int COMPRESSION_LEVEL = Deflater.BEST_COMPRESSION;

    /**
     * 缓冲区大小，增大可提高性能，但会占用更多内存
     */
    private static final int BUFFER_SIZE = 4 * 1024 * 1024; // 4MB

    /**
     * 使用ZIP格式压缩文件，成功后删除源文件
     *
     * @param input_path  输入文件路径
     * @param output_path 输出文件路径
     *
     * @return true if success
     */
    public static boolean compress_file(final String input_path, final String output_path) {
        final File source_file = new File(input_path);
        File temp_file = null;
        boolean success = false;

        try {
            // 检查源文件
            if (!source_file.exists() || !source_file.isFile()) {
                Log.e(TAG, "Source file does not exist or is not a valid file: " + input_path);
                return false;
            }

            // 创建临时文件路径
            temp_file = new File(output_path + ".tmp");
            final File final_output_file = new File(output_path);

            if (!compress_with_zip(source_file, temp_file, COMPRESSION_LEVEL)) {
                Log.e(TAG, "Compression process failed for file: " + input_path);
                return false;
            }

            // 将临时文件重命名为最终输出文件
            if (!rename_file(temp_file, final_output_file)) {
                Log.e(TAG, "Failed to rename temporary compressed file to final name");
                return false;
            }

            // 删除原始文件
            if (!delete_file(source_file)) {
                Log.e(TAG, "Failed to delete the original source file after compression");
                return false;
            }

            Log.i(TAG, "File compressed successfully: " + input_path + " -> " + output_path);
            success = true;
            return true;

        } finally {
            // 确保在错误情况下清理临时文件
            if (!success) {
                clean_up_temp_file(temp_file);
            }
        }
    }

    /**
     * 使用ZIP格式压缩文件
     *
     * @param source_file 源文件
     * @param target_file 目标压缩文件
     * @param comp_level  压缩级别
     *
     * @return true if success
     */
    private static boolean compress_with_zip(final File source_file, final File target_file, final int comp_level) {
        FileInputStream fis = null;
        ZipOutputStream zos = null;
        boolean success = false;

        try {
            fis = new FileInputStream(source_file);
            final FileOutputStream fos = new FileOutputStream(target_file);
            zos = new ZipOutputStream(fos);
            zos.setLevel(comp_level);

            // 创建zip条目
            final ZipEntry zip_entry = new ZipEntry(source_file.getName());
            zos.putNextEntry(zip_entry);

            final byte[] buffer = new byte[BUFFER_SIZE];
            int len;
            // Copies in chunks of up to BUFFER_SIZE until read returns -1 at end of file; an empty
            // source yields an entry with no data.
            while ((len = fis.read(buffer)) != -1) {
                zos.write(buffer, 0, len);
            }

            zos.closeEntry();
            success = true;
            // Logs the uncompressed size of the source.
            Log.i(TAG, "ZIP compression completed. Original: " +
                    source_file.length() + " bytes.");

        } catch (final IOException e) {
            Log.e(TAG, "Fatal error during ZIP compression: " + e.getMessage());
        } finally {
            // 关闭流
            if (zos != null) {
                try {
                    // Closing the ZipOutputStream writes the archive's closing records and also
                    // closes the FileOutputStream it wraps, so the temp file is complete only
                    // after this.
                    zos.close();
                } catch (final IOException e) {
                    Log.e(TAG, "Error closing ZipOutputStream: " + e.getMessage());
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (final IOException e) {
                    Log.e(TAG, "Error closing FileInputStream: " + e.getMessage());
                }
            }
        }

        return success;
    }

    /**
     * 安全关闭可关闭资源
     */
    private static void close_quietly(final Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (final IOException e) {
                Log.w(TAG, "Error closing resource: " + e.getMessage());
            }
        }
    }

    /**
     * 重命名文件
     */
    private static boolean rename_file(final File from, final File to) {
        if (from == null || !from.exists()) {
            Log.e(TAG, "Source file for renaming is invalid or does not exist");
            return false;
        }

        // 如果目标文件已存在，先删除
        if (to.exists() && !to.delete()) {
            Log.e(TAG, "Existing target file could not be deleted before renaming: " + to.getAbsolutePath());
            return false;
        }

        // renameTo returns false rather than throwing when it fails, e.g. across file systems, and
        // compress_file then treats the step as failed.
        return from.renameTo(to);
    }

    /**
     * 删除文件
     */
    private static boolean delete_file(final File file) {
        if (file == null) {
            Log.e(TAG, "File to delete is null");
            return false;
        }

        if (!file.delete()) {
            Log.e(TAG, "Failed to delete file: " + file.getAbsolutePath());
            return false;
        }

        return true;
    }

    /**
     * 清理临时文件
     */
    private static void clean_up_temp_file(final File temp_file) {
        // Null means compress_file returned before a temp path was set, e.g. when the source was
        // missing.
        if (temp_file != null && temp_file.exists()) {
            if (!temp_file.delete()) {
                Log.w(TAG, "Warning: Temporary file could not be cleaned up: " + temp_file.getAbsolutePath());
            }
        }
    }
}
