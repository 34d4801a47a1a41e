/*
 * store replaces the whole list with one ExpenseList under "expenseList" in the preferences file
 * named by R.string.expensePrefs, and stored reads that list back. launch, open, swipe and undo
 * each end by settling the main looper for one simulated second, so posted and delayed work runs
 * before any assertion.
 */
package cyrazo.expensemanager.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import br.com.kots.mob.complex.preferences.ComplexPreferences;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

/** Test helpers: stored entries, the app's screens, and a finger on a list. */
final class Screens {
    /**
     * Static helpers only; not instantiable.
     */
    private Screens() {
    }

    /**
     * Arguments follow the field order; null is accepted for date and note.
     */
    static Expense entry(String name, int color, double amount, boolean income, Date date, boolean monthly, int day, String note) {
        Expense expense = new Expense();
        expense.setName(name);
        expense.setColor(color);
        expense.setAmount(amount);
        expense.setIncome(income);
        expense.setDate(date);
        expense.setIsMonthly(monthly);
        expense.setDay(day);
        expense.setNote(note);
        return expense;
    }

    /**
     * clear zeroes every field first, and the time is set to 12:00, so the result is midday on
     * that date. month is Calendar's 0-based constant.
     */
    static Date date(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day, 12, 0);
        return calendar.getTime();
    }

    /**
     * Keeps the current time of day; Calendar.add clamps the day, so March 31 minus one month
     * gives the last day of February.
     */
    static Date monthsAgo(int months) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, -months);
        return calendar.getTime();
    }

    private static ComplexPreferences expensePrefs() {
        return ComplexPreferences.getComplexPreferences(RuntimeEnvironment.getApplication(),
                RuntimeEnvironment.getApplication().getString(R.string.expensePrefs), 0);
    }

    static void store(Expense... entries) {
        ComplexPreferences prefs = expensePrefs();
        // Copies the entries into a new list that replaces whatever was stored before.
        prefs.putObject("expenseList", new ExpenseList(new ArrayList<Expense>(Arrays.asList(entries))));
        // The object reaches the preferences file only when commit runs.
        prefs.commit();
    }

    static ArrayList<Expense> stored() {
        ExpenseList list = expensePrefs().getObject("expenseList", ExpenseList.class);
        // Nothing stored yet gives an empty list rather than null.
        return list == null ? new ArrayList<Expense>() : list.getMyExpense();
    }

    static MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return activity;
    }

    /** Taps a drawer title, as a person would, and lets the new screen lay out. */
    static void open(MainActivity activity, int position) {
        ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
        shadowOf(drawer).performItemClick(position);
        settle();
    }

    static void settle() {
        // Runs queued and delayed main-thread tasks due within the next simulated second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Drags the row at position from its left edge across most of the list. */
    static void swipe(ListView list, int position) {
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        float y = row.getTop() + row.getHeight() / 2f;
        // The finger moves from x 10 to 40, then to half and nine tenths of the list width, at
        // mid-row height. Events are 10 ms apart, and the lift comes at 50 ms at the last x.
        float[] xs = {10, 40, list.getWidth() * 0.5f, list.getWidth() * 0.9f};
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, action, xs[i], y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, xs[xs.length - 1], y, 0));
        settle();
    }

    /** Taps the undo button that a swipe shows. */
    static void undo() {
        // Clicks the content of the most recent popup window, which is the undo for the latest
        // swipe.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().performClick();
        settle();
    }
}
