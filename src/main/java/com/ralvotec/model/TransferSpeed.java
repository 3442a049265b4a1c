package com.ralvotec.model;

import java.util.Arrays;

/**
 * The steps of the transfer speed limit, in bytes per second; 0 is no limit.
 */
public enum TransferSpeed
{
    KB_128(128 * 1024L, "128 KB/s"),
    KB_256(256 * 1024L, "256 KB/s"),
    KB_512(512 * 1024L, "512 KB/s"),
    MB_1(1024 * 1024L, "1 MB/s"),
    MB_2(2 * 1024 * 1024L, "2 MB/s"),
    MB_5(5 * 1024 * 1024L, "5 MB/s"),
    MB_10(10 * 1024 * 1024L, "10 MB/s"),
    UNLIMITED(0, "Unlimited");

    private final long bytesPerSecond;
    private final String label;

    TransferSpeed(long bytesPerSecond, String label)
    {
        this.bytesPerSecond = bytesPerSecond;
        this.label = label;
    }

    /**
     * The step of the given limit; a limit that is no step means no limit.
     */
    public static TransferSpeed of(long bytesPerSecond)
    {
        return Arrays.stream(values()).filter(speed -> speed.bytesPerSecond == bytesPerSecond)
                .findFirst().orElse(UNLIMITED);
    }

    public long getBytesPerSecond()
    {
        return bytesPerSecond;
    }

    @Override
    public String toString()
    {
        return label;
    }
}
