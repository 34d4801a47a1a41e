package cyrazo.expensemanager.app;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;
import android.widget.TextView;

import br.com.kots.mob.complex.preferences.ComplexPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void firstLaunchSeedsCategoriesAndShowsHome() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Resources res = activity.getResources();
        ComplexPreferences prefs = ComplexPreferences.getComplexPreferences(activity, "categories", 0);
        int[] colors = res.getIntArray(R.array.defaultColors);
        assertCategories(res.getStringArray(R.array.defaultCategories), colors,
                prefs.getObject("category", ListCategory.class).getCategories());
        assertCategories(res.getStringArray(R.array.incomeCategories), colors,
                prefs.getObject("categoryIncome", ListCategory.class).getCategories());

        String month = res.getStringArray(R.array.months)[Calendar.getInstance().get(Calendar.MONTH)];
        assertEquals(month, text(activity, R.id.currentMonth));
        String zero = String.format("%.2f", 0.0) + " " + MainActivity.PlaceholderFragment.currencySymbol;
        assertEquals(zero, text(activity, R.id.incomeAmount));
        assertEquals(zero, text(activity, R.id.monthlyExpense));
        assertEquals(zero, text(activity, R.id.totalBudget));
    }

    private static void assertCategories(String[] names, int[] colors, ArrayList<Category> stored) {
        assertEquals(names.length, stored.size());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], stored.get(i).getName());
            assertEquals(colors[i], stored.get(i).getColor());
        }
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
