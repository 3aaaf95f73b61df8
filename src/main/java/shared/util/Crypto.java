/*
 * Builds AES/CBC/PKCS5Padding ciphers whose key is hashed first, so key bytes of any length give
 * the 32 bytes AES-256 needs. decrypt is a one-shot use of cipher; callers needing encryption or
 * streaming take the Cipher from cipher and drive it themselves. The IV must be 16 bytes, the AES
 * block size, or init throws.
 */
package shared.util;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** AES/CBC/PKCS5Padding; the AES-256 key is the SHA-256 digest of the key bytes given. */
public class Crypto {

    public static byte[] decrypt(byte[] data, byte[] key, byte[] iv) throws Exception {
        // doFinal checks and strips the padding, so a wrong key or IV usually ends in a
        // BadPaddingException.
        return cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(data);
    }

    /** The cipher set up for the mode (Cipher.ENCRYPT_MODE or DECRYPT_MODE). */
    public static Cipher cipher(int mode, byte[] key, byte[] iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(key), "AES"), new IvParameterSpec(iv));
        return cipher;
    }
}
