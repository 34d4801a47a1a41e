package cyrazo.expensemanager.app;

/**
 * A named expense or income category with the colour its entries are drawn in.
 */
public class Category {
    private String name;
    /**
     * Packed ARGB colour; tests compare it with a ColorDrawable's colour.
     */
    private int color;

    public Category(String name, int color) {
        this.name = name;
        this.color = color;
    }

    public String getName() {
        return name;
    }

    public int getColor() {
        return color;
    }
}
