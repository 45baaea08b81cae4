/*
 * Computes a file's MD5 by streaming it through a MessageDigest in 1 KB chunks and formatting the
 * 16-byte result as 32 lowercase hex characters. Any exception is printed and turns into a null
 * result.
 */
package com.dorbevan.mirror.minirom.digest;

import java.io.FileInputStream;
import java.security.MessageDigest;

/**
 * 取文件MD5值
 */
public class FileMd5Hasher {
    /**
     * 取得文件的MD5值
     * @param filepath 文件路径
     * @return 成功返回文件的MD5值, 字母全部为小写, 错误返回null
     */
    public static String fileMd5(String filepath) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(filepath);

            MessageDigest md = MessageDigest.getInstance("MD5");

            byte[] buffer = new byte[1024];
            int length = -1;
            while ((length = fis.read(buffer)) != -1) {
                md.update(buffer, 0, length);
            }

            // The finally block closes the stream again on every path, including failures before
            // this point.
            fis.close();

            byte[] b = md.digest();
            StringBuffer md5sb = new StringBuffer();
            for (int i = 0; i < b.length; i++) {
                int bt = b[i]&0xff;
                // Pads single-digit values, e.g. 0x05 becomes "05" rather than "5", keeping the
                // output at two characters per byte.
                if (bt < 16) {
                    md5sb.append("0");
                }
                md5sb.append(Integer.toHexString(bt));
            }
            return md5sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only after an exception was caught above.
        return null;
    }
}
