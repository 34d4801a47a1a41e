/*
 * Lists the saved expenses newest first, lets a swipe remove an entry with multi-step undo, and
 * writes the remaining entries back to private preferences when the fragment is destroyed.
 * onCreateView loads the object stored under "expenseList" into myExpenses, sorts it and binds
 * MyAdapter to it. The swipe callback and the adapter both change that same list in place.
 * onDestroy stores it again under the same key, so removals persist only from that point.
 */
package cyrazo.expensemanager;

import cyrazo.expensemanager.app.Expense;
import cyrazo.expensemanager.app.MainActivity;
import cyrazo.expensemanager.app.MonthlyExpense;
import cyrazo.expensemanager.app.R;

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

    private TextView title;
    private boolean isIncome = false;
    /**
     * The one list shared by the adapter, the swipe callback and onDestroy; it stays null until
     * onCreateView runs.
     */
    ArrayList<Expense> myExpenses;
    ComplexPreferences prefs;
    ListView myList;
    MyAdapter adapter;

    public static MonthlyExpense newInstance(String param1, String param2) {
        MonthlyExpense fragment = new MonthlyExpense();
        return fragment;
    }

    public RemoveFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_monthly_expense, container, false);

        title = (TextView)rootView.findViewById(R.id.monthlyExpenseTitle);
        title.setText(getResources().getString(R.string.removeEntityTitle));

        prefs = ComplexPreferences.getComplexPreferences(getActivity(), getResources().getString(R.string.expensePrefs),Context.MODE_PRIVATE);

        // getObject can return null when nothing was stored under this key yet, so the fallback
        // below starts from an empty list rather than failing.
        ExpenseList myExpenseList =prefs.getObject("expenseList",ExpenseList.class);
        if(myExpenseList != null) {
            myExpenses = myExpenseList.getMyExpense();
        }
        else
            myExpenses = new ArrayList<Expense>();
        // The comparator passes e2 before e1, which reverses the natural date order: a later date
        // sorts before an earlier one, so the newest entry lands at index 0.
        Collections.sort(myExpenses,new Comparator<Expense>(){
            public int compare(Expense e1, Expense e2){
                return e2.getDate().compareTo(e1.getDate());
            }
        });
        myList = (ListView)rootView.findViewById(R.id.monthlyExpenseList);
        adapter = new MyAdapter();
        myList.setAdapter(adapter);

        // Adapter positions equal indexes in myExpenses (getItemId returns the index), so the
        // position handed to onDismiss can index the list directly.
        SwipeDismissList.OnDismissCallback callback = new SwipeDismissList.OnDismissCallback() {
            // Gets called whenever the user deletes an item.
            public SwipeDismissList.Undoable onDismiss(AbsListView listView, final int position) {
                // Delete item from adapter
                final Expense itemToDelete = myExpenses.get(position);
                // The item is read before removal so the Undoable can put the same object back at
                // the same index.
                adapter.remove(position);
                return new SwipeDismissList.Undoable() {

                    public void undo() {
                        // Return adapters old state on undo. Remember to insert
                        // the item at the same position it was deleted from
                        adapter.insert(position, itemToDelete);
                    }
                };
            }
        };

        // Attach swipe-to-dismiss handling with undo support to the list.
        SwipeDismissList.UndoMode mode = SwipeDismissList.UndoMode.MULTI_UNDO; // UndoMode.MULTI_UNDO or UndoMode.SINGLE_UNDO
        // The SwipeDismissList instance is not stored; constructing it with the ListView is what
        // attaches the swipe handling.
        new SwipeDismissList(
                myList, // ListView
                callback, // callback
                mode); // SwipeDismissList.UndoMode

        return rootView;
    }



    @Override
    public void onDestroy() {

        // The swipe deletions only change the in-memory list; this is the single point where they
        // are written back to preferences, so a process kill before onDestroy loses them. Without
        // a view myExpenses was never loaded, and there is nothing to write.
        if (myExpenses == null) {
            super.onDestroy();
            return;
        }
        Log.d("SIZE: ", "myExpenses.size(): " + myExpenses.size());
        // Preferences are fetched again with the same name and mode as in onCreateView, so the
        // write goes to the store the list was read from.
        prefs = ComplexPreferences.getComplexPreferences(getActivity(), getResources().getString(R.string.expensePrefs),Context.MODE_PRIVATE);
        ExpenseList expenseList = new ExpenseList(myExpenses);
        Log.d("", "expenseListSize: " + expenseList.getMyExpense().size());
        // putObject alone does not persist; the commit on the next line writes the stored object
        // out.
        prefs.putObject("expenseList",expenseList);
        prefs.commit();
        Log.d("", "expenseListGettedSize: " + prefs.getObject("expenseList", ExpenseList.class).getMyExpense().size());
        super.onDestroy();
    }

    /**
     * Reads and edits the outer fragment's myExpenses; getItem returns null, so row data is looked
     * up by index in myExpenses instead.
     */
    public class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return myExpenses.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Calls notifyDataSetChanged through the outer adapter field, which refers to this
         * instance once onCreateView has assigned it.
         */
        public void remove(int position) {
            // Remove the item from the underlying data
            myExpenses.remove(position);
            // notify the adapter that the underlying data has changed
            adapter.notifyDataSetChanged();
        }

        public void insert(int position, Expense item) {
            // Same as remove. Insert item at given position
            myExpenses.add(position, item);
            // notify adapter
            adapter.notifyDataSetChanged();
        }

        @Override
        public View getView(int index, View view, ViewGroup viewGroup) {
            View rowView= view;
            ViewHolderMonthly holder;
            // A null view means no row is available for reuse, so one is inflated and its child
            // views are cached in a holder kept as the row's tag; reused rows get the holder back
            // from the tag.
            if(rowView==null){
                LayoutInflater inflater=getActivity().getLayoutInflater();
                rowView=inflater.inflate(R.layout.monthly_expense_item, null);
                holder=new ViewHolderMonthly();
                holder.image=(ImageView) rowView.findViewById(R.id.monthlyExpenseColor);
                holder.textName=(TextView) rowView.findViewById(R.id.monthlyExpenseName);
                holder.textDate=(TextView) rowView.findViewById(R.id.monthlyExpenseDate);
                holder.textNote=(TextView) rowView.findViewById(R.id.monthlyNote);
                rowView.setTag(holder);
            }
            else{
                holder=(ViewHolderMonthly)rowView.getTag();
            }
            // The note is reset to empty text when absent, otherwise a reused row would keep
            // showing the previous entry's note.
            if(myExpenses.get(index).getNote() != null){
                holder.textNote.setText(myExpenses.get(index).getNote());
            }
            else{
                holder.textNote.setText("");
            }
            holder.image.setImageDrawable(new ColorDrawable(myExpenses.get(index).getColor()));
            // The prefix string depends on isIncome; after it come the name, a space, the amount,
            // a space and the shared currency symbol.
            if(myExpenses.get(index).isIncome())
                holder.textName.setText( getResources().getString(R.string.incomeEntity) + myExpenses.get(index).getName() + " "+
                    myExpenses.get(index).getAmount() + " " + MainActivity.PlaceholderFragment.currencySymbol);
            else
                holder.textName.setText( getResources().getString(R.string.expenseEntity) + myExpenses.get(index).getName() + " "+
                        myExpenses.get(index).getAmount() + " " + MainActivity.PlaceholderFragment.currencySymbol);
            holder.textDate.setText(myExpenses.get(index).getDate().toString());
            return rowView;
        }
    }

    /**
     * Caches the four child views of one row so getView skips findViewById on reused rows.
     */
    static class ViewHolderMonthly{
        ImageView image;
        TextView textName;
        TextView textDate;
        TextView textNote;
    }

}
