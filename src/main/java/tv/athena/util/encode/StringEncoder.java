/*
 * Converts bytes to lowercase hex and computes MD5 digests of files, strings and byte arrays.
 * Every digest method ends in toHex, giving 32 hex characters. fileMd5 streams the file through a
 * DigestInputStream, and fileMd5Safe wraps it to return an empty string instead of throwing.
 */
package tv.athena.util.encode;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StringEncoder {
    public StringEncoder() {
    }

    public static String toHex(byte[] buffer) {
        return buffer == null ? null : toHexRange(buffer, 0, buffer.length);
    }

    public static String toHexRange(byte[] buffer, int begin, int count) {
        // A negative begin or count gives null, and a count of 0 gives an empty string. If begin
        // plus count runs past the buffer, an exception is thrown.
        if (buffer != null && begin >= 0 && count >= 0) {
            StringBuilder builder = new StringBuilder(count * 2);

            for(int i = begin; i < begin + count; ++i) {
                // Masking with 255 reads the byte as unsigned, so -1 becomes ff rather than
                // ffffffff. Single digits such as a get a leading 0.
                String hex = Integer.toHexString(buffer[i] & 255);
                if (hex.length() == 1) {
                    hex = "0" + hex;
                }

                builder.append(hex);
            }

            return builder.toString();
        } else {
            return null;
        }
    }

    public static String fileMd5Safe(File f) {
        if (f == null) {
            return "";
        } else {
            try {
                return fileMd5(f);
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }
    }

    public static String fileMd5(File f) throws IOException {
        // A null or missing file returns null rather than throwing.
        if (f != null && f.exists()) {
            DigestInputStream dis = null;
            FileInputStream fis = null;
            String ret = null;

            try {
                MessageDigest md5 = MessageDigest.getInstance("MD5");
                fis = new FileInputStream(f);
                dis = new DigestInputStream(fis, md5);
                byte[] buffer = new byte[4096];

                // Reading through the stream feeds the digest
                while(dis.read(buffer) > 0) {
                }

                ret = toHex(dis.getMessageDigest().digest());
            } catch (NoSuchAlgorithmException e) {
                // If MD5 is unavailable, ret stays null and null is returned.
                e.printStackTrace();
            } finally {
                // Both streams are closed, and an IOException from reading or closing propagates
                // to the caller.
                if (fis != null) {
                    fis.close();
                }

                if (dis != null) {
                    dis.close();
                }

            }

            return ret;
        } else {
            return null;
        }
    }

    public static String stringMd5(String str) {
        // getBytes uses the platform default charset, so the digest of non-ASCII text depends on
        // it.
        return str == null ? null : bytesMd5(str.getBytes());
    }

    public static String bytesMd5(byte[] bytes) {
        if (bytes == null) {
            return null;
        } else {
            String result = null;

            try {
                MessageDigest md = MessageDigest.getInstance("MD5");
                md.update(bytes);
                byte[] digest = md.digest();
                result = toHex(digest);
            } catch (Throwable e) {
                e.printStackTrace();
            }

            return result;
        }
    }
}
