/*
 * Opens a SQLite file over one JDBC connection, can build its tables from a script, and runs
 * statements on it. executeUpdate and execute are synchronized on the instance, and SelectQuery
 * takes the same lock around prepare, so uses of the connection run one at a time. execute turns
 * auto-commit off for the steps of a DatabaseTransaction and turns it back on whether they
 * succeed, refuse or throw, so single updates made later commit on their own again.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * A SQLite database file, used through one connection by one thread at a time.
 */
public class SqlDatabase
{
    private static final Logger LOGGER = LogManager.getLogger(SqlDatabase.class);

    private final String name;
    private final Connection connection;

    public SqlDatabase(String name, File databaseFile)
    {
        this.name = name;
        try
        {
            // Creating the parent folders first lets the connection make a new file under a folder
            // that does not exist yet. mkdirs does nothing when the folders already exist.
            databaseFile.getAbsoluteFile().getParentFile().mkdirs();
            connection = DriverManager.getConnection("jdbc:sqlite:" + databaseFile.getPath());
        }
        catch (SQLException ex)
        {
            throw new IllegalStateException("Could not open database " + name, ex);
        }
    }

    /**
     * Creates the database by running the statements of its create script.
     */
    public SqlDatabase(String name, File databaseFile, File createScript) throws SQLException
    {
        this(name, databaseFile);
        try (Statement statement = connection.createStatement())
        {
            // The script is cut at each semicolon, so every statement must end with one and
            // contain none. The blank piece after the last semicolon is skipped.
            for (String sql : Files.readString(createScript.toPath()).split(";"))
            {
                if (!sql.isBlank())
                {
                    statement.executeUpdate(sql);
                }
            }
        }
        catch (IOException ex)
        {
            // A script that can't be read reaches the caller as a SQLException, the only checked
            // exception this constructor declares.
            throw new SQLException("Could not read " + createScript, ex);
        }
    }

    public synchronized int executeUpdate(String sql, List<String> parameters) throws SQLException
    {
        try (PreparedStatement statement = prepare(sql, parameters))
        {
            return statement.executeUpdate();
        }
    }

    /**
     * Commits when every step returned true, else rolls back.
     */
    public synchronized boolean execute(DatabaseTransaction transaction) throws SQLException
    {
        // Steps that call executeUpdate on this database take the lock again from the same thread,
        // which Java allows, and run inside this open transaction.
        connection.setAutoCommit(false);
        try
        {
            for (DatabaseTransaction.Step step : transaction.getSteps())
            {
                if (!step.run())
                {
                    LOGGER.warn("{} rolled back on {}", transaction.getName(), name);
                    // A step that returns false undoes all the earlier steps' updates, and the
                    // caller gets false rather than an exception.
                    connection.rollback();
                    return false;
                }
            }
            connection.commit();
            return true;
        }
        catch (SQLException | RuntimeException ex)
        {
            // An exception also undoes every step. It is then rethrown unchanged, so the caller
            // sees the first cause.
            connection.rollback();
            throw ex;
        }
        finally
        {
            // Restoring auto-commit in finally covers commit, refusal and exception alike.
            connection.setAutoCommit(true);
        }
    }

    /**
     * The caller closes the statement, and holds this database's lock while it uses it.
     */
    PreparedStatement prepare(String sql, List<String> parameters) throws SQLException
    {
        PreparedStatement statement = connection.prepareStatement(sql);
        for (int i = 0; i < parameters.size(); i++)
        {
            // Here the list's first element binds to the first ?. Every value is bound as a
            // string.
            statement.setString(i + 1, parameters.get(i));
        }
        return statement;
    }
}
