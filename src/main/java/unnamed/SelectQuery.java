/*
 * Runs one SQL query and keeps its rows, each a map from column label to value, for reading
 * through getRows after execute. Parameters are bound as strings by SqlDatabase.prepare, and the
 * read holds the database's lock, as prepare requires. The same object can be executed again: each
 * run clears the earlier rows first.
 */
package unnamed;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A query whose rows are read as maps from column name to value.
 */
public class SelectQuery
{
    private final SqlDatabase database;
    private final String sql;
    private final List<String> parameters;
    private final List<Map<String, Object>> rows = new ArrayList<>();

    public SelectQuery(SqlDatabase database, String sql, List<String> parameters)
    {
        this.database = database;
        this.sql = sql;
        this.parameters = parameters;
    }

    public SelectQuery execute() throws SQLException
    {
        rows.clear();
        // This is the same lock the database's synchronized methods take, so no update or
        // transaction uses the shared connection during the read.
        synchronized (database)
        {
            try (PreparedStatement statement = database.prepare(sql, parameters);
                 ResultSet result = statement.executeQuery())
            {
                ResultSetMetaData columns = result.getMetaData();
                while (result.next())
                {
                    Map<String, Object> row = new HashMap<>();
                    // JDBC numbers columns from 1. If two columns share a label, only the later
                    // value is kept.
                    for (int i = 1; i <= columns.getColumnCount(); i++)
                    {
                        row.put(columns.getColumnLabel(i), result.getObject(i));
                    }
                    rows.add(row);
                }
            }
        }
        return this;
    }

    public List<Map<String, Object>> getRows()
    {
        // This is the live list, which a later execute empties and refills.
        return rows;
    }
}
