/*
 * Tests of the category editing screen, reached from the drawer: position 6 lists expense
 * categories and position 5 lists income categories. Categories are added with the text field and
 * add button, coloured from a picker dialog, and deleted with Screens.swipe. The lists are read
 * back from the "categories" preferences under the keys "category" and "categoryIncome". That
 * storage is only checked after switching to Home.
 */
package cyrazo.expensemanager.app;

import static cyrazo.expensemanager.app.Screens.launch;
import static cyrazo.expensemanager.app.Screens.open;
import static cyrazo.expensemanager.app.Screens.settle;
import static cyrazo.expensemanager.app.Screens.swipe;
import static cyrazo.expensemanager.app.Screens.undo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import br.com.kots.mob.complex.preferences.ComplexPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class CategoryFragmentTest {
    /**
     * Launched once per test instance, so each test starts from the default lists seeded on first
     * launch.
     */
    private final MainActivity activity = launch();

    private ListView openScreen(int position) {
        open(activity, position);
        return (ListView) activity.findViewById(R.id.categoryAdDropList);
    }

    /**
     * Builds a fresh row from the adapter instead of reading a laid-out child, so any position can
     * be read.
     */
    private String name(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.categoryName)).getText().toString();
    }

    private void add(String name) {
        ((EditText) activity.findViewById(R.id.newCategoryText)).setText(name);
        activity.findViewById(R.id.addCategory).performClick();
        settle();
    }

    private ArrayList<Category> stored(String key) {
        return ComplexPreferences.getComplexPreferences(activity, "categories", 0)
                .getObject(key, ListCategory.class).getCategories();
    }

    @Test
    public void expenseCategoriesAddWithAPickedColourDeleteAndAreKeptForTheAddScreen() {
        // Starts with exactly the default expense names under the expense title.
        ListView list = openScreen(6);
        String[] names = activity.getResources().getStringArray(R.array.defaultCategories);
        assertEquals(activity.getString(R.string.expenseCategories),
                ((TextView) activity.findViewById(R.id.categoryTitle)).getText().toString());
        assertEquals(names.length, list.getCount());

        activity.findViewById(R.id.newCategoryColor).performClick();
        settle();
        Dialog picker = ShadowDialog.getLatestDialog();
        // The picker's child views are clicked by index; child 2 is expected to carry the third
        // default colour, to close the dialog and to paint the colour button.
        int color = activity.getResources().getIntArray(R.array.default_colors)[2];
        ((ViewGroup) shadowOf((android.app.AlertDialog) picker).getView()).getChildAt(2).performClick();
        settle();
        assertFalse(picker.isShowing());
        assertEquals(color, ((ColorDrawable) activity.findViewById(R.id.newCategoryColor).getBackground()).getColor());
        add("Pets");
        assertEquals(names.length + 1, list.getCount());
        assertEquals("Pets", name(list, names.length));
        // A successful add clears the name field.
        assertEquals("", ((TextView) activity.findViewById(R.id.newCategoryText)).getText().toString());

        // Deleting row 0 moves names[1] to the top. The stored count is back to names.length,
        // since one was added and one removed, and "Pets" stays last.
        swipe(list, 0);
        assertEquals(names[1], name(list, 0));
        open(activity, 0);
        ArrayList<Category> kept = stored("category");
        assertEquals(names.length, kept.size());
        assertEquals(names[1], kept.get(0).getName());
        assertEquals("Pets", kept.get(names.length - 1).getName());
        assertEquals(color, kept.get(names.length - 1).getColor());

        // A new add-expense screen with isIncome false offers the edited expense list, with "Pets"
        // at its last index.
        Intent intent = new Intent(activity, AddExpenseActivity.class).putExtra("isIncome", false);
        AddExpenseActivity screen = Robolectric.buildActivity(AddExpenseActivity.class, intent).setup().get();
        ListView offered = (ListView) screen.findViewById(R.id.categoryList);
        settle();
        assertEquals(names.length, offered.getCount());
        assertEquals("Pets", name(offered, names.length - 1));
    }

    @Test
    public void anEmptyNameIsRefusedAndTheLastCategoryIsKeptEvenThroughUndo() {
        // Income list: an empty name is refused with a toast and adds nothing.
        ListView list = openScreen(5);
        assertEquals(activity.getString(R.string.incomeCategories),
                ((TextView) activity.findViewById(R.id.categoryTitle)).getText().toString());
        int count = list.getCount();
        add("");
        assertEquals(activity.getString(R.string.enterCategoryName), ShadowToast.getTextOfLatestToast());
        assertEquals(count, list.getCount());

        // Swipes the top row count - 1 times, leaving a single category.
        for (int i = 1; i < count; i++) {
            swipe(list, 0);
        }
        assertEquals(1, list.getCount());
        // Deleting that last category is refused with a toast. Tapping the latest undo popup
        // afterwards still leaves one row, and storage holds one entry.
        swipe(list, 0);
        assertEquals(activity.getString(R.string.cantDeleteCategory), ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getCount());
        undo();
        assertEquals(1, list.getCount());
        open(activity, 0);
        assertEquals(1, stored("categoryIncome").size());
    }
}
