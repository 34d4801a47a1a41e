/*
 * Lists recurring entries of one kind, expenses or incomes as chosen by the "isIncome" argument,
 * newest first, and lets the user swipe rows away with multi-step undo. onCreateView splits the
 * saved expense list into the rows shown here and every other entry, held in notMonthly. onDestroy
 * joins the two lists again and writes them back under the same key, so swipe deletions are saved
 * only when the fragment is destroyed.
 */
package cyrazo.expensemanager.app;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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

public class MonthlyExpense extends Fragment {

    ListView myList;
    MyAdapter adapter;
    ArrayList<Expense> myExpenses;
    private TextView title;
    private boolean isIncome = false;

    /**
     * Holds every entry not shown here, either the other kind or not monthly, so it is written
     * back unchanged in onDestroy.
     */
    ArrayList<Expense> notMonthly;

    public static MonthlyExpense newInstance(String param1, String param2) {
        MonthlyExpense fragment = new MonthlyExpense();
        return fragment;
    }
    public MonthlyExpense() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_monthly_expense, container, false);
        title = (TextView)rootView.findViewById(R.id.monthlyExpenseTitle);
        //Specify where the call come from, income or expense
        isIncome = getArguments().getBoolean("isIncome");
        // With isIncome false, the title keeps its text from the layout.
        if(isIncome)
            title.setText(getResources().getString(R.string.monthlyIncomeTitle));
        //Get previously saved list
        ComplexPreferences prefs = ComplexPreferences.getComplexPreferences(getActivity(), getResources().getString(R.string.expensePrefs), Context.MODE_PRIVATE);
        // Reads the same preferences name and key that PlaceholderFragment and onDestroy use.
        ExpenseList myExpenseList = prefs.getObject("expenseList", ExpenseList.class);
        notMonthly = new ArrayList<Expense>();

        if(myExpenseList != null) {
            myExpenses = myExpenseList.getMyExpense();
            for(int i=0;i< myExpenses.size();i++)
            {

                // An entry moves to notMonthly when its income flag differs from this screen's or
                // it is not monthly; i-- keeps the loop on the element that shifted into slot i
                // after a removal.
                if((!isIncome && myExpenses.get(i).isIncome()) || (isIncome && !myExpenses.get(i).isIncome()) || !myExpenses.get(i).getIsMonthly())
                {
                    notMonthly.add(myExpenses.get(i));
                    myExpenses.remove(i);
                    i--;
                }

            }

        }
        else
            myExpenses = new ArrayList<Expense>();
            // Sorts newest date first; an empty list sorts without effect.
            Collections.sort(myExpenses, new Comparator<Expense>() {
                @Override
                public int compare(Expense lhs, Expense rhs) {
                    return rhs.getDate().compareTo(lhs.getDate());
                }
            });
        myList = (ListView)rootView.findViewById(R.id.monthlyExpenseList);

        adapter= new MyAdapter();
        myList.setAdapter(adapter);
        // Swipe positions are list positions in myExpenses, so the item is captured before removal
        // so that undo can put it back.
        SwipeDismissList.OnDismissCallback callback =  new SwipeDismissList.OnDismissCallback() {

            @Override
            public SwipeDismissList.Undoable onDismiss(AbsListView listView, final int position) {
                // Delete the item from the adapter
                final Expense itemToDelete = myExpenses.get(position);

                // The entry is taken out of the in-memory list only; storage changes when
                // onDestroy runs.
                adapter.remove(position);
                return new SwipeDismissList.Undoable() {
                    @Override
                    public void undo() {
                        // Return the item at its previous position again:
                        adapter.insert(position, itemToDelete);
                    }
                };
            }

        };

        // MULTI_UNDO lets several dismissals be undone, each reinserting at its own captured
        // position.
        SwipeDismissList.UndoMode mode = SwipeDismissList.UndoMode.MULTI_UNDO;

        new SwipeDismissList(
                myList,    // ListView
                callback,  // OnDismissCallback
                mode);
        return rootView;
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // notMonthly is only assigned in onCreateView; without a view there is nothing to write.
        if (notMonthly == null)
            return;
        ComplexPreferences prefs = ComplexPreferences.getComplexPreferences(getActivity(), getResources().getString(R.string.expensePrefs), Context.MODE_PRIVATE);
        // After this merge, stored order is non-matching entries first and then the remaining
        // shown entries in date order.
        notMonthly.addAll(myExpenses);
        prefs.putObject("expenseList", new ExpenseList(new ArrayList<Expense>(notMonthly)));
        prefs.commit();

    }


    static class ViewHolderMonthly
    {
        ImageView image;
        TextView textName;
        TextView textDate;
        TextView textNote;
    }
    /**
     * The adapter works on myExpenses directly; remove and insert change that list and then
     * refresh the view.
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

        /**
         * Removes the entry at a list position, shifting later rows up, and redraws the list.
         */
        public void remove(int id)
        {
            myExpenses.remove(id);
            adapter.notifyDataSetChanged();
        }

        /**
         * Inserts at the given position, shifting later rows down, so an undone swipe returns to
         * where it was.
         */
        public void insert(int id, Expense object)
        {
            myExpenses.add(id,object);
            adapter.notifyDataSetChanged();
        }

        @Override
        public View getView(int index, View view, ViewGroup viewGroup) {
            View rowView = view;
            ViewHolderMonthly holder;

            if(view==null)
            {
                rowView = getActivity().getLayoutInflater().inflate(R.layout.monthly_expense_item, null);

                holder = new ViewHolderMonthly();
                holder.image = (ImageView)rowView.findViewById(R.id.monthlyExpenseColor);
                holder.textName = (TextView)rowView.findViewById(R.id.monthlyExpenseName);
                holder.textDate = (TextView)rowView.findViewById(R.id.monthlyExpenseDate);
                holder.textNote = (TextView)rowView.findViewById(R.id.monthlyNote);

                rowView.setTag(holder);
            }
            else
                holder = (ViewHolderMonthly)rowView.getTag();

            // The note is cleared explicitly, because a recycled row would otherwise keep the
            // previous row's note.
            if(myExpenses.get(index).getNote()!=null)
                holder.textNote.setText(myExpenses.get(index).getNote());
            else
                holder.textNote.setText("");

            holder.image.setImageDrawable(new ColorDrawable(myExpenses.get(index).getColor()));
            // The currency symbol comes from PlaceholderFragment's static field, which is set when
            // the home screen builds its view.
            holder.textName.setText(myExpenses.get(index).getName()+" "+myExpenses.get(index).getAmount()+" "+MainActivity.PlaceholderFragment.currencySymbol);
            // Shows the entry's day followed by the localized dayOfMonth string.
            holder.textDate.setText(myExpenses.get(index).getDay()+getResources().getString(R.string.dayOfMonth));
            return rowView;

        }
    }
}
