/*
 * Robolectric tests of the Home screen and the drawer. They cover the category lists seeded into
 * preferences on first launch, this month's income, expense and budget totals, and the
 * per-category expense list. They also cover what each drawer position opens and the drawer
 * toggle. money and text are shared helpers, imported statically by other test classes.
 */
package cyrazo.expensemanager.app;

import static cyrazo.expensemanager.app.Screens.entry;
import static cyrazo.expensemanager.app.Screens.launch;
import static cyrazo.expensemanager.app.Screens.monthsAgo;
import static cyrazo.expensemanager.app.Screens.open;
import static cyrazo.expensemanager.app.Screens.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import br.com.kots.mob.complex.preferences.ComplexPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void firstLaunchSeedsCategoriesAndShowsHome() {
        MainActivity activity = launch();
        Resources res = activity.getResources();
        ComplexPreferences prefs = ComplexPreferences.getComplexPreferences(activity, "categories", 0);
        int[] colors = res.getIntArray(R.array.defaultColors);
        assertCategories(res.getStringArray(R.array.defaultCategories), colors,
                prefs.getObject("category", ListCategory.class).getCategories());
        assertCategories(res.getStringArray(R.array.incomeCategories), colors,
                prefs.getObject("categoryIncome", ListCategory.class).getCategories());

        String month = res.getStringArray(R.array.months)[Calendar.getInstance().get(Calendar.MONTH)];
        assertEquals(month, text(activity, R.id.currentMonth));
        assertEquals(money(0), text(activity, R.id.incomeAmount));
        assertEquals(money(0), text(activity, R.id.monthlyExpense));
        assertEquals(money(0), text(activity, R.id.totalBudget));
        assertEquals(0, homeList(activity).getAdapter().getCount());
    }

    /**
     * This month's expenses are Food 10 + 5 = 15 and Rent 30, for a total of 45. Income is 200, so
     * the budget is 200 - 45 = 155. The entries from one month ago and from twelve months ago are
     * left out; the latter has the same month in an earlier year. Rows come largest first, and
     * Food's underline is half as wide as Rent's because 15 is half of 30.
     */
    @Test
    public void homeShowsThisMonthsTotalsAndExpensesPerCategoryLargestFirst() {
        Date now = new Date();
        store(entry("Food", 1, 10, false, now, false, 0, ""),
                entry("Rent", 2, 30, false, now, false, 0, ""),
                entry("Food", 1, 5, false, now, false, 0, ""),
                entry("Salary", 3, 200, true, now, false, 0, ""),
                entry("Food", 1, 50, false, monthsAgo(1), false, 0, ""),
                entry("Salary", 3, 70, true, monthsAgo(1), false, 0, ""),
                entry("Rent", 2, 90, false, monthsAgo(12), false, 0, ""));
        MainActivity activity = launch();

        assertEquals(money(200), text(activity, R.id.incomeAmount));
        assertEquals(money(45), text(activity, R.id.monthlyExpense));
        assertEquals(money(155), text(activity, R.id.totalBudget));
        ListView list = homeList(activity);
        assertEquals(2, list.getAdapter().getCount());
        View first = row(list, 0);
        View second = row(list, 1);
        assertEquals("Rent", ((TextView) first.findViewById(R.id.expenseList_name)).getText().toString());
        assertEquals(money(30), ((TextView) first.findViewById(R.id.expenseList_amount)).getText().toString());
        assertEquals("Food", ((TextView) second.findViewById(R.id.expenseList_name)).getText().toString());
        assertEquals(money(15), ((TextView) second.findViewById(R.id.expenseList_amount)).getText().toString());
        int full = first.findViewById(R.id.color_underline).getLayoutParams().width;
        assertTrue(full > 0);
        assertEquals(full / 2, second.findViewById(R.id.color_underline).getLayoutParams().width);
    }

    @Test
    public void drawerOpensEachScreenUnderItsTitleAndTheToggleOpensIt() {
        MainActivity activity = launch();
        String[] titles = activity.getResources().getStringArray(R.array.mainTitles_array);
        // Drawer positions 0 to 6. Positions 2 and 3 share a class and positions 5 and 6 share a
        // class, told apart by the isIncome argument; null means that argument is not checked.
        Class<?>[] screens = {MainActivity.PlaceholderFragment.class, History.class, MonthlyExpense.class,
                MonthlyExpense.class, RemoveFragment.class, CategoryFragment.class, CategoryFragment.class};
        Boolean[] income = {null, null, false, true, null, true, false};
        for (int i = 0; i < screens.length; i++) {
            open(activity, i);
            Fragment screen = activity.getSupportFragmentManager().findFragmentById(R.id.container);
            assertEquals(screens[i], screen.getClass());
            if (income[i] != null) {
                assertEquals(income[i], screen.getArguments().getBoolean("isIncome"));
            }
            assertEquals(titles[i], activity.getSupportActionBar().getTitle());
        }

        // The home button toggles the drawer. While the drawer is open the title becomes
        // drawer_title. Once it closes, the title goes back to that of the last screen opened,
        // position 6.
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        shadowOf(activity).clickMenuItem(android.R.id.home);
        drawFrames(activity);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals(activity.getString(R.string.drawer_title), activity.getSupportActionBar().getTitle());
        shadowOf(activity).clickMenuItem(android.R.id.home);
        drawFrames(activity);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals(titles[6], activity.getSupportActionBar().getTitle());
    }

    /**
     * Compares count and order, with names[i] matched to colors[i], so colors needs at least as
     * many entries as names.
     */
    private static void assertCategories(String[] names, int[] colors, ArrayList<Category> stored) {
        assertEquals(names.length, stored.size());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], stored.get(i).getName());
            assertEquals(colors[i], stored.get(i).getColor());
        }
    }

    /** The drawer slides as frames are drawn, as on a screen. */
    private static void drawFrames(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // Fifty frames 20 ms apart give one simulated second, drawn onto an off-screen bitmap the
        // size of the window.
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            decor.draw(canvas);
        }
    }

    private static ListView homeList(Activity activity) {
        return (ListView) activity.findViewById(R.id.expenseList);
    }

    /**
     * Builds a fresh row from the adapter, independent of layout.
     */
    private static View row(ListView list, int position) {
        ListAdapter adapter = list.getAdapter();
        return adapter.getView(position, null, list);
    }

    /**
     * Two decimals, a space, then the symbol, for example 3.5 becomes "3.50 " plus the symbol;
     * String.format uses the default locale's decimal separator.
     */
    static String money(double amount) {
        return String.format("%.2f", amount) + " " + MainActivity.PlaceholderFragment.currencySymbol;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
