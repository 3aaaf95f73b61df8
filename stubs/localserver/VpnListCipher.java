package localserver;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Part of the local replacement server: encrypts the VPN server list as the app's VPN screen reads
 * it, "R:K" in hex, R the list encrypted with AES/CBC/PKCS5Padding under the SHA-256 of the app's
 * config key, K the random IV.
 */
class VpnListCipher {
    private static final byte[] KEY = "YOUR_CONFIG_DECRYPTION_KEY".getBytes(StandardCharsets.UTF_8);

    static byte[] encrypt(byte[] list) throws java.io.IOException {
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(KEY), "AES"),
                    new IvParameterSpec(iv));
            return (hex(cipher.doFinal(list)) + ":" + hex(iv)).getBytes(StandardCharsets.US_ASCII);
        } catch (GeneralSecurityException e) {
            throw new java.io.IOException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder out = new StringBuilder();
        for (byte b : bytes) {
            out.append(String.format("%02x", b));
        }
        return out.toString();
    }
}
