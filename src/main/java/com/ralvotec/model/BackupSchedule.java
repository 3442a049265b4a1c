/*
 * A mutable holder of the schedule's two flags and three times, read and written through plain
 * getters and setters. It checks no values itself, so a time beyond one day, or an interval whose
 * end comes before its start, is kept exactly as given.
 */
package com.ralvotec.model;

/**
 * When backups run: continuously, with an optional interval left out each day, or once a day.
 * Times are milliseconds after midnight.
 */
public class BackupSchedule
{
    /**
     * Each flag starts false and each time starts at 0, which is midnight, until a setter changes
     * it.
     */
    private boolean isContinuous;
    private boolean isExcludingInterval;
    /**
     * Milliseconds after midnight: 8:00 is 8 × 3,600,000 = 28,800,000.
     */
    private long startExcludingIntervalTime;
    private long endExcludingIntervalTime;
    /**
     * Also milliseconds after midnight: 14:30 is 14.5 × 3,600,000 = 52,200,000.
     */
    private long dailyTime;

    public boolean getIsContinuous()
    {
        return isContinuous;
    }

    public void setIsContinuous(boolean isContinuous)
    {
        this.isContinuous = isContinuous;
    }

    public boolean getIsExcludingInterval()
    {
        return isExcludingInterval;
    }

    public void setIsExcludingInterval(boolean isExcludingInterval)
    {
        this.isExcludingInterval = isExcludingInterval;
    }

    public long getStartExcludingIntervalTime()
    {
        return startExcludingIntervalTime;
    }

    public void setStartExcludingIntervalTime(long startExcludingIntervalTime)
    {
        this.startExcludingIntervalTime = startExcludingIntervalTime;
    }

    public long getEndExcludingIntervalTime()
    {
        return endExcludingIntervalTime;
    }

    public void setEndExcludingIntervalTime(long endExcludingIntervalTime)
    {
        this.endExcludingIntervalTime = endExcludingIntervalTime;
    }

    public long getDailyTime()
    {
        return dailyTime;
    }

    public void setDailyTime(long dailyTime)
    {
        this.dailyTime = dailyTime;
    }
}
