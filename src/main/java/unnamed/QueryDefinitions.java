package unnamed;

/**
 * Marks the interfaces that hold a database's statements.
 */
public interface QueryDefinitions
{
}
