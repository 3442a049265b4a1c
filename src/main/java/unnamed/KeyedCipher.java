package unnamed;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.spec.SecretKeySpec;

/**
 * AES under a key made from the given text, with Base64 text out. The same text always gives the
 * same output, so stored rows can be found by their encrypted key.
 */
public class KeyedCipher implements Cipher
{
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
    private final SecretKeySpec key;

    public KeyedCipher(String key)
    {
        try
        {
            this.key = new SecretKeySpec(MessageDigest.getInstance("SHA-256")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), "AES");
        }
        catch (GeneralSecurityException ex)
        {
            throw new IllegalStateException(ex);
        }
    }

    @Override
    public String encrypt(String raw)
    {
        return Base64.getEncoder().encodeToString(apply(javax.crypto.Cipher.ENCRYPT_MODE,
                raw.getBytes(StandardCharsets.UTF_8)));
    }

    @Override
    public String decrypt(String encrypted)
    {
        return new String(apply(javax.crypto.Cipher.DECRYPT_MODE, Base64.getDecoder().decode(encrypted)),
                StandardCharsets.UTF_8);
    }

    private byte[] apply(int mode, byte[] input)
    {
        try
        {
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance(TRANSFORMATION);
            cipher.init(mode, key);
            return cipher.doFinal(input);
        }
        catch (GeneralSecurityException ex)
        {
            throw new IllegalStateException(ex);
        }
    }
}
