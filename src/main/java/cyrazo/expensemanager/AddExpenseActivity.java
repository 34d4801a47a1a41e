/*
 * Builds one new expense or income entry and stores it. The starting intent's boolean extra
 * "isIncome" picks the screen title and which category list is loaded from the "categories"
 * preferences, and it is copied onto the saved entry. The fragment collects four inputs: an amount
 * typed on a keypad dialog into an integer part and hundredths, a category picked from a list, a
 * date from a picker dialog, and an optional monthly day with a note. The save button checks these
 * in a fixed order before saveExpense appends the entry to the stored expense list and closes the
 * screen. The static manager, date fields and date label are shared between the activity, the
 * fragment and the picker fragment.
 */
package cyrazo.expensemanager;

import cyrazo.expensemanager.app.Category;
import cyrazo.expensemanager.app.Expense;
import cyrazo.expensemanager.app.ListCategory;
import cyrazo.expensemanager.app.R;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.kots.mob.complex.preferences.ComplexPreferences;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Currency;
import java.util.Date;
import java.util.Locale;

/**
 * In this class user can create a new expense or income
 */
public class AddExpenseActivity extends ActionBarActivity {
    /**
     * Set in onCreate to the support fragment manager. The date picker is a support
     * DialogFragment, so it must be shown through this manager and not through the framework
     * manager that holds AddExpenseFragment. Being static, it holds the manager of the most
     * recently created activity.
     */
    static FragmentManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_expense);
        // Only on first creation: after recreation the framework restores the fragment itself, and
        // adding it again would put a second copy in the container.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.expense_container, new AddExpenseFragment()).commit();
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        manager = getSupportFragmentManager();

        // getBoolean returns false when the key is absent, so the expense title is the default.
        // The intent must still carry an extras bundle.
        if (!getIntent().getExtras().getBoolean("isIncome")) {
            getSupportActionBar().setTitle(getResources().getString(R.string.addExpenseTitle));
        } else {
            getSupportActionBar().setTitle(getResources().getString(R.string.new_income_title));
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.add_expense, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow only finishes the screen, so nothing typed is saved; the item is still
        // passed to super and its result returned.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * In this fragment an expense will be created
     */
    public static class AddExpenseFragment extends Fragment {

        /**
         * Written by DatePickerFragment.onDateSet and read by saveExpense only when the date label
         * no longer shows the today text. mMonth is zero-based, as Calendar expects.
         */
        static int mYear;
        static int mMonth;
        static int mDay;
        /**
         * Static so that the picker fragment, which holds no reference to this fragment, can write
         * the picked date into it.
         */
        static TextView datePicker;
        String currencySymbol;
        DialogFragment datePickerDialog;
        Button expenseButton, saveButton, 
                key_0, key_1, key_2, key_3, key_4,
                key_5, key_6, key_7, key_8, key_9,
                key_cancel, key_ok, key_dot;
        Dialog myDialog;
        TextView myExpense;
        MyAdapter myAdapter;
        ArrayList<Category> myCategory;
        ListView categoryList;
        // integer part and hundredths of the amount typed on the keypad
        int num1 = 0;
        int num2 = 0;
        // hundredths that the next digit after the dot adds: 10, then 1, then 0 once both are typed
        int centPlace = 10;
        /**
         * Set by the dot key and cleared only by Cancel, so after the dot every digit goes to num2.
         */
        boolean comma = false;
        /**
         * Index into myCategory of the last clicked row, or -1 until a row is clicked; saving is
         * refused while it is -1.
         */
        int checked = -1;
        CheckBox checkBox;
        private EditText extraNotes;
        EditText editText;
        /**
         * Mirrors the checkbox; when true, saving requires a day of month and stores it on the
         * entry.
         */
        private boolean isMonthly = false;

        public AddExpenseFragment() {
        }  

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_add_expense, container,
                    false);

            extraNotes = (EditText) rootView.findViewById(R.id.extraNotes);
            expenseButton = (Button) rootView.findViewById(R.id.expenseButton);
            saveButton = (Button) rootView.findViewById(R.id.saveExpense);
            checkBox = (CheckBox) rootView.findViewById(R.id.isMonthlyExpense);
            editText = (EditText) rootView.findViewById(R.id.dayOfMonth);

            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // The day-of-month field is shown only for monthly entries; unchecking hides
                    // it, and saveExpense then ignores its text.
                    if (b) {
                        isMonthly = true;
                        editText.setVisibility(View.VISIBLE);
                    } else {
                        isMonthly = false;
                        editText.setVisibility(View.GONE);
                    }
                }
            });

            datePickerDialog = new DatePickerFragment();
            datePicker = (TextView) rootView.findViewById(R.id.expenseDate);

            datePicker.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    datePickerDialog.show(manager, getResources().getString(R.string.datePickerTag));

                }
            });

            Currency currency = Currency.getInstance(Locale.getDefault());
            currencySymbol = currency.getSymbol();
            expenseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // myDialog is built further down in this method, but the click can only arrive
                    // after onCreateView returns, so it is set by then.
                    myDialog.show();
                }
            });
            expenseButton.setText("00.00" + " " + currencySymbol);
            ComplexPreferences prefs;
            prefs = ComplexPreferences.getComplexPreferences(getActivity(), "categories",
                    Context.MODE_PRIVATE);


            // The same flag that set the activity title chooses the key, "categoryIncome" or
            // "category", within the one "categories" preference file.
            if (!getActivity().getIntent().getExtras().getBoolean("isIncome")) {
                myCategory = prefs.getObject("category", ListCategory.class).
                        getCategories();
            } else {
                myCategory = prefs.getObject("categoryIncome", ListCategory.class).
                        getCategories();
            }

            categoryList = (ListView) rootView.findViewById(R.id.categoryList);
            myAdapter = new MyAdapter();

            categoryList.setAdapter(myAdapter);

            categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Only the row index is kept; the adapter's getItem returns null, so the
                    // category is later read as myCategory.get(checked).
                    checked = i;
                    view.setSelected(true);
                }
            });

            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Checks run in order: category, then a non-zero amount, then the day. With
                    // monthly checked and "" the empty test matches first, so parseInt never sees
                    // an empty string. "0" or "32" fails the range test and shows the day message.
                    if (checked == -1) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.chooseCategory),
                                Toast.LENGTH_SHORT).show();
                    } else if (num1 == 0 && num2 == 0) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.editMoney),
                                Toast.LENGTH_SHORT).show();
                    } else if (isMonthly && (editText.getText().toString().equals("") ||
                            Integer.parseInt(editText.getText().toString()) < 1 ||
                            Integer.parseInt(editText.getText().toString()) > 31)) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.enterProperDay),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        saveExpense();
                    }
                }
            });

            // The keypad dialog is created once per view and reused; OK and Cancel only dismiss
            // it, and the amount button shows it again.
            myDialog = new Dialog(getActivity());
            myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            myDialog.setContentView(R.layout.keypad);
            myExpense = (TextView) myDialog.findViewById(R.id.newExpenseText);
            // The keypad opens showing zero; OK and Cancel later reset this label to "00.00" with
            // the symbol.
            myExpense.setText("0.00" + " " + currencySymbol);
            key_ok = (Button) myDialog.findViewById(R.id.key_ok);
            key_cancel = (Button) myDialog.findViewById(R.id.key_cancel);
            key_1 = (Button) myDialog.findViewById(R.id.keypad_1);
            key_2 = (Button) myDialog.findViewById(R.id.keypad_2);
            key_3 = (Button) myDialog.findViewById(R.id.keypad_3);
            key_4 = (Button) myDialog.findViewById(R.id.keypad_4);
            key_5 = (Button) myDialog.findViewById(R.id.keypad_5);
            key_6 = (Button) myDialog.findViewById(R.id.keypad_6);
            key_7 = (Button) myDialog.findViewById(R.id.keypad_7);
            key_8 = (Button) myDialog.findViewById(R.id.keypad_8);
            key_9 = (Button) myDialog.findViewById(R.id.keypad_9);
            key_0 = (Button) myDialog.findViewById(R.id.keypad_0);
            key_dot = (Button) myDialog.findViewById(R.id.keypad_dot);


            key_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A digit is appended to the integer part only while it is below 1000000, so
                    // it holds at most seven digits (9999999 at most) and stays well inside int
                    // range; once the dot was pressed, the next two digits give the tenths and the
                    // hundredths.
                    if (!comma && (num1 < 1000000)) {
                        // Shifts the integer part one decimal place left and appends the digit:
                        // typing 1 then 2 gives 0*10+1 = 1, then 1*10+2 = 12.
                        num1 *= 10;
                        num1++;
                    } else if (comma && (centPlace > 0)) {
                        // Worked example after the dot: the digit 1 adds 10 hundredths and
                        // centPlace falls to 1, a second 1 adds 1 for num2 = 11 and centPlace 0,
                        // and any further digit is ignored.
                        num2 += centPlace;
                        centPlace /= 10;
                    }
                    myExpense.setText(amountText());
                }
            });
            // Keys 2 to 9 repeat key 1's rule with their own digit as the weight; after the dot,
            // key 2 with centPlace 10 adds 20 hundredths.
            key_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!comma && (num1 < 1000000)) {
                        num1 *= 10;
                        num1 += 2;
                    } else if (comma && (centPlace > 0)) {
                        num2 += 2 * centPlace;
                        centPlace /= 10;
                    }
                    myExpense.setText(amountText());
                }
            });
            key_3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!comma && (num1 < 1000000)) {
                        num1 *= 10;
                        num1 += 3;
                    } else if (comma && (centPlace > 0)) {
                        num2 += 3 * centPlace;
                        centPlace /= 10;
                    }
                    myExpense.setText(amountText());
                }
            });
            key_4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!comma && (num1 < 1000000)) {
                        num1 *= 10;
                        num1 += 4;
                    } else if (comma && (centPlace > 0)) {
                        num2 += 4 * centPlace;
                        centPlace /= 10;
                    }
                    myExpense.setText(amountText());
                }
            });
            key_5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!comma && (num1 < 1000000)) {
                        num1 *= 10;
                        num1 += 5;
                    } else if (comma && (centPlace > 0)) {
                        num2 += 5 * centPlace;
                        centPlace /= 10;
                    }
                    myExpense.setText(amountText());
                }
            });
            key_6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!comma && (num1 < 1000000)) {
                        num1 *= 10;
                        num1 += 6;
                    } else if (comma && (centPlace > 0)) {
                        num2 += 6 * centPlace;
                        centPlace /= 10;
                    }
                    myExpense.setText(amountText());
                }
            });
            key_7.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!comma && (num1 < 1000000)) {
                        num1 *= 10;
                        num1 += 7;
                    } else if (comma && (centPlace > 0)) {
                        num2 += 7 * centPlace;
                        centPlace /= 10;
                    }
                    myExpense.setText(amountText());
                }
            });
            key_8.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!comma && (num1 < 1000000)) {
                        num1 *= 10;
                        num1 += 8;
                    } else if (comma && (centPlace > 0)) {
                        num2 += 8 * centPlace;
                        centPlace /= 10;
                    }
                    myExpense.setText(amountText());
                }
            });
            key_9.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!comma && (num1 < 1000000)) {
                        num1 *= 10;
                        num1 += 9;
                    } else if (comma && (centPlace > 0)) {
                        num2 += 9 * centPlace;
                        centPlace /= 10;
                    }
                    myExpense.setText(amountText());
                }
            });
            key_0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Zero adds nothing, but it still shifts the integer part or uses up a cent
                    // place. So dot, 0, 5 leaves num2 = 0 with centPlace 1, then 5 gives num2 = 5,
                    // shown as ".05".
                    if (!comma && (num1 < 1000000)) {
                        num1 *= 10;
                    } else if (comma && (centPlace > 0)) {
                        centPlace /= 10;
                    }
                    myExpense.setText(amountText());
                }
            });
            key_dot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A second dot changes nothing. The label is not refreshed here, since
                    // amountText already shows two cent digits.
                    if (!comma) {
                        comma = true;
                    }
                }
            });
            key_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the amount button takes the value; num1, num2, comma and centPlace are
                    // kept. Reopening the keypad continues the same entry: after 12, dot, 5 and
                    // OK, a further 5 makes 12.55.
                    expenseButton.setText(amountText());
                    myExpense.setText("00.00" + " " + currencySymbol);
                    myDialog.dismiss();
                }
            });
            // Cancel discards the amount, so saving asks for one again.
            key_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    num1 = 0;
                    num2 = 0;
                    // comma and centPlace are reset as well, so the next digits go to the integer
                    // part of a fresh amount.
                    comma = false;
                    centPlace = 10;
                    expenseButton.setText("00.00" + " " + currencySymbol);
                    myExpense.setText("00.00" + " " + currencySymbol);
                    myDialog.dismiss();
                }
            });
            // The keypad opens straight away, each time the fragment's view is created.
            myDialog.show();
            return rootView;
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {
            super.onConfigurationChanged(newConfig);
            Log.d("", "keyboarddd");
            if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES)
                Log.d("", "keyboarDHiddes");
        }

        @Override
        public void onDestroyView() {
            // The keypad goes with the view; a recreated screen opens a fresh one.
            myDialog.dismiss();
            super.onDestroyView();
        }

        /** The typed amount with two cent digits, as the keypad and the amount button show it. */
        private String amountText() {
            // num2 below 10 is padded with a zero: num1 12 and num2 5 give "12.05" with the
            // symbol, and num2 50 gives "12.50".
            return num1 + "." + (num2 < 10 ? "0" : "") + num2 + " " + currencySymbol;
        }

        /**
         * Called only from the save button after its checks, so checked is a valid row, the amount
         * is non-zero and a monthly day is in range. It loads the "expenseList" object from the
         * expense preference file and starts an empty list when none is stored. It then appends
         * one Expense built from the keypad, the category, the intent flag, the date, the monthly
         * day and the note, and writes the whole list back.
         */
        private void saveExpense() {


            ComplexPreferences prefs;
            prefs = ComplexPreferences.getComplexPreferences(getActivity(),
                    getResources().getString(R.string.expensePrefs), Context.MODE_PRIVATE);
            ExpenseList myList = prefs.getObject("expenseList", ExpenseList.class);
            ArrayList<Expense> mExpenseList;

            if (myList != null)
                mExpenseList = myList.getMyExpense();
            else mExpenseList = new ArrayList<Expense>();
            Log.d("", "myExpenseNum: " + mExpenseList.size());
            Expense mExpense = new Expense();


            // Hundredths are scaled and added to the integer part: num1 12 and num2 5 give 12 +
            // 0.05 = 12.05, held as a double.
            mExpense.setAmount(num2 / 100.0 + num1);
            // The category's color and name are copied onto the entry, not a reference to the
            // category.
            mExpense.setColor(myCategory.get(checked).getColor());
            mExpense.setName(myCategory.get(checked).getName());
            mExpense.setIncome(getActivity().getIntent().getExtras().getBoolean("isIncome"));
            Log.d("", "setIncome: " + getActivity().getIntent().getExtras().getBoolean("isIncome"));
            // While the label still shows the today text, the entry gets the current time.
            // Otherwise Calendar.set changes only year, month and day, so the time of day from
            // getInstance stays on the picked date.
            if (datePicker.getText().toString().equals(getResources().getString(R.string.today))) {
                mExpense.setDate(new Date(System.currentTimeMillis()));
            } else {

                Calendar c = Calendar.getInstance();
                c.set(mYear, mMonth, mDay);

                mExpense.setDate(c.getTime());
            }
            mExpense.setIsMonthly(isMonthly);
            if (extraNotes.getText() != null)
                mExpense.setNote(extraNotes.getText().toString());
            if (isMonthly) {
                // Parsing is safe here because the save button already rejected an empty or
                // out-of-range day for monthly entries.
                mExpense.setDay(Integer.parseInt(editText.getText().toString()));
            }

            mExpenseList.add(mExpense);
            // The whole list is stored again under the same key; the put takes effect in storage
            // only through the commit that follows.
            prefs.putObject("expenseList", new ExpenseList(mExpenseList));
            prefs.commit();

            // Finishing returns to the previous screen without setting a result.
            getActivity().finish();

        }

        /**
         * Lists myCategory by position; getItemId returns the position itself. Rows are matched to
         * categories only through their index.
         */
        public class MyAdapter extends BaseAdapter {
            @Override
            public int getCount() {
                return myCategory.size();
            }

            @Override
            public Object getItem(int i) {
                return null;
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                final ViewHolder holder;

                // A recycled row already carries its ViewHolder as a tag, so only new rows are
                // inflated and searched for their child views.
                if (convertView == null) {
                    convertView = getActivity().getLayoutInflater().inflate(
                            R.layout.category_list_item, null);
                    holder = new ViewHolder();
                    holder.image = (ImageView) convertView.findViewById(
                            R.id.categoryColor);
                    holder.text = (TextView) convertView.findViewById(R.id.categoryName);

                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                // Every bind rewrites both views, so a recycled row never keeps the previous
                // category's color or name.
                holder.image.setImageDrawable(new ColorDrawable(myCategory.get(position).getColor()));
                holder.text.setText(myCategory.get(position).getName());

                return convertView;
            }
        }

        /**
         * Caches a row's color image and name text, stored as the row view's tag.
         */
        static class ViewHolder {

            ImageView image;
            TextView text;
        }

        /**
         * Each time it opens, the dialog starts at the current date, not at the last picked one.
         */
        public static class DatePickerFragment extends DialogFragment
                implements DatePickerDialog.OnDateSetListener {

            @Override
            public Dialog onCreateDialog(Bundle savedInstanceState) {
                // Use the current date as the default date in the picker
                final Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH);
                int day = c.get(Calendar.DAY_OF_MONTH);

                // Create a new instance of DatePickerDialog and return it
                return new DatePickerDialog(getActivity(), this, year, month, day);
            }

            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // month is zero-based; shown one-based, stored as is for Calendar
                datePicker.setText(day + "/" + (month + 1) + "/" + year);

                mYear = year;
                mMonth = month;
                mDay = day;
            }
        }

    }
}
