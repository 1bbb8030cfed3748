package com.alnora.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtil {
    private static final int BUFFER_SIZE = 1024;

    /**
     * 解压缩一个文件
     *
     * @param zipFile 压缩文件
     * @param folderPath 解压缩的目标目录
     */
    public static void unzip(File zipFile, File folderPath) throws IOException {
        // One buffer is reused for every entry.
        byte data[] = new byte[BUFFER_SIZE];
        ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile), BUFFER_SIZE));
        ZipEntry entry;
        try {
            while ((entry = zis.getNextEntry()) != null) {
                // Directory entries are skipped; a file entry's folders are made as it is written.
                if (entry.isDirectory()) {
                    continue;
                }
                // The prefix check below adds a trailing separator, so a sibling such as
                // /x/out2 does not count as inside /x/out.
                File outFile = new File(folderPath, entry.getName());
                // skip entries that would be written outside the target directory
                if (!outFile.getCanonicalPath().startsWith(folderPath.getCanonicalPath() + File.separator)) {
                    continue;
                }
                outFile.getParentFile().mkdirs();
                FileOutputStream fos = new FileOutputStream(outFile);
                BufferedOutputStream bos = new BufferedOutputStream(fos, BUFFER_SIZE);
                try {
                    int count;
                    // read returns -1 at the end of the current entry, not the end of the
                    // archive.
                    while ((count = zis.read(data, 0, BUFFER_SIZE)) != -1) {
                        bos.write(data, 0, count);
                    }
                    zis.closeEntry();
                } finally {
                    // close runs even when flush fails, so the file is always released.
                    try {
                        bos.flush();
                    } finally {
                        bos.close();
                    }
                }
            }
        } finally {
            zis.close();
        }
    }
}
