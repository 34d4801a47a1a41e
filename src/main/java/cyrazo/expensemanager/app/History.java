/*
 * Shows every stored expense and income entry grouped by month, newest month first, in an
 * expandable list. onCreateView loads the list from the "expense" store under "expenseList" and
 * sorts it newest first. It then walks the list once, filling groupPlace with each month's first
 * index and childCount with each month's size. The adapter copies nothing: a group is the month of
 * the entry at groupPlace[i], and child i2 of group i is the entry at groupPlace[i]+i2. These
 * arrays and groupCount must be filled before the adapter is set.
 */
package cyrazo.expensemanager.app;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.kots.mob.complex.preferences.ComplexPreferences;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

public class History extends Fragment  {



    /**
     * For each group, the number of entries in that month.
     */
    int[] childCount;
    /**
     * For each group, the index in myExpenses of that month's first entry. The slot after the last
     * group holds the list size as an end marker.
     */
    int[] groupPlace;
    MyExpandableAdapter myAdapter;
    ArrayList<Expense>myExpenses;
    ExpandableListView myList;
    /**
     * Number of months shown; it stays 0 when there are no entries.
     */
    int groupCount=0;

    public static History newInstance() {
        History fragment = new History();

        return fragment;
    }

    public History() {


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_history, container, false);
        myList=(ExpandableListView) rootView.findViewById(R.id.expandableList);
        ComplexPreferences expense_prefs=ComplexPreferences.getComplexPreferences(getActivity(),"expense",Context.MODE_PRIVATE);
        if (expense_prefs!=null) {
            childCount = new int[1005];
            groupPlace = new int[1005];
            ExpenseList monthly = expense_prefs.getObject("expenseList", ExpenseList.class);
            // When nothing is stored yet an empty list is used, which gives zero groups below.
            if (monthly != null) myExpenses = monthly.getMyExpense();
            else myExpenses = new ArrayList<>();

            Collections.sort(myExpenses, new Comparator<Expense>() {
                @Override
                public int compare(Expense e1, Expense e2) {

                    // Comparing e2 with e1 reverses the natural date order, so the newest entry
                    // comes first.
                    return e2.getDate().compareTo(e1.getDate());
                }
            });
            // group the newest-first expenses by month
            groupCount=0;
            int k=0;
            groupPlace[0]=0;
            // A new group starts at i when its year or month differs from the previous entry's,
            // and k marks where the current group began. For example, sorted months Mar, Mar, Feb,
            // Jan break at i=2 and i=3, giving childCount 2, 1 and groupPlace 0, 2, 3.
            for (int i = 1; i < myExpenses.size(); i++) {
                if (myExpenses.get(i).getDate().getYear() != myExpenses.get(i - 1).getDate().getYear() ||
                        myExpenses.get(i).getDate().getMonth() != myExpenses.get(i - 1).getDate().getMonth()) {
                    childCount[groupCount] = i-k;
                    groupCount++;
                    groupPlace[groupCount] = i;
                    k=i;

                }
            }
            // The last group runs to the end of the list, so it is closed after the loop. For the
            // four entries above, childCount[2] = 4 - 3 = 1, groupCount becomes 3 and
            // groupPlace[3] = 4.
            childCount[groupCount]= myExpenses.size()-k;
            // With an empty list the lone open group is not counted, so groupCount stays 0.
            if(myExpenses.size()>0)groupCount++;
            groupPlace[groupCount] =  myExpenses.size();

            myAdapter = new MyExpandableAdapter();
            myList.setAdapter(myAdapter);
            // Returning false leaves child clicks to the default handling.
            myList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView expandableListView, View view, int i, int i2, long l) {
                    return false;
                }
            });
        }

        return rootView;
    }


    /**
     * Reads all rows straight from myExpenses through the index arrays and groupCount filled in
     * onCreateView.
     */
    public class MyExpandableAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return groupCount;
        }

        @Override
        public int getChildrenCount(int i) {
            return childCount[i];
        }

        @Override
        public Object getGroup(int i) {
            return null;
        }

        @Override
        public Object getChild(int i, int i2) {
            return null;
        }

        @Override
        public long getGroupId(int i) {
            return i;
        }

        @Override
        public long getChildId(int i, int i2) {
            // A child's id is its index in the sorted list; for example, child 1 of a group
            // starting at 2 gets id 3. Ids differ across groups but change whenever the list is
            // rebuilt, which matches hasStableIds returning false.
            return groupPlace[i]+i2;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
            Log.d("", "getGroupViewisCalled");
            View rowView = view;

            // reuse views
            ViewHolderGroup holder;
            if (rowView == null) {
                LayoutInflater inflater = getActivity().getLayoutInflater();
                rowView = inflater.inflate(R.layout.group_raw_layout, null);
                // configure view holder
                holder = new ViewHolderGroup();
                holder.textDate = (TextView) rowView.findViewById(R.id.currentDate);
                rowView.setTag(holder);
            } else {
                holder = (ViewHolderGroup) rowView.getTag();
            }
            Calendar c=Calendar.getInstance();
            c.setTime(myExpenses.get(groupPlace[i]).getDate());
            // The month name comes from R.array.months, indexed by the Date's 0-based month, and
            // the year comes from the Calendar set above. For example, a March entry uses index 2
            // followed by its year.
            holder.textDate.setText(getResources().getStringArray(R.array.months)[myExpenses.get(groupPlace[i]).getDate().getMonth()]);
            holder.textDate.append(" ");
            holder.textDate.append("" + c.get(Calendar.YEAR));
            Log.d("","textDate: "+holder.textDate.getText());
            return rowView;
        }

        @Override
        public View getChildView(int i, int i2, boolean b, View view, ViewGroup viewGroup) {
            View rowView = view;

            // reuse views
            ViewHolderChild holder;
            if (rowView == null) {
                LayoutInflater inflater = getActivity().getLayoutInflater();
                rowView = inflater.inflate(R.layout.child_raw_layout, null);
                // configure view holder
                holder = new ViewHolderChild();
                holder.image = (ImageView) rowView.findViewById(R.id.childColor);
                holder.textDate = (TextView) rowView.findViewById(R.id.childDate);
                holder.nameAmount=(TextView)rowView.findViewById(R.id.childName);
                holder.childNote=(TextView)rowView.findViewById(R.id.childNote);
                rowView.setTag(holder);
            } else {
                holder = (ViewHolderChild) rowView.getTag();
            }
            // Child i2 of group i is entry groupPlace[i]+i2 in the sorted list.
            holder.textDate.setText(myExpenses.get(groupPlace[i] + i2).getDate().toString());
            // The label starts with the income or expense word; the name, the amount and the
            // currency symbol are appended to it below.
            if(myExpenses.get(groupPlace[i]+ i2).isIncome())
                holder.nameAmount.setText(getResources().getString(R.string.incomeEntity));
            else holder.nameAmount.setText(getResources().getString(R.string.expenseEntity));
            // A recycled row's note is cleared when this note is null.
            if(myExpenses.get(groupPlace[i]+ i2).getNote()!=null)
                holder.childNote.setText(myExpenses.get(groupPlace[i]+ i2).getNote());
            else holder.childNote.setText("");
            // The amount is shown to two decimals, formatted with the default locale, so the
            // decimal separator follows the device settings.
            holder.nameAmount.append(myExpenses.get(groupPlace[i]+ i2).getName()+" "+String.format("%.2f", myExpenses.get(groupPlace[i] + i2).getAmount()) + " " + MainActivity.PlaceholderFragment.currencySymbol);
            // The text and the side swatch both take the entry's own color.
            holder.nameAmount.setTextColor(myExpenses.get(groupPlace[i] + i2).getColor());
            holder.image.setBackgroundColor(myExpenses.get(groupPlace[i]+ i2).getColor());
            return rowView;
        }

        @Override
        public boolean isChildSelectable(int i, int i2) {
            return true;
        }


    }
    /**
     * Caches the month label view of a group row for reuse.
     */
    static class ViewHolderGroup {
        TextView textDate;

    }

      /**
       * Caches the four views of an entry row, so getChildView looks them up once per inflated
       * row.
       */
      static class ViewHolderChild{
        TextView textDate;
        TextView nameAmount;
        TextView childNote;
        ImageView image;

    }

}
