/*
 * Acts as a single shared cipher that hands both encryption and decryption to a keyed cipher built
 * once from a fixed key.
 */
package unnamed;

public enum DigitKeyCipher implements Cipher
{
    INSTANCE;
    /**
     * Because this is a compile-time constant, it is already set while INSTANCE is being built; a
     * non-constant static field would still be unset at that point.
     */
    private static final int DIGIT_COUNT = 20;
    private final String digitKey = buildDigitKey();
    private final Cipher cipher = new KeyedCipher(digitKey);

    private String buildDigitKey()
    {
        StringBuilder out = new StringBuilder("");
        // Concatenates the decimal numbers 0 to DIGIT_COUNT-1: ten one-digit and ten two-digit
        // numbers, 30 characters in all.
        for (int i = 0; i < DIGIT_COUNT; i++)
        {
            out.append(i);
        }
        return out.toString();
    }

    @Override
    public String encrypt(String raw)
    {
        return cipher.encrypt(raw);
    }

    @Override
    public String decrypt(String encrypted)
    {
        return cipher.decrypt(encrypted);
    }
}
