package com.ralvotec.behavior.settings;

import java.io.File;

/**
 * Where a settings database lies, how it is created, and the statements that read and write it.
 */
public interface DatabaseConfig
{
    String getDatabaseName();

    String getInsertStatement();

    String getUpdateStatement();

    String getRetrieveQuery();

    File getDatabaseFile();

    File getCreateScript();
}
