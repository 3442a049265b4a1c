package unnamed;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Steps that a SqlDatabase runs as one transaction.
 */
public class DatabaseTransaction
{
    /**
     * A step that succeeds when it returns true.
     */
    public interface Step
    {
        boolean run() throws SQLException;
    }

    private final String name;
    private final List<Step> steps = new ArrayList<>();

    public DatabaseTransaction(String name)
    {
        this.name = name;
    }

    public void add(Step step)
    {
        steps.add(step);
    }

    List<Step> getSteps()
    {
        return steps;
    }

    String getName()
    {
        return name;
    }
}
