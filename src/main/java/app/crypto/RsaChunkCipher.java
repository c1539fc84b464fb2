/*
 * Encrypts bytes with an RSA public key supplied as X.509-encoded bytes. rsaEncryptChunked sends
 * input of at most one block straight to rsaEncrypt. Longer input is cut into blocks, each block
 * is encrypted by rsaEncrypt, and the ciphertexts are joined with PART_MARKER between them.
 */
package app.crypto;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.crypto.Cipher;

/**
 * RSA加密分块组件
 */
public class RsaChunkCipher {

    private static final int DEFAULT_BUFFER_SIZE = 2048;

    /**
     * Largest plaintext per RSA call; with PKCS#1 v1.5 padding a 2048-bit key takes at most 256 -
     * 11 = 245 bytes.
     */
    private static final int MAX_ENCRYPT_BLOCK = 245;

    // 分割消息的封包头
    // 该数据将原文换分成数节,再使用RSA公钥加密
    public static final byte[] PART_MARKER = "#PART#".getBytes();


    /**
     * Builds the key and a new cipher on every call, so the chunked path parses the key again for
     * each block; each ciphertext is as long as the key's modulus.
     */
    public static byte[] rsaEncrypt(byte[] data, byte[] publicKeyBytes) throws Exception {
        X509EncodedKeySpec spec = new X509EncodedKeySpec(publicKeyBytes);
        KeyFactory factory = KeyFactory.getInstance("RSA");
        PublicKey key = factory.generatePublic(spec);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher.doFinal(data);
    }


    /**
     * 分块加密
     */
    public static byte[] rsaEncryptChunked(byte[] data, byte[] publicKeyBytes) throws Exception {

        int counter = 0;
        int index = 0;
        int length = data.length;
        if (length <= MAX_ENCRYPT_BLOCK) {
            return rsaEncrypt(data, publicKeyBytes);
        }
        List<Byte> resultList = new ArrayList<>(DEFAULT_BUFFER_SIZE);

        // 待加密的原文分块
        byte[] individualSrcByte = new byte[MAX_ENCRYPT_BLOCK];
        for (int i = 0; i < length; i++) {
            individualSrcByte[index] = data[i];
            index++;
            if (index == MAX_ENCRYPT_BLOCK || i == length - 1) {
                counter++;
                // The marker goes before every block except the first, so n blocks give n - 1
                // markers.
                if (counter != 1) {
                    // 大于1片的时候，增加封包头
                    for (byte b : PART_MARKER) {
                        resultList.add(b);
                    }
                }

                byte[] encrypted = rsaEncrypt(individualSrcByte, publicKeyBytes);
                for (byte chari : encrypted) {
                    resultList.add(chari);
                }

                if (i == length - 1) {
                    individualSrcByte = null;
                } else {
                    // Sizes the next buffer to what remains, so the last block holds no trailing
                    // zeros. For 500 bytes the blocks are 245, 245 and 10, giving cipher1 + marker
                    // + cipher2 + marker + cipher3.
                    individualSrcByte = new byte[MAX_ENCRYPT_BLOCK > length - i - 1 ? length - i - 1 : MAX_ENCRYPT_BLOCK];
                }
                index = 0;
            }
        }
        byte[] encryptedResult = new byte[resultList.size()];
        int i = 0;
        Iterator<Byte> iterator = resultList.iterator();
        while (iterator.hasNext()) {
            encryptedResult[i] = iterator.next();
            i++;
        }
        return encryptedResult;
    }
}
