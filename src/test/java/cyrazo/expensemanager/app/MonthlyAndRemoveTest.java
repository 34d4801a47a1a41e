/*
 * Tests of the monthly-expense (drawer 2), monthly-income (3) and remove-entries (4) screens,
 * which share the same list and title views. Before each test four entries are stored and Home is
 * launched: monthly Rent and Phone expenses, a monthly Salary income and a one-off Food expense. A
 * swipe deletes a row and undo brings it back, and storage is checked after switching to Home.
 */
package cyrazo.expensemanager.app;

import static cyrazo.expensemanager.app.Screens.date;
import static cyrazo.expensemanager.app.Screens.entry;
import static cyrazo.expensemanager.app.Screens.launch;
import static cyrazo.expensemanager.app.Screens.open;
import static cyrazo.expensemanager.app.Screens.store;
import static cyrazo.expensemanager.app.Screens.stored;
import static cyrazo.expensemanager.app.Screens.swipe;
import static cyrazo.expensemanager.app.Screens.undo;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MonthlyAndRemoveTest {
    private MainActivity activity;

    @Before
    public void storeEntries() {
        store(entry("Rent", 1, 500, false, date(2026, Calendar.JANUARY, 2), true, 1, "flat"),
                entry("Phone", 2, 20, false, date(2026, Calendar.MARCH, 9), true, 15, "mobile"),
                entry("Salary", 3, 900, true, date(2026, Calendar.FEBRUARY, 25), true, 25, null),
                entry("Food", 4, 12, false, date(2026, Calendar.APRIL, 1), false, 0, "lunch"));
        activity = launch();
    }

    private ListView openScreen(int position) {
        open(activity, position);
        return (ListView) activity.findViewById(R.id.monthlyExpenseList);
    }

    private String title() {
        return ((TextView) activity.findViewById(R.id.monthlyExpenseTitle)).getText().toString();
    }

    /**
     * Reads a laid-out child, so the position must be on screen.
     */
    private static String text(ListView list, int position, int id) {
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Sorted so the comparison does not depend on the stored order.
     */
    private static ArrayList<String> storedNames() {
        ArrayList<String> names = new ArrayList<String>();
        for (Expense expense : stored()) {
            names.add(expense.getName());
        }
        Collections.sort(names);
        return names;
    }

    /**
     * Only Phone and Rent are listed; the income and the one-off entry are left out. Amounts show
     * as "20.0", not with two decimals, and the day shows as "15" followed by the dayOfMonth text.
     * Swiping Phone leaves Rent, and storage keeps the other three entries.
     */
    @Test
    public void monthlyExpensesListsThemAndASwipeDeletesOneWhenLeft() {
        ListView list = openScreen(2);
        assertEquals(activity.getString(R.string.monthlyExpenseTitle), title());
        assertEquals(2, list.getCount());
        assertEquals("Phone 20.0 " + MainActivity.PlaceholderFragment.currencySymbol, text(list, 0, R.id.monthlyExpenseName));
        assertEquals("15" + activity.getString(R.string.dayOfMonth), text(list, 0, R.id.monthlyExpenseDate));
        assertEquals("flat", text(list, 1, R.id.monthlyNote));

        swipe(list, 0);
        assertEquals(1, list.getCount());
        assertEquals("flat", text(list, 0, R.id.monthlyNote));
        open(activity, 0);
        assertEquals(Arrays.asList("Food", "Rent", "Salary"), storedNames());
    }

    @Test
    public void monthlyIncomesListsOnlyTheMonthlyIncomes() {
        ListView list = openScreen(3);
        assertEquals(activity.getString(R.string.monthlyIncomeTitle), title());
        assertEquals(1, list.getCount());
        assertEquals("25" + activity.getString(R.string.dayOfMonth), text(list, 0, R.id.monthlyExpenseDate));
    }

    @Test
    public void undoBringsEachSwipedRowBackInPlace() {
        ListView list = openScreen(2);
        swipe(list, 1);
        swipe(list, 0);
        assertEquals(0, list.getCount());
        undo();
        assertEquals("mobile", text(list, 0, R.id.monthlyNote));
        undo();
        assertEquals(2, list.getCount());
        assertEquals("flat", text(list, 1, R.id.monthlyNote));
        open(activity, 0);
        assertEquals(4, stored().size());
    }

    @Test
    public void removeEntriesListsAllNewestFirstAndDeletesASwipedOneWhenLeft() {
        ListView list = openScreen(4);
        assertEquals(activity.getString(R.string.removeEntityTitle), title());
        assertEquals(4, list.getCount());
        String symbol = MainActivity.PlaceholderFragment.currencySymbol;
        assertEquals("Expense: Food 12.0 " + symbol, text(list, 0, R.id.monthlyExpenseName));
        assertEquals("Income: Salary 900.0 " + symbol, text(list, 2, R.id.monthlyExpenseName));
        assertEquals(date(2026, Calendar.APRIL, 1).toString(), text(list, 0, R.id.monthlyExpenseDate));

        swipe(list, 2);
        assertEquals(3, list.getCount());
        open(activity, 0);
        assertEquals(Arrays.asList("Food", "Phone", "Rent"), storedNames());
    }
}
