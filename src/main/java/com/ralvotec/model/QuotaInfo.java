package com.ralvotec.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The account's storage: the bytes in use, the limit, and the devices that use it.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class QuotaInfo
{
    private long usedQuota;
    private long quotaLimit;
    @XmlElement(name = "device")
    private List<DeviceInformation> devices = new ArrayList<>();

    public List<DeviceInformation> getDevices()
    {
        return devices;
    }

    public long getUsedQuota()
    {
        return usedQuota;
    }

    public long getQuotaLimit()
    {
        return quotaLimit;
    }
}
