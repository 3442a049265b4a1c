package com.ralvotec.model;

/**
 * A category of backed up files; QuotaMonitor keeps a list of them.
 */
public class CategoryInfo
{
}
