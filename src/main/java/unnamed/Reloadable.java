package unnamed;

/**
 * A view whose content can be read again.
 */
public interface Reloadable
{
    void reload();
}
