package unnamed;

/**
 * Shows the product's details; refresh reads again those that change.
 */
public interface ProductDetailsView
{
    void refresh();
}
