/*
 * Robolectric tests that drive the add-entry screen the way a person would. An action bar item on
 * a real Home activity yields the intent, and that intent builds AddExpenseActivity. The screen
 * opens with its amount keypad dialog, so buttons are tapped on that dialog or on the screen.
 * After a category is chosen and Save is tapped, entries are read back through Screens.stored.
 * Home totals are checked after a pause and resume.
 */
package cyrazo.expensemanager.app;

import static cyrazo.expensemanager.app.MainActivityTest.money;
import static cyrazo.expensemanager.app.MainActivityTest.text;
import static cyrazo.expensemanager.app.Screens.settle;
import static cyrazo.expensemanager.app.Screens.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class AddExpenseActivityTest {
    /**
     * JUnit makes a new instance for each test, so every test starts from a freshly set-up Home.
     */
    private final ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
    /**
     * Both fields are filled by openFromHome, which must run before tap, chooseCategory or
     * monthlyOnDay.
     */
    private AddExpenseActivity screen;
    private Dialog keypad;

    /** Taps the given action bar item on Home and opens the screen that it starts. */
    private void openFromHome(int item) {
        shadowOf(home.get()).clickMenuItem(item);
        settle();
        // getNextStartedActivity consumes the intent, so a second openFromHome in one test picks
        // up the second launch rather than the first.
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(AddExpenseActivity.class.getName(), intent.getComponent().getClassName());
        // Built from the started intent itself, so its extras (an income flag, as
        // CategoryFragmentTest passes) reach the screen unchanged.
        screen = Robolectric.buildActivity(AddExpenseActivity.class, intent).setup().get();
        settle();
        // Read straight after setup, while the keypad is still the most recent dialog; a date
        // picker opened later would replace it as the latest dialog.
        keypad = ShadowDialog.getLatestDialog();
    }

    /**
     * Each id goes to the keypad while it is showing and has that view, otherwise to the screen,
     * so one call can mix both. For example, key_ok closes the keypad and the next ids resolve on
     * the screen. This relies on the field still holding the dialog that expenseButton shows
     * again. The looper settles once, after all clicks.
     */
    private void tap(int... ids) {
        for (int id : ids) {
            (keypad.isShowing() && keypad.findViewById(id) != null ? keypad.findViewById(id) : screen.findViewById(id)).performClick();
        }
        settle();
    }

    /**
     * Clicks by adapter position, so the index matches the screen's category list order.
     */
    private void chooseCategory(int position) {
        ListView categories = (ListView) screen.findViewById(R.id.categoryList);
        shadowOf(categories).performItemClick(position);
    }

    /**
     * Ticks the monthly box through tap, which settles, and then types the day without settling;
     * Save reads the text when it is tapped.
     */
    private void monthlyOnDay(String day) {
        tap(R.id.isMonthlyExpense);
        ((EditText) screen.findViewById(R.id.dayOfMonth)).setText(day);
    }

    /**
     * Trace: 1, 2, dot, 3, 4 show "12.34". Category 1 gives both the name and the colour of the
     * saved entry. Its date is today, within one minute of now. It is monthly on day 5 with the
     * note "bus pass". The screen then finishes, and Home shows 12.34 after resuming.
     */
    @Test
    public void anExpenseFromTheKeypadIsStoredAndCountedOnHome() {
        openFromHome(R.id.action_new_expense);
        assertEquals(screen.getString(R.string.addExpenseTitle), screen.getSupportActionBar().getTitle());
        assertTrue(keypad.isShowing());
        tap(R.id.keypad_1, R.id.keypad_2, R.id.keypad_dot, R.id.keypad_3, R.id.keypad_4, R.id.key_ok);
        assertFalse(keypad.isShowing());
        assertEquals("12.34 " + MainActivity.PlaceholderFragment.currencySymbol, text(screen, R.id.expenseButton));
        assertEquals(screen.getString(R.string.today), text(screen, R.id.expenseDate));
        chooseCategory(1);
        ((EditText) screen.findViewById(R.id.extraNotes)).setText("bus pass");
        monthlyOnDay("5");
        tap(R.id.saveExpense);

        assertEquals(1, stored().size());
        Expense saved = stored().get(0);
        Category transport = ((AddExpenseActivity.AddExpenseFragment) screen.getFragmentManager()
                .findFragmentById(R.id.expense_container)).myCategory.get(1);
        assertEquals(transport.getName(), saved.getName());
        assertEquals(transport.getColor(), saved.getColor());
        assertEquals(12.34, saved.getAmount(), 1e-9);
        assertFalse(saved.isIncome());
        assertTrue(saved.getIsMonthly());
        assertEquals(5, saved.getDay());
        assertEquals("bus pass", saved.getNote());
        assertTrue(Math.abs(System.currentTimeMillis() - saved.getDate().getTime()) < 60000);
        assertTrue(screen.isFinishing());

        // Pausing and resuming Home makes it show totals that include the entry just saved.
        home.pause().resume();
        settle();
        assertEquals(money(12.34), text(home.get(), R.id.monthlyExpense));
    }

    @Test
    public void anEntryAddedWhileMonthlyExpensesShowsIsKept() {
        // A monthly Phone entry of 20 dated now is already stored, and the monthly-expenses screen
        // (drawer position 2) is open when the add screen starts.
        Screens.store(Screens.entry("Phone", 0xFF00FF00, 20, false, new Date(), true, 15, null));
        Screens.open(home.get(), 2);
        openFromHome(R.id.action_new_expense);
        tap(R.id.keypad_3, R.id.keypad_0, R.id.key_ok);
        chooseCategory(0);
        tap(R.id.saveExpense);
        home.pause().resume();
        settle();
        assertEquals(2, stored().size());
        // Both entries fall in this month, so Home shows 20 + 30 = 50, and neither one overwrote
        // the other.
        assertEquals(money(50), text(home.get(), R.id.monthlyExpense));
    }

    @Test
    public void theKeypadStoresTheAmountItShowsAndCancelDiscardsWhatWasTyped() {
        openFromHome(R.id.action_new_expense);
        tap(R.id.keypad_8, R.id.key_cancel, R.id.expenseButton, R.id.keypad_1, R.id.keypad_2, R.id.keypad_dot, R.id.keypad_5, R.id.key_ok);
        assertEquals("12.50 " + MainActivity.PlaceholderFragment.currencySymbol, text(screen, R.id.expenseButton));
        chooseCategory(0);
        tap(R.id.saveExpense);
        // A second add screen, built from the next intent Home starts; the first one has already
        // finished.
        openFromHome(R.id.action_new_expense);
        tap(R.id.keypad_dot, R.id.keypad_0, R.id.keypad_7, R.id.keypad_9, R.id.key_ok);
        assertEquals("0.07 " + MainActivity.PlaceholderFragment.currencySymbol, text(screen, R.id.expenseButton));
        chooseCategory(0);
        tap(R.id.saveExpense);
        assertEquals(12.5, stored().get(0).getAmount(), 1e-9);
        assertEquals(0.07, stored().get(1).getAmount(), 1e-9);
    }

    @Test
    public void saveRefusesNoCategoryNoAmountAndABadDay() {
        openFromHome(R.id.action_new_expense);
        tap(R.id.key_cancel, R.id.saveExpense);
        assertEquals(screen.getString(R.string.chooseCategory), ShadowToast.getTextOfLatestToast());
        chooseCategory(0);
        tap(R.id.saveExpense);
        assertEquals(screen.getString(R.string.editMoney), ShadowToast.getTextOfLatestToast());
        tap(R.id.expenseButton, R.id.keypad_7, R.id.key_ok);
        tap(R.id.isMonthlyExpense);
        for (String day : new String[] {"", "0", "32"}) {
            ((EditText) screen.findViewById(R.id.dayOfMonth)).setText(day);
            // Cleared so each pass checks the toast from its own Save, not the one left by the
            // last pass.
            ShadowToast.reset();
            tap(R.id.saveExpense);
            assertEquals(screen.getString(R.string.enterProperDay), ShadowToast.getTextOfLatestToast());
        }
        assertEquals(0, stored().size());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aPickedDateShowsWithTheMonthFromOneAndIsStored() {
        openFromHome(R.id.action_new_expense);
        tap(R.id.keypad_9, R.id.key_ok, R.id.expenseDate);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2025, Calendar.MARCH, 7);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("7/3/2025", text(screen, R.id.expenseDate));
        chooseCategory(0);
        tap(R.id.saveExpense);

        Calendar date = Calendar.getInstance();
        date.setTime(stored().get(0).getDate());
        assertEquals(2025, date.get(Calendar.YEAR));
        assertEquals(Calendar.MARCH, date.get(Calendar.MONTH));
        assertEquals(7, date.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void anIncomeListsIncomeCategoriesUnderItsTitleAndIsStoredAsIncome() {
        openFromHome(R.id.action_new_income);
        assertEquals(screen.getString(R.string.new_income_title), screen.getSupportActionBar().getTitle());
        String[] names = screen.getResources().getStringArray(R.array.incomeCategories);
        ListView categories = (ListView) screen.findViewById(R.id.categoryList);
        assertEquals(names.length, categories.getAdapter().getCount());
        tap(R.id.keypad_3, R.id.key_ok);
        chooseCategory(0);
        tap(R.id.saveExpense);
        assertEquals(names[0], stored().get(0).getName());
        assertTrue(stored().get(0).isIncome());
    }

    /** Up closes the screen, and AppCompat takes it to the manifest's parent. */
    @Test
    public void upLeadsToHomeThroughTheManifestsParent() {
        openFromHome(R.id.action_new_expense);
        // Closes the keypad before Up is tapped.
        tap(R.id.key_cancel);
        assertTrue(shadowOf(screen).clickMenuItem(android.R.id.home));
        assertTrue(screen.isFinishing());
        assertEquals(MainActivity.class.getName(), screen.getSupportParentActivityIntent().getComponent().getClassName());
    }
}
