/*
 * Lets the user enter a new expense or income and saves it. The activity hosts AddExpenseFragment,
 * sets the title from the intent's "isIncome" extra, and stores the support fragment manager in a
 * static field that the fragment uses to show the date picker. The fragment loads the matching
 * category list from ComplexPreferences and opens a keypad dialog that builds the amount in two
 * integers. A static date field is set by the picker dialog. The save button checks the category,
 * amount and monthly day in that order, then appends the entry to the stored expense list and
 * closes the activity.
 */
package cyrazo.expensemanager.app;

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

public class AddExpenseActivity extends ActionBarActivity {
	/**
	 * Set on every activity onCreate and only read when the fragment's date field is clicked, so
	 * it points at the current activity's support manager by then.
	 */
	static FragmentManager manager;
	public AddExpenseActivity() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_expense);
		// On recreation the framework restores the fragment on its own, so adding it again would
		// stack a second copy in the container.
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction()
					.add(R.id.expense_container, new AddExpenseFragment())
					.commit();
		}
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		manager = getSupportFragmentManager();

		// Get bundle's contents to decide whether this expense is income or
		// expense
		if (!this.getIntent().getExtras().getBoolean("isIncome")) { // add
																	// new
																	// expense
			this.getSupportActionBar().setTitle(
					getResources().getString(R.string.addExpenseTitle));
		} else { // add new income
			this.getSupportActionBar().setTitle(
					getResources().getString(R.string.new_income_title));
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
		// Close this screen when the home item is selected
		if (item.getItemId() == android.R.id.home) {
			// The screen closes, and the event still goes to the superclass afterwards.
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	public static class AddExpenseFragment extends Fragment {

		Dialog myDialog;
		Button key_ok, key_cancel;
		TextView myExpense;
		Button key_1, key_2, key_3, key_4, key_5, key_6, key_7, key_8, key_9,
				key_0, key_dot;
		/**
		 * num1 holds the whole units and num2 the hundredths (0 to 99); typing 1, 2, dot, 5 gives
		 * num1 12 and num2 50, shown as 12.50.
		 */
		int num1 = 0, num2 = 0;
		// Hundredths that the next digit after the dot adds: 10, then 1, then 0 once both cent
		// digits are typed.
		int centPlace = 10;
		Button expenseButton, saveButton;
		EditText editText;
		String currencySymbol;
		/**
		 * Becomes true once the dot is pressed, and from then on digit keys fill the cents instead
		 * of the whole part.
		 */
		boolean comma = false;
		ListView categoryList;
		MyAdapter myAdapter;
		/**
		 * Row position of the chosen category, used as an index into myCategory; -1 means none is
		 * chosen and blocks saving.
		 */
		int checked = -1;
		ArrayList<Category> myCategory;
		CheckBox checkBox;
		private boolean isMonthly = false;
		private EditText extraNotes;
		/**
		 * Static so the static DatePickerFragment can write the picked date here and saveExpense
		 * can read it back.
		 */
		static TextView datePicker;
		static int mYear, mMonth, mDay;
		DialogFragment datePickerDialog;

		public AddExpenseFragment() {
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {

			View rootView = inflater.inflate(R.layout.fragment_add_expense,
					container, false);

			extraNotes = (EditText) rootView.findViewById(R.id.extraNotes);

			expenseButton = (Button) rootView.findViewById(R.id.expenseButton);
			saveButton = (Button) rootView.findViewById(R.id.saveExpense);
			checkBox = (CheckBox) rootView.findViewById(R.id.isMonthlyExpense);
			editText = (EditText) rootView.findViewById(R.id.dayOfMonth);
			// Ticking the box both marks the entry as monthly and shows the day-of-month field
			// that save then requires.
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {
						isMonthly = true;
						editText.setVisibility(View.VISIBLE);
					} else {
						isMonthly = false;
						editText.setVisibility(View.GONE);
					}
				}
			});

			// Button that events fire date pick dialog
			datePickerDialog = new DatePickerFragment();
			datePicker = (TextView) rootView.findViewById(R.id.expenseDate);
			datePicker.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					datePickerDialog.show(manager,
							getResources().getString(R.string.datePickerTag));
				}
			});

			// get currency's symbol based on the default locale
			Currency currency = Currency.getInstance(Locale.getDefault());
			currencySymbol = currency.getSymbol();
			// Tapping the amount button reopens the same keypad dialog with its state kept.
			expenseButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					myDialog.show();
				}
			});
			expenseButton.setText("00.00 " + currencySymbol);

			// Complex prefs holding the saved categories
			final ComplexPreferences prefs = ComplexPreferences
					.getComplexPreferences(getActivity(),
							"categories", Context.MODE_PRIVATE);

			// If AddExpense activity is for income then set category list with
			// income categories else set categories with expense categories
			if (!this.getActivity().getIntent().getExtras()
					.getBoolean("isIncome")) {

				// The list is read once per view creation; its order matches the list rows, so a
				// clicked position indexes straight into myCategory.
				final ListCategory categories = prefs.getObject("category",
						ListCategory.class);
				myCategory = categories.getCategories();
			} else {
				final ListCategory categories = prefs.getObject(
						"categoryIncome", ListCategory.class);
				myCategory = categories.getCategories();
			}

			categoryList = (ListView) rootView.findViewById(R.id.categoryList);
			myAdapter = new MyAdapter();
			categoryList.setAdapter(myAdapter);

			// Listem to events fired when category is selected
			categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View view,
						int position, long arg3) {
					// Only the position is kept; the category object is looked up again when
					// saving.
					checked = position;
					view.setSelected(true);
				}
			});

			// Listem to events fired when save button is clicked
			saveButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Checks run in order and stop at the first failure: no category, then a 0.00
					// amount, then for monthly entries an empty day or one outside 1 to 31. The
					// empty test comes first so parseInt never sees "". For example, "32" shows
					// the enterProperDay message.
					if (checked == -1) { // Prompt user to check a category
						Toast.makeText(
								getActivity(),
								getResources().getString(
										R.string.chooseCategory),
								Toast.LENGTH_SHORT).show();
					} else if (num1 == 0 && num2 == 0) {// Prompt user to edit
														// expense amount
						Toast.makeText(
								getActivity(),
								getResources()
										.getString(R.string.editMoney),
								Toast.LENGTH_SHORT).show();
					} else if (isMonthly == true
							&& (editText.getText().toString().equals("")
									|| Integer.parseInt(editText.getText()
											.toString()) < 1 || Integer
										.parseInt(editText.getText().toString()) > 31)) {
						Toast.makeText(
								getActivity(),
								getResources().getString(
										R.string.enterProperDay),
								Toast.LENGTH_SHORT).show(); // Notify user
															// that must enter
															// a valid day
					} else { // if everything goes well save the expense
						saveExpense(); // save
					}

				}
			});

			// initialize the dialog for setting each expense
			myDialog = new Dialog(getActivity());
			// The keypad is built once per view and shown at the end of onCreateView, so it pops
			// up as soon as the screen opens.
			myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			myDialog.setContentView(R.layout.keypad);
			myExpense = (TextView) myDialog.findViewById(R.id.newExpenseText);
			myExpense.setText("0.00 " + currencySymbol);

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
				public void onClick(View arg0) {
					// Before the dot, a digit is appended only while num1 is below 1000000, which
					// caps the whole part at seven digits (at most 9999999). After the dot it adds
					// digit times centPlace: 5 then 7 gives num2 50, then 57, and further digits
					// are ignored once centPlace reaches 0.
					if (!comma && num1 < 1000000) {
						num1 = num1 * 10 + 1;
					} else if (comma && centPlace > 0) {
						// For the key 1 the digit times centPlace is just centPlace.
						num2 = num2 + centPlace;
						centPlace /= 10;
					}
					myExpense.setText(amountText());
				}
			});
			key_2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (!comma && num1 < 1000000) {
						num1 = num1 * 10 + 2;
					} else if (comma && centPlace > 0) {
						num2 = num2 + 2 * centPlace;
						centPlace /= 10;
					}
					myExpense.setText(amountText());
				}
			});
			key_3.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (!comma && num1 < 1000000) {
						num1 = num1 * 10 + 3;
					} else if (comma && centPlace > 0) {
						num2 = num2 + 3 * centPlace;
						centPlace /= 10;
					}
					myExpense.setText(amountText());
				}
			});
			key_4.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (!comma && num1 < 1000000) {
						num1 = num1 * 10 + 4;
					} else if (comma && centPlace > 0) {
						num2 = num2 + 4 * centPlace;
						centPlace /= 10;
					}
					myExpense.setText(amountText());
				}
			});
			key_5.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (!comma && num1 < 1000000) {
						num1 = num1 * 10 + 5;
					} else if (comma && centPlace > 0) {
						num2 = num2 + 5 * centPlace;
						centPlace /= 10;
					}
					myExpense.setText(amountText());
				}
			});
			key_6.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (!comma && num1 < 1000000) {
						num1 = num1 * 10 + 6;
					} else if (comma && centPlace > 0) {
						num2 = num2 + 6 * centPlace;
						centPlace /= 10;
					}
					myExpense.setText(amountText());
				}
			});
			key_7.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (!comma && num1 < 1000000) {
						num1 = num1 * 10 + 7;
					} else if (comma && centPlace > 0) {
						num2 = num2 + 7 * centPlace;
						centPlace /= 10;
					}
					myExpense.setText(amountText());
				}
			});
			key_8.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (!comma && num1 < 1000000) {
						num1 = num1 * 10 + 8;
					} else if (comma && centPlace > 0) {
						num2 = num2 + 8 * centPlace;
						centPlace /= 10;
					}
					myExpense.setText(amountText());
				}
			});
			key_9.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (!comma && num1 < 1000000) {
						num1 = num1 * 10 + 9;
					} else if (comma && centPlace > 0) {
						num2 = num2 + 9 * centPlace;
						centPlace /= 10;
					}
					myExpense.setText(amountText());
				}
			});
			key_0.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (!comma && num1 < 1000000) {
						// A zero leaves the number unchanged, so in the cents it only moves
						// centPlace on; typing 0 then 5 after the dot gives num2 5, shown as 0.05.
						num1 = num1 * 10;
					} else if (comma && centPlace > 0) {
						centPlace /= 10;
					}
					myExpense.setText(amountText());
				}
			});
			key_dot.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// The dot only switches input to the cents; OK keeps it, num1 and num2, and
					// Cancel clears them.
					if (!comma) {
						// A second dot does nothing. The display is not refreshed until the next
						// digit is typed.
						comma = true;
					}
				}
			});
			key_ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// OK copies the amount to the button but resets only the keypad's text, so
					// reopening the keypad continues from the same num1, num2 and dot state.
					expenseButton.setText(amountText());
					myExpense.setText("00.00 " + currencySymbol);
					myDialog.dismiss();
				}
			});
			key_cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					// Cancel discards the amount, so saving asks for one again.
					num1 = 0;
					num2 = 0;
					comma = false;
					// Resetting centPlace to 10 makes the next dot start again at the tenths of
					// the cents.
					centPlace = 10;
					expenseButton.setText("00.00 " + currencySymbol);
					myExpense.setText("00.00 " + currencySymbol);
					myDialog.dismiss();
				}
			});
			myDialog.show();
			return rootView;
		}

		@Override
		public void onConfigurationChanged(Configuration newConfig) {

			super.onConfigurationChanged(newConfig);

			Log.d("", "keyboarddd");
			// Hardware keyboard changes are only logged.
			if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
				Log.d("", "keyboarDHiddes");
			}
		}

		@Override
		public void onDestroyView() {
			// The keypad goes with the view; a recreated screen opens a fresh one.
			myDialog.dismiss();
			super.onDestroyView();
		}

		/** The typed amount with two cent digits, as the keypad and the amount button show it. */
		private String amountText() {
			// Pads single-digit cents with a zero: num2 5 becomes "0.05", while num2 50 stays
			// "0.50".
			return num1 + "." + (num2 < 10 ? "0" : "") + num2 + " " + currencySymbol;
		}

		/**
		 * That method retrieve current expenses from the local storage and add
		 * the new expense to this list.
		 */
		private void saveExpense() {
			ExpenseList myList;
			ArrayList<Expense> mExpenseList;
			ComplexPreferences prefs = ComplexPreferences
					.getComplexPreferences(getActivity(),
							getResources().getString(R.string.expensePrefs),
							Context.MODE_PRIVATE);
			// Entries live under the key "expenseList" in the store named by expensePrefs; when
			// nothing is stored yet, a new empty list is started.
			myList = prefs.getObject("expenseList", ExpenseList.class);
			if (myList != null) {
				mExpenseList = myList.getMyExpense();
			} else {
				mExpenseList = new ArrayList<Expense>();
			}

			Log.d("", "myExpenseNum: " + mExpenseList.size());
			// The amount is num1 plus num2 hundredths, so num1 12 and num2 50 give 12.5.
			Expense mExpense = new Expense(); // setters based on
												// user's
												// input
			mExpense.setAmount(((double) num2) / 100 + num1);
			// Color and name are copied from the chosen category rather than linked to it, so
			// later edits to the category don't change this entry.
			mExpense.setColor(myCategory.get(checked).getColor());
			mExpense.setName(myCategory.get(checked).getName());
			// Read from the same extra that chose the title and the category list.
			mExpense.setIncome(this.getActivity().getIntent().getExtras()
					.getBoolean("isIncome"));

			Log.d("", "setIncome: "
					+ this.getActivity().getIntent().getExtras()
							.getBoolean("isIncome"));
			// Use today's date unless the user picked another day
			if (datePicker.getText().toString()
					.equals(getResources().getString(R.string.today))) {
				mExpense.setDate(new Date(System.currentTimeMillis()));
			} else {
				// The label still reads "today" unless onDateSet has run. Calendar starts at now
				// and set changes only the year, month and day, so the time of day stays current;
				// mMonth is already 0-based as Calendar expects.
				Calendar c = Calendar.getInstance();
				c.set(mYear, mMonth, mDay);
				mExpense.setDate(c.getTime());
			}

			// Set true or false whether it is a monthly expense or not
			mExpense.setIsMonthly(this.isMonthly);

			// Set note
			if (extraNotes.getText() != null) {
				mExpense.setNote(extraNotes.getText().toString());
			}

			// Set the day for the monthly expense
			if (isMonthly) {
				// The save button only calls this after the text passed the 1 to 31 check.
				mExpense.setDay(Integer.parseInt(editText.getText().toString()));
			}

			// The whole list is written back under the same key, and commit stores it before
			// finish closes the screen.
			mExpenseList.add(mExpense);

			prefs.putObject("expenseList", new ExpenseList(mExpenseList)); // Save
																			// data
																			// to
																			// local
																			// storage
			prefs.commit();// Commit
							// the
							// edits!
			getActivity().finish();
		}

		/**
		 * Draws one row per entry of myCategory, with the category color as a swatch and its name.
		 * getItem returns null, so clicks rely on the position alone.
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
			public View getView(int i, View convertView, ViewGroup viewGroup) {

				View myView = convertView;
				ViewHolder holder;
				// A new row is inflated only when there is no recycled view; a recycled row reuses
				// the views cached in its tag and just gets new color and text.
				if (myView == null) {
					myView = getActivity().getLayoutInflater().inflate(
							R.layout.category_list_item, null);
					holder = new ViewHolder();
					holder.image = (ImageView) myView
							.findViewById(R.id.categoryColor);
					holder.text = (TextView) myView
							.findViewById(R.id.categoryName);
					myView.setTag(holder);
				} else {

					holder = (ViewHolder) myView.getTag();
				}

				holder.image.setImageDrawable(new ColorDrawable(myCategory
						.get(i).getColor()));
				holder.text.setText(myCategory.get(i).getName());
				return myView;
			}

		}

		/**
		 * Caches a row's two child views so scrolling doesn't repeat findViewById.
		 */
		static class ViewHolder {
			TextView text;
			ImageView image;
		}

		/**
		 * Static nested dialog, so it can't reach the fragment instance; it passes the date
		 * through the outer class's static fields.
		 */
		public static class DatePickerFragment extends DialogFragment implements
				DatePickerDialog.OnDateSetListener {

			@Override
			public Dialog onCreateDialog(Bundle savedInstanceState) {
				// Use the current date as the default date in the picker

				final Calendar c = Calendar.getInstance();
				// The picker always opens on the current date, not on a date picked earlier.
				int year = c.get(Calendar.YEAR);
				int month = c.get(Calendar.MONTH);
				int day = c.get(Calendar.DAY_OF_MONTH);

				// Create a new instance of DatePickerDialog and return it
				return new DatePickerDialog(getActivity(), this, year, month,
						day);
			}

			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				// Show the chosen date and keep it for saving
				datePicker.setText(day + "/" + (month + 1) + "/" + year);
				// The month is stored 0-based for Calendar.set, while the label shows it plus 1:
				// day 5 of month index 2 appears as 5/3/ followed by the year.
				mYear = year;
				mMonth = month;
				mDay = day;
			}

		}

	}
}
