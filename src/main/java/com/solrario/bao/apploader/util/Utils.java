/*
 * File helpers for the PDF screens.
 */
package com.solrario.bao.apploader.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Utils {

    /**
     * Writes the bytes to the file named fileName under the folder filePath, replacing any earlier
     * one, and returns that file.
     */
    public static File bytesToFile(byte[] bytes, String filePath, String fileName) throws IOException {
        File dir = new File(filePath);
        dir.mkdirs();
        File file = new File(dir, fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }
}
