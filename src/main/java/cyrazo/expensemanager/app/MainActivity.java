/*
 * Hosts the app's main screen: a navigation drawer whose item positions pick the fragment shown in
 * the content container, plus banner, interstitial and Presage ads and a Google Analytics tracker.
 * On the first launch, onCreate seeds default expense and income categories into
 * ComplexPreferences. The nested PlaceholderFragment reads the saved expense list, keeps the
 * current month, totals income and expenses, merges expenses by name and lists them largest first,
 * each with a proportional colour bar. onResume rebuilds that fragment every time the activity
 * returns, so its totals reflect entries added elsewhere, such as in AddExpenseActivity.
 */
package cyrazo.expensemanager.app;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.kots.mob.complex.preferences.ComplexPreferences;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import io.presage.Presage;
import io.presage.utils.IADHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Currency;
import java.util.HashMap;
import java.util.Locale;

public class MainActivity extends ActionBarActivity {
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * The title restored when the drawer closes; setTitle keeps it in step with the action bar.
     */
    private String mTitle;
    private String mDrawerTitle;
    /**
     * Holds both the drawer labels and the screen titles, indexed by the same drawer position in
     * selectItem and onResume.
     */
    private String[] mainTitles;

    //Declare the ad unit id. This id must be created through the admob site by the app publisher.
    private String adUnitId = "YOUR_AD_UNIT_ID";
    AdView adView;
    InterstitialAd interstitialAd;

    //Add a tracker
    HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();
    //Declare the property id
    String PROPERTY_ID = "YOUR_PROPERTY_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Adds an initial home fragment; selectItem(0) below replaces it in the same container.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.container, new PlaceholderFragment())
                .commit();

        //Banner Ad Code
        adView = (AdView) findViewById(R.id.adView);
        // The request is tagged with a test device id before it is sent to the banner view.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
        adView.loadAd(adRequest);


        //Interstitial Ad Code
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(adUnitId);
        AdRequest intRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
        interstitialAd.loadAd(intRequest);
        // The listener is set after loadAd has been called; once the interstitial finishes loading
        // it is shown immediately, so it can appear over the screen right after launch.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                interstitialAd.show();
            }
        });


        //Presage SDK code
        Presage.getInstance().setContext(getBaseContext());
        // Presage gets its context before start; onResume later asks it for an interstitial each
        // time the activity resumes.
        Presage.getInstance().start();

        mDrawerTitle = getResources().getString(R.string.drawer_title);
        mainTitles = getResources().getStringArray(R.array.mainTitles_array);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.left_drawer);


        // The adapter is built from the same array as the titles, so a clicked row's position also
        // indexes mainTitles in selectItem.
        mDrawerList.setAdapter(new ArrayAdapter<String>(this, R.layout.drawer_list_item, mainTitles));

        // set up the drawer's list view with items and click listener
        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

        // enable ActionBar app icon to behave as action to toggle nav drawer
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.ic_drawer,
                R.string.drawer_open, R.string.drawer_close) {
            // Called when a drawer has settled in a completely closed state
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                getSupportActionBar().setTitle(mTitle);
            }

            // Called when a drawer has settled in a completely open state
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                getSupportActionBar().setTitle(mDrawerTitle);
            }
        };

        // Registering the toggle as the drawer listener is what makes the open and closed
        // callbacks above swap the action bar title.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        // enable ActionBar to show app icon in actionbar to behave as an action to toggle nav drawer
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        //Select PlaceHolderFragment
        selectItem(0);

        //Used to check if it is first time launch
        final SharedPreferences settings = this.getSharedPreferences("first_time", MODE_PRIVATE);
        // Edits are applied with a synchronous commit before the seeding below runs.
        SharedPreferences.Editor editor = settings.edit();

        //ComplexPreferences is an open source code which helps developers to save objects in sharedpreferences
        ComplexPreferences prefs = ComplexPreferences.getComplexPreferences(MainActivity.this, "categories", MODE_PRIVATE);

        //Add some categories if first time launching the app
        if (!settings.getBoolean("first_time", false)) {
            // The flag reads false, its default, until this branch stores true, so the default
            // categories are written only while the "first_time" preferences file lacks that
            // value.
            editor.putBoolean("first_time", true);
            editor.commit();

            /**
             * Initialize app with some default expense categories
             */
            String[] cName = getResources().getStringArray(R.array.defaultCategories);
            // Colours pair with names by index, so defaultColors needs at least as many entries as
            // defaultCategories; the income loop below reuses the same colour array by index.
            int[] cColor = getResources().getIntArray(R.array.defaultColors);
            ArrayList<Category> myCategories = new ArrayList<Category>();
            for (int i = 0; i < cName.length; i++) {
                Category category = new Category(cName[i], cColor[i]);
                myCategories.add(category);
            }

            // The whole list is wrapped in a ListCategory and stored as one object under
            // "category" in the "categories" preferences.
            ListCategory categoryList = new ListCategory();
            categoryList.setCategories(myCategories);
            prefs.putObject("category", categoryList);
            prefs.commit();


            /**
             * Initialize app with some default income categories
             */
            String[] categoryName = getResources().getStringArray(R.array.incomeCategories);
            ArrayList<Category> myIncomeCategories = new ArrayList<Category>();
            for (int i = 0; i < categoryName.length; i++) {
                // Income category i takes the colour of expense category i, so incomeCategories
                // must not be longer than defaultColors.
                Category category = new Category(categoryName[i], cColor[i]);
                myIncomeCategories.add(category);
            }
            ListCategory incomeCategory = new ListCategory();
            incomeCategory.setCategories(myIncomeCategories);
            Log.d("", "mySize: " + myIncomeCategories.size());
            // Income categories go under their own key, "categoryIncome", in the same preferences
            // file.
            prefs.putObject("categoryIncome", incomeCategory);
            prefs.commit();
            // The analytics screen view is sent only on this first-launch pass, not on every
            // start.
            Tracker t = getTracker(TrackerName.APP_TRACKER);

// Set screen name.
            t.setScreenName("MainActivity");

// Send a screen view.
            t.send(new HitBuilders.AppViewBuilder().build());

        }

    }

    /**
     * Creates at most one Tracker per TrackerName and caches it in mTrackers; later calls return
     * the cached instance. Both enum values build their tracker from the same PROPERTY_ID. The
     * method is synchronized so that two callers cannot both miss the cache and create separate
     * trackers.
     */
    synchronized Tracker getTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(MainActivity.this);
            Tracker t = analytics.newTracker(PROPERTY_ID);
            mTrackers.put(trackerId, t);
        }
        return mTrackers.get(trackerId);
    }

    public enum TrackerName {
        APP_TRACKER, // Tracker used only in this app.
        GLOBAL_TRACKER, // Tracker used by all the apps from a company. eg: roll-up tracking.
    }

    /* The click listner for ListView in the navigation drawer */
    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            selectItem(position);
        }
    }

    /**
     * Maps drawer positions to fragments: 0 home, 1 History, 2 and 3 MonthlyExpense for expenses
     * and incomes, 4 RemoveFragment, 5 income categories. Any other position shows expense
     * categories. MonthlyExpense reads "isIncome" from its arguments, so both of its branches must
     * set it.
     */
    private void selectItem(int position) {
        Fragment fragment;
        Bundle args = new Bundle();
        if (position == 0) {
            fragment = new PlaceholderFragment();
        } else if (position == 1) {
            fragment = new History();
        } else if (position == 2) {
            fragment = new MonthlyExpense();
            args.putBoolean("isIncome", false);
            fragment.setArguments(args);
        }
        else if(position == 3)
        {
            fragment = new MonthlyExpense();
            args.putBoolean("isIncome", true);
            fragment.setArguments(args);

        }

        else if (position == 4) {
            fragment = new RemoveFragment();
        } else if (position == 5) {
            fragment = new CategoryFragment();
            args.putBoolean("isIncome", true);
            fragment.setArguments(args);
        } else {
            // Any position above 5, or a negative one, ends up here with isIncome false.
            fragment = new CategoryFragment();
            args.putBoolean("isIncome", false);
            fragment.setArguments(args);

        }


        /* update the main content by replacing fragments */
        FragmentManager fragmentManager = getSupportFragmentManager();

        // replace discards whatever fragment was showing, so each selection builds a fresh
        // fragment that reloads its data.
        fragmentManager.beginTransaction()
                .replace(R.id.container, fragment)
                .commit();

        // position must be within mainTitles or the title lookup on the next line throws; the
        // drawer then closes so the chosen screen is visible.
        mDrawerList.setItemChecked(position, true);
        setTitle(mainTitles[position]);
        mDrawerLayout.closeDrawer(mDrawerList);

    }

    @Override
    public void setTitle(CharSequence title) {
        // Stores the title so onDrawerClosed can restore it after the drawer title has been shown.
        mTitle = title.toString();
        getSupportActionBar().setTitle(title);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }


    @Override
    protected void onResume() {
        // Returning from AddExpenseActivity lands here, so the home fragment is rebuilt and its
        // totals are recomputed from storage, whichever drawer item was selected before.
        super.onResume();
        //Refresh placeholder fragment
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, new PlaceholderFragment())
                .commit();
        mDrawerList.setItemChecked(0, true);
        setTitle(mainTitles[0]);

        // Asks Presage for an interstitial on every resume; the handlers only log the outcome.
        Presage.getInstance().adToServe("interstitial", new IADHandler() {
            @Override
            public void onAdNotFound() {
                Log.i("PRESAGE", "ad not found");
            }

            @Override
            public void onAdFound() {
                Log.i("PRESAGE", "ad found");
            }

            @Override
            public void onAdClosed() {
                Log.i("PRESAGE", "ad closed");
            }
        });


    }

    /**
     * Writes nothing into outState and does not call super, so no view or fragment state is
     * carried through the bundle; onResume rebuilds the home fragment anyway.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes the configuration to the toggle so the drawer indicator matches the new
        // configuration.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.

        int id = item.getItemId();
        // The toggle is checked first so the home icon opens or closes the drawer and is not
        // treated as a menu action.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        // Switches to the home screen before opening the entry screen, so going back after adding
        // an expense shows the recalculated totals; the isIncome extra tells AddExpenseActivity
        // which kind of entry to record.
        if (id == R.id.action_new_expense) {
            selectItem(0);
            Intent intent =new Intent(MainActivity.this, AddExpenseActivity.class);
            intent.putExtra("isIncome", false);
            startActivity(intent);

        }

        else if(id ==R.id.action_new_income)
        {
            selectItem(0);
            Intent intent =new Intent(MainActivity.this, AddExpenseActivity.class);
            intent.putExtra("isIncome", true);
            startActivity(intent);

        }

        // Handled items still fall through to super, which returns its own result.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fragment showing the current month's totals and expenses per category.
     */
    public static class PlaceholderFragment extends Fragment {

        /**
         * Static so MonthlyExpense rows can read the symbol; it is set again on each build of this
         * view from the default locale's currency.
         */
        public static String currencySymbol;
        TextView month, incomeAmount, expenseAmount, totalBudget;
        ListView expenseList;
        MyAdapter adapter;
        ArrayList<Expense> myExpenses;
        /**
         * Totals start at zero and are summed over the current month's entries only.
         */
        double totExpense = 0, totIncome = 0;

        public PlaceholderFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_main, container, false);
            Calendar calendar = Calendar.getInstance(Locale.getDefault());
            calendar.setTimeInMillis(System.currentTimeMillis());

            currencySymbol = Currency.getInstance(Locale.getDefault()).getSymbol();
            month = (TextView) rootView.findViewById(R.id.currentMonth);
            incomeAmount = (TextView) rootView.findViewById(R.id.incomeAmount);
            expenseAmount = (TextView) rootView.findViewById(R.id.monthlyExpense);
            totalBudget = (TextView) rootView.findViewById(R.id.totalBudget);
            expenseList = (ListView) rootView.findViewById(R.id.expenseList);
            // Date.getMonth is zero-based (January is 0), so the months array needs twelve entries
            // in calendar order.
            month.setText(getResources().getStringArray(R.array.months)[calendar.getTime().getMonth()]);
            Log.d("", "month:" + calendar.getTime().getMonth());

            ComplexPreferences expense_prefs = ComplexPreferences.getComplexPreferences(getActivity(), getResources().getString(R.string.expensePrefs), MODE_PRIVATE);

            //Get the saved list
            ExpenseList monthly = expense_prefs.getObject("expenseList", ExpenseList.class);

            // With no saved list the fragment shows zero totals and an empty list.
            if (monthly != null) {
                //Get the list arraylist
                myExpenses = monthly.getMyExpense();

                //Filter to get expenses that currently happened
                for (int i = 0; i < myExpenses.size(); i++) {
                    // Keeps only entries from the current year and month; after a removal, i--
                    // stays on the element that shifted into slot i so that no entry is skipped.
                    Calendar temp = Calendar.getInstance(Locale.getDefault());
                    temp.setTime(myExpenses.get(i).getDate());
                    if (!(temp.getTime().getYear() == calendar.getTime().getYear() && temp.getTime().getMonth() == calendar.getTime().getMonth())) {
                        myExpenses.remove(i);
                        i--;
                    }
                }
                Log.d("", "expenseNumbbb:" + myExpenses.size());

                // Totals are taken before incomes are dropped, so the income sum and the balance
                // include them while the list below shows only expenses.
                for (int i = 0; i < myExpenses.size(); i++) {
                    if (!myExpenses.get(i).isIncome())
                        totExpense += myExpenses.get(i).getAmount();
                    else
                        totIncome += myExpenses.get(i).getAmount();

                }

                //Remove incomes
                for (int i = 0; i < myExpenses.size(); i++) {
                    // Only expenses remain after this pass, so rows and bar widths compare
                    // expenses only.
                    if (myExpenses.get(i).isIncome()) {
                        myExpenses.remove(i);
                        i--;
                    }
                }


                //Regroup same category expenses
                for (int i = 0; i < myExpenses.size(); i++) {
                    // Merges entries that share a name into the first occurrence by summing
                    // amounts, then drops the later ones. For example, Food 10, Rent 100, Food 5
                    // becomes Food 15, Rent 100, and the sort then gives Rent 100, Food 15.
                    for (int j = i + 1; j < myExpenses.size(); j++) {

                        if (myExpenses.get(i).getName().equals(myExpenses.get(j).getName())) {
                            // This changes the amount on the Expense object held in the list, so
                            // later reads of that entry see the merged total.
                            myExpenses.get(i).setAmount(myExpenses.get(i).getAmount() + myExpenses.get(j).getAmount());

                            //remove the duplicate expenses
                            myExpenses.remove(j);
                            j--;
                        }
                    }

                }

                //Sort the expenses in descending order based on amount
                Collections.sort(myExpenses, new Comparator<Expense>() {
                    @Override
                    public int compare(Expense lhs, Expense rhs) {
                        // Larger amounts sort first; equal amounts keep their order. The bar widths
                        // below assume index 0 holds the largest amount.
                        return Double.compare(rhs.getAmount(), lhs.getAmount());
                    }
                });


            } else
                myExpenses = new ArrayList<Expense>();

            // The balance is income minus expenses, so it is negative when more is spent than
            // earned; all three values use two decimals followed by the locale's symbol.
            expenseAmount.setText(String.format("%.2f", totExpense) + " " + currencySymbol);
            incomeAmount.setText(String.format("%.2f", totIncome) + " " + currencySymbol);
            totalBudget.setText(String.format("%.2f", totIncome - totExpense) + " " + currencySymbol);
            adapter = new MyAdapter();
            expenseList.setAdapter(adapter);

            return rootView;
        }

        static class ViewHolderExpense {
            TextView textName;
            TextView textAmount;
            View colorView;
        }


        /**
         * Rows are read directly from myExpenses by position; getItem returns null and the id is
         * the position.
         */
        public  class MyAdapter extends BaseAdapter {
            @Override
            public int getCount() {
                return myExpenses.size();
            }

            @Override
            public Object getItem(int i) {
                return null;
            }

            @Override
            public long getItemId(int id) {
                return id;
            }

            @Override
            public View getView(int index, View view, ViewGroup viewGroup) {
                View rowView = view;
                ViewHolderExpense holder;

                // A new row is inflated only when no recycled view is passed in; its child views
                // are cached in the tag so reused rows skip findViewById.
                if (view == null) {
                    rowView = getActivity().getLayoutInflater().inflate(R.layout.expense_list, null);
                    holder = new ViewHolderExpense();
                    holder.textName = (TextView) rowView.findViewById(R.id.expenseList_name);
                    holder.textAmount = (TextView) rowView.findViewById(R.id.expenseList_amount);
                    holder.colorView = rowView.findViewById(R.id.color_underline);
                    rowView.setTag(holder);
                } else
                    holder = (ViewHolderExpense) rowView.getTag();

                // The name, amount and bar all use the entry's category colour.
                holder.textName.setText(myExpenses.get(index).getName());
                holder.textName.setTextColor(myExpenses.get(index).getColor());
                holder.textAmount.setText(String.format("%.2f", myExpenses.get(index).getAmount()) + " " + currencySymbol);
                holder.textAmount.setTextColor(myExpenses.get(index).getColor());
                holder.colorView.setBackgroundColor(myExpenses.get(index).getColor());

                //adjusting the width relative to the largest expense
                DisplayMetrics dm = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                // The full bar width is the screen width less the horizontal margin on both sides.
                int width = dm.widthPixels - ((int) getResources().getDimension(R.dimen.activity_horizontal_margin) * 2);
                // The bar scales by amount over the first entry's amount, which is the largest
                // after the sort. For example, with a usable width of 1048 px and amounts 100 and
                // 15, the second bar is 1048 * 15 / 100 = 157 px wide.
                width = (int) (width * myExpenses.get(index).getAmount() / myExpenses.get(0).getAmount());

                // The bar is 16 pixels tall and sits below the name text; the name view needs an
                // id for the BELOW rule to work.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, 16);
                layoutParams.addRule(RelativeLayout.BELOW, holder.textName.getId());

                holder.colorView.setLayoutParams(layoutParams);

                return rowView;
            }
        }
    }

}
