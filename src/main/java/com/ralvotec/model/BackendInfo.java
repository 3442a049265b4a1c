/*
 * Holds the three addresses read from the backend's XML answer. JAXB fills the fields directly,
 * because access is by field and the class has no setters.
 */
package com.ralvotec.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The addresses the backend hands out for an account.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class BackendInfo
{
    /**
     * Read from the element with the same name as the field, and null when the answer lacks that
     * element.
     */
    private String gatewayUrl;
    private String serverFilesystemBrowserHost;
    /**
     * Kept as text, exactly as the answer gives it; no number is parsed here.
     */
    private String serverFilesystemBrowserPort;

    public String getGatewayUrl()
    {
        return gatewayUrl;
    }

    public String getServerFilesystemBrowserHost()
    {
        return serverFilesystemBrowserHost;
    }

    public String getServerFilesystemBrowserPort()
    {
        return serverFilesystemBrowserPort;
    }
}
