package unnamed;

import java.text.DecimalFormat;

/**
 * Writes a number of bytes in the largest unit that keeps it at 1 or more.
 */
public enum SizeFormatter
{
    INSTANCE;

    public final Formatter formatter = new Formatter();

    public static final class Formatter
    {
        private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

        public String format(long bytes)
        {
            double size = bytes;
            int unit = 0;
            while (size >= 1024 && unit < UNITS.length - 1)
            {
                size /= 1024;
                unit++;
            }
            return new DecimalFormat("0.#").format(size) + " " + UNITS[unit];
        }
    }
}
