package com.alnora.util;

import com.alnora.exception.NoSpaceException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {

    /**
     * Writes bytes to file, replacing its content. Throws NoSpaceException, and writes nothing,
     * when the file's directory has less usable space than bytes; other write errors are only
     * printed.
     */
    public static void saveFile(File file, byte[] bytes) {
        File dir = file.getAbsoluteFile().getParentFile();
        if (dir.getUsableSpace() < bytes.length) {
            throw new NoSpaceException("no space for " + bytes.length + " bytes in " + dir);
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(bytes);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the stream to its end. The stream is left open for the caller to close.
     */
    public static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[DiskUtil.IO_BUFFER_SIZE];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }
}
