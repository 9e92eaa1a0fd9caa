package com.velnenor.fontselector.util;

import android.content.res.AssetManager;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies font files to the user font file.
 */
public final class FileCopyUtil {

    /** Size of the copy buffer. */
    private static final int BUFFER_SIZE = 8192;

    private FileCopyUtil() {
    }

    /**
     * Copy a file.
     * @param srcPath path of the file to copy
     * @param dstPath path of the copy
     * @return true when every byte was written, false on any failure
     */
    public static boolean copyFile(final String srcPath, final String dstPath) {
        try (InputStream in = new FileInputStream(srcPath)) {
            copyStream(in, dstPath);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Copy an asset file.
     * @param assetPath asset path of the file to copy
     * @param dstPath path of the copy
     * @param assets asset manager holding the file
     * @return true when every byte was written, false on any failure
     */
    public static boolean copyAssetFile(final String assetPath, final String dstPath,
            final AssetManager assets) {
        try (InputStream in = assets.open(assetPath)) {
            copyStream(in, dstPath);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Write a stream to a file.
     * @param in stream to copy
     * @param dstPath path of the copy
     * @throws IOException on a read or write failure
     */
    private static void copyStream(final InputStream in, final String dstPath)
            throws IOException {
        try (OutputStream out = new FileOutputStream(dstPath)) {
            byte[] buffer = new byte[BUFFER_SIZE];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
        }
    }
}
