/*
 * Reads a whole file from a directory as UTF-8 text, returning an empty string on any IOException,
 * including a file that does not exist.
 */
package com.alipay.b.a.a.a;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 日志读取
 *
 */
public final class b {

//	读取目录下日志文件的内容
    public static String a(String dir, String fileName) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        try {
            InputStream in = new FileInputStream(new File(dir, fileName));
            try {
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            } finally {
                in.close();
            }
            // Decoding only after all chunks are collected keeps a multi-byte character intact
            // even when it is split across two 4096-byte reads.
            return out.toString("UTF-8");
        } catch (IOException exp) {
            return "";
        }
    }
}
