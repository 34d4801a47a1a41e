/*
 * Tests of the history screen (drawer position 1), an expandable list with one group per month and
 * year, newest month first. Each test stores entries before launch. Group and child rows are then
 * built straight from the adapter, so they need no expanding or scrolling.
 */
package cyrazo.expensemanager.app;

import static cyrazo.expensemanager.app.MainActivityTest.money;
import static cyrazo.expensemanager.app.Screens.date;
import static cyrazo.expensemanager.app.Screens.entry;
import static cyrazo.expensemanager.app.Screens.launch;
import static cyrazo.expensemanager.app.Screens.open;
import static cyrazo.expensemanager.app.Screens.store;
import static org.junit.Assert.assertEquals;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    /**
     * Set by openHistory; group() depends on it.
     */
    private ExpandableListView list;

    private ExpandableListAdapter openHistory() {
        MainActivity activity = launch();
        open(activity, 1);
        list = (ExpandableListView) activity.findViewById(R.id.expandableList);
        return list.getExpandableListAdapter();
    }

    private String group(int position) {
        View view = list.getExpandableListAdapter().getGroupView(position, false, null, list);
        return ((TextView) view.findViewById(R.id.currentDate)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * April 1 is newer than March 5 and March 2, so there are two groups with April first. Within
     * March, Food (day 5) comes before Bus (day 2). Child rows read "Income:" or "Expense:", then
     * the name and money(amount), and the entry's colour is used both for the swatch and for the
     * text.
     */
    @Test
    public void historyShowsEveryEntryByMonthNewestFirst() {
        Date lunch = date(2026, Calendar.MARCH, 5);
        Date pay = date(2026, Calendar.APRIL, 1);
        store(entry("Food", 0xffff0000, 3.5, false, lunch, false, 0, "lunch"),
                entry("Salary", 0xff00ff00, 100, true, pay, false, 0, "april pay"),
                entry("Bus", 0xff0000ff, 2, false, date(2026, Calendar.MARCH, 2), false, 0, null));
        ExpandableListAdapter adapter = openHistory();

        assertEquals(2, adapter.getGroupCount());
        assertEquals("April 2026", group(0));
        assertEquals("March 2026", group(1));
        View income = adapter.getChildView(0, 0, true, null, list);
        assertEquals(pay.toString(), text(income, R.id.childDate));
        assertEquals("Income: Salary " + money(100), text(income, R.id.childName));
        assertEquals("april pay", text(income, R.id.childNote));
        View expense = adapter.getChildView(1, 0, true, null, list);
        assertEquals("Expense: Food " + money(3.5), text(expense, R.id.childName));
        assertEquals(0xffff0000, ((ColorDrawable) expense.findViewById(R.id.childColor).getBackground()).getColor());
        assertEquals(0xffff0000, ((TextView) expense.findViewById(R.id.childName)).getCurrentTextColor());
        // The Food row is reused as convertView for Bus, whose note is null, and the note must
        // come back empty rather than keep "lunch".
        assertEquals("", text(adapter.getChildView(1, 1, true, expense, list), R.id.childNote));
    }

    @Test
    public void groupsSplitAtAYearsEndAndTheSameMonthOfAnotherYear() {
        store(entry("A", 1, 1, false, date(2025, Calendar.DECEMBER, 3), false, 0, "a"),
                entry("B", 1, 1, false, date(2024, Calendar.DECEMBER, 20), false, 0, "b"),
                entry("C", 1, 1, false, date(2026, Calendar.JANUARY, 5), false, 0, "c"),
                entry("D", 1, 1, false, date(2025, Calendar.DECEMBER, 28), false, 0, "d"));
        ExpandableListAdapter adapter = openHistory();

        assertEquals(3, adapter.getGroupCount());
        assertEquals("January 2026", group(0));
        assertEquals("December 2025", group(1));
        assertEquals("December 2024", group(2));
        assertEquals(1, adapter.getChildrenCount(0));
        assertEquals(2, adapter.getChildrenCount(1));
        assertEquals(1, adapter.getChildrenCount(2));
        assertEquals("d", text(adapter.getChildView(1, 0, false, null, list), R.id.childNote));
        assertEquals("a", text(adapter.getChildView(1, 1, true, null, list), R.id.childNote));
        assertEquals("b", text(adapter.getChildView(2, 0, true, null, list), R.id.childNote));
    }
}
