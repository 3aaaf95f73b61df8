package localserver;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;

import shared.util.Crypto;

/**
 * Part of the local replacement server: encrypts the VPN server list as the app's VPN screen reads
 * it, "encrypted list:IV" in hex: the list encrypted with the app's cipher (shared.util.Crypto)
 * under its config key, then the random IV.
 */
class VpnListCipher {
    private static final byte[] KEY = "YOUR_CONFIG_DECRYPTION_KEY".getBytes(StandardCharsets.UTF_8);

    static byte[] encrypt(byte[] list) throws java.io.IOException {
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            return (hex(Crypto.cipher(Cipher.ENCRYPT_MODE, KEY, iv).doFinal(list)) + ":" + hex(iv)).getBytes(StandardCharsets.US_ASCII);
        } catch (Exception e) {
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
