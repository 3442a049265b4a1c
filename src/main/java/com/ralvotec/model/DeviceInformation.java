package com.ralvotec.model;

import javax.xml.bind.annotation.XmlTransient;

/**
 * A device with its name and the bytes it uses, marked when it is this machine or the sync machine.
 */
public class DeviceInformation extends Device
{
    private String machineName;
    private long usedSpace;
    @XmlTransient
    private boolean currentMachine;
    @XmlTransient
    private boolean syncMachine;

    public String getMachineName()
    {
        return machineName;
    }

    public long getUsedSpace()
    {
        return usedSpace;
    }

    public boolean isCurrentMachine()
    {
        return currentMachine;
    }

    public void setCurrentMachine(boolean currentMachine)
    {
        this.currentMachine = currentMachine;
    }

    public boolean isSyncMachine()
    {
        return syncMachine;
    }

    public void setSyncMachine(boolean syncMachine)
    {
        this.syncMachine = syncMachine;
    }
}
