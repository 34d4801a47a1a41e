package cyrazo.expensemanager.app;

import java.util.ArrayList;

/**
 * Wrapper so a whole category list can be stored as a single preferences object.
 */
public class ListCategory {
    /**
     * Stored in the "categories" preferences, under "category" for expenses and "categoryIncome"
     * for incomes.
     */
    private ArrayList<Category> categories;

    public ArrayList<Category> getCategories() {
        return categories;
    }

    public void setCategories(ArrayList<Category> categories) {
        this.categories = categories;
    }
}
