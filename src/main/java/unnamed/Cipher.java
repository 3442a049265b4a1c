/*
 * Converts between raw text and its encrypted string form.
 */
package unnamed;

public interface Cipher
{
    String encrypt(String raw);

    String decrypt(String encrypted);
}
