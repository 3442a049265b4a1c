/*
 * A device identifier that JAXB writes straight into the field, because access is by field and
 * there is no setter.
 */
package com.ralvotec.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * A machine registered on the account.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Device
{
    private String identifier;

    public String getIdentifier()
    {
        return identifier;
    }
}
