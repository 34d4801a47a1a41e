/*
 * Lists the saved entries newest first and lets the user swipe a row away, with an undo that puts
 * it back at the same index. onCreateView loads the list stored under "expenseList" into
 * myExpenses. The adapter reads that list directly, and its remove and insert methods change it.
 * onDestroy wraps the remaining entries in an ExpenseList and commits them back. Removals reach
 * storage only after onCreateView has run and the fragment is then destroyed.
 */
package cyrazo.expensemanager.app;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import br.com.kots.mob.complex.preferences.ComplexPreferences;

import de.timroes.swipetodismiss.SwipeDismissList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class RemoveFragment extends Fragment {

    ComplexPreferences prefs;
    ListView myList;

    /**
     * One list is shared by the adapter, the swipe callback and onDestroy, so a row position is
     * always an index into it.
     */
    ArrayList<Expense> myExpenses;
    MyAdapter adapter;
    private TextView title;

    private boolean isIncome=false;

    /**
     * Returns a new MonthlyExpense fragment; the parameters are not used
     */
    public static MonthlyExpense newInstance(String param1, String param2) {
        MonthlyExpense fragment = new MonthlyExpense();
        return fragment;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The monthly expense layout is reused here, and its title text is replaced with the
        // remove title.
        View rootView = inflater.inflate(R.layout.fragment_monthly_expense, container, false);

        title = (TextView) rootView.findViewById(R.id.monthlyExpenseTitle);
        title.setText(getResources().getString(R.string.removeEntityTitle));

        prefs = ComplexPreferences
                .getComplexPreferences(getActivity(),
                        getResources().getString(R.string.expensePrefs),
                        Context.MODE_PRIVATE);

        // The result is null when nothing has been stored yet; an empty list then gives the
        // adapter a count of zero.
        ExpenseList myExpenseList=prefs.getObject("expenseList",ExpenseList.class);
        if(myExpenseList!=null)
            myExpenses =myExpenseList.getMyExpense();
        else
            myExpenses =new ArrayList<Expense>();

        // Newest entries first
        Collections.sort(myExpenses, new Comparator<Expense>() {
            public int compare(Expense a, Expense b) {
                // Comparing b to a sorts in descending order, so an entry dated in March is placed
                // before one dated in January.
                return b.getDate().compareTo(a.getDate());
            }
        });

        myList = (ListView) rootView.findViewById(R.id.monthlyExpenseList);

        adapter = new MyAdapter();
        myList.setAdapter(adapter);

        SwipeDismissList.OnDismissCallback callback = new SwipeDismissList.OnDismissCallback() {
            public SwipeDismissList.Undoable onDismiss(AbsListView listView, final int position) {
                // The entry is read before removal so that undo can restore it; reading it
                // afterwards would return the entry that moved up into this position.
                final Expense itemToDelete = myExpenses.get(position);
                adapter.remove(position);
                return new SwipeDismissList.Undoable() {
                    public void undo() {
                        // The entry is re-added at its old index and the list is refreshed through
                        // notifyDataSetChanged.
                        adapter.insert(position, itemToDelete);
                    }
                };
            }
        };

        SwipeDismissList.UndoMode mode = SwipeDismissList.UndoMode.MULTI_UNDO; // the desired undo style
        // The constructor attaches the swipe handling to myList, so the instance does not need to
        // be kept.
        new SwipeDismissList(myList, callback, mode);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // myExpenses is only assigned in onCreateView; without a view there is nothing to write.
        if (myExpenses == null) {
            super.onDestroy();
            return;
        }
        Log.d("SIZE: ", "myExpenses.size(): " + myExpenses.size());

        prefs = ComplexPreferences.getComplexPreferences(getActivity(), getResources().getString(R.string.expensePrefs), Context.MODE_PRIVATE);
        ExpenseList expenseList=new ExpenseList(myExpenses);

        Log.d("", "expenseListSize: " + expenseList.getMyExpense().size());

        // The whole stored list is overwritten with the entries that remain, and commit writes it
        // out.
        prefs.putObject("expenseList",expenseList);
        prefs.commit();

        // The list is read back from storage so its size can be logged after the commit.
        Log.d("", "expenseListGettedSize: " + prefs.getObject("expenseList",ExpenseList.class).getMyExpense().size());

        super.onDestroy();

    }


    public class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The count follows myExpenses, so the rows update when notifyDataSetChanged runs
            // after a remove or insert.
            return myExpenses.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            // The id is the position itself, which matches the index the swipe callback receives.
            return i;
        }

        public void remove(int position) {
            myExpenses.remove(position);
            // The adapter field refers to this same instance, set in onCreateView.
            adapter.notifyDataSetChanged();
        }

        public void insert(int position, Expense item) {
            myExpenses.add(position, item);
            adapter.notifyDataSetChanged();
        }

        @Override
        public View getView(int index, View view, ViewGroup viewGroup) {

            View rowView = view;
            ViewHolderMonthly holder = null;
            // A null view means there is no recycled row, so one is inflated and its child views
            // are looked up once and cached in the tag.
            if (view == null) {
                rowView = getActivity().getLayoutInflater().inflate(R.layout.monthly_expense_item, null);

                //Initialize Holder
                holder = new ViewHolderMonthly();

                //Insert values in the holder
                holder.image = (ImageView)rowView.findViewById(R.id.monthlyExpenseColor);
                holder.textName = (TextView)rowView.findViewById(R.id.monthlyExpenseName);
                holder.textDate = (TextView)rowView.findViewById(R.id.monthlyExpenseDate);
                holder.textNote = (TextView)rowView.findViewById(R.id.monthlyNote);


                //Place the holder in the tag
                rowView.setTag(holder);
            } else {
                //I retrieve the Holder from the Tag
                holder = (ViewHolderMonthly) rowView.getTag();
            }
            //Initialize all elements of the row
            if (myExpenses.get(index).getNote() != null) {
                holder.textNote.setText(myExpenses.get(index).getNote());
            } else {
                holder.textNote.setText("");
            }

            holder.image.setImageDrawable(new ColorDrawable(myExpenses.get(index).getColor()));
            // The prefix depends on isIncome; the name, amount and currency symbol follow,
            // separated by spaces.
            if (myExpenses.get(index).isIncome())
                holder.textName.setText(getResources().getString(R.string.incomeEntity) + myExpenses.get(index).getName() + " " + myExpenses.get(index).getAmount() + " " + MainActivity.PlaceholderFragment.currencySymbol);
            else
                holder.textName.setText(getResources().getString(R.string.expenseEntity) + myExpenses.get(index).getName() + " " + myExpenses.get(index).getAmount() + " " + MainActivity.PlaceholderFragment.currencySymbol);

          holder.textDate.setText(myExpenses.get(index).getDate().toString());

            return rowView;

        }
    }

    /**
     * Holds the four views of a row so that findViewById runs only when a row is inflated, not
     * each time it is bound.
     */
    static class ViewHolderMonthly {
        ImageView image;
        TextView textName;
        TextView textDate;
        TextView textNote;
    }
}
