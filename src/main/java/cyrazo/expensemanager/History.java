/*
 * Shows every saved entry, income and expense, in an expandable list grouped by calendar month,
 * newest first. onCreateView loads the ExpenseList from the "expense" ComplexPreferences store and
 * sorts its entries by date, latest first. It then scans them once to fill childCount and
 * groupPlace, which the adapter uses to turn a group and child position into an index in
 * myExpenses. Group rows show the month and year of the group's first entry, and child rows show
 * the entry's date, kind, name, amount with MainActivity's currency symbol, note and colour.
 */
package cyrazo.expensemanager;

import cyrazo.expensemanager.app.Expense;
import cyrazo.expensemanager.app.MainActivity;
import cyrazo.expensemanager.app.R;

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

public class History extends Fragment 
{
	ExpandableListView myList;
	MyExpandableAdapter myAdapter;
	ArrayList<Expense> myExpenses;
	int[] childCount;//child count for each group
	/**
	 * For example, entries sorted as March, March, February give groupPlace {0, 2, 3} and
	 * childCount {2, 1}; the slot after the last group holds the list size.
	 */
	int groupPlace[];//index of where each group start.
	/**
	 * Number of month groups; it stays 0 when there are no entries.
	 */
	int groupCount=0;

	public static History newInstance() 
	{
		History fragment = new History();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View rootView = inflater.inflate(R.layout.fragment_history, container, false);
		myList = (ExpandableListView) rootView.findViewById(R.id.expandableList);

        ComplexPreferences expense_prefs = ComplexPreferences.getComplexPreferences(getActivity(), "expense", Context.MODE_PRIVATE);


        if(expense_prefs!=null)
		{
			// Fixed at 1005 slots, so the entries can span at most 1004 month groups, because
			// groupPlace also stores the end index after the last group.
			childCount=new int[1005];
			groupPlace=new int[1005];

			//get myExpenses
			ExpenseList expenseList=expense_prefs.getObject("expenseList", ExpenseList.class);
			// When no list has been saved, an empty list is used, which gives zero groups.
			if(expenseList!=null)myExpenses=expenseList.getMyExpense();
			else myExpenses=new ArrayList<>();

			//sort expenses according to their date
			Collections.sort(myExpenses, new Comparator<Expense>() 
			{
				@Override
				public int compare(Expense one, Expense other) 
				{
					// The arguments are reversed so later dates sort first, and entries of one
					// month end up next to each other, which the grouping scan needs.
					return other.getDate().compareTo(one.getDate());
				}
				
			});

			//Create the index for the expandable list view
			int i=1;
			int childCounter=0;
			groupPlace[0]=0;
			for(;i<myExpenses.size();i++)
			{
				// A new group starts whenever the year or the month differs from the previous
				// entry, so the same month in different years stays in separate groups.
				if(myExpenses.get(i).getDate().getYear()!=myExpenses.get(i-1).getDate().getYear()||
						myExpenses.get(i).getDate().getMonth()!=myExpenses.get(i-1).getDate().getMonth())
				{

					childCount[groupCount]=i-childCounter;//Set the number of childs for last group
					groupCount++; 
					childCounter=i;
					groupPlace[groupCount]=i;//set the first child for this group

				}
			}
			// With no entries the loop does not run, childCount[0] is 0 and groupCount stays 0, so
			// the list is empty; otherwise this counts the final group.
			childCount[groupCount]=myExpenses.size()-childCounter;//Set the number of childs for last group
			if(myExpenses.size()>0)groupCount++;
			// This slot is one past the last group's final entry, not the start of a real group.
			groupPlace[groupCount]=myExpenses.size();//set the first child for this group

			myAdapter=new MyExpandableAdapter();
			myList.setAdapter(myAdapter);

			//OnChildClickListener
            myList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView expandableListView, View view, int i, int i2, long l) {

                    // Returning false leaves the click to the list's default handling.
                    return false;
                }
            });


		}
		return rootView;
	}

	public class MyExpandableAdapter extends BaseExpandableListAdapter 
	{
		@Override
		public int getGroupCount() 
		{
			return groupCount;
		}

		@Override
		public int getChildrenCount(int groupPosition) 
		{

			return childCount[groupPosition];
		}

		@Override
		public Object getGroup(int groupPosition) 
		{

			return null;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) 
		{

			return null;
		}

		@Override
		public long getGroupId(int groupPosition) 
		{

			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) 
		{

			// A child's id is its entry's index in the sorted myExpenses, the same index
			// getChildView reads.
			return groupPlace[groupPosition]+childPosition;
		}

		@Override
		public boolean hasStableIds() 
		{

			// Ids are positions in the current sort order, not tied to a particular entry.
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View view, ViewGroup viewGroup) 
		{
			Log.d("", "getGroupViewisCalled");
			ViewHolderGroup holder = null;

			if (view == null) 
			{
				LayoutInflater mInflater = getActivity().getLayoutInflater();
				view = mInflater.inflate(R.layout.group_raw_layout, null);

				holder = new ViewHolderGroup();
				holder.textDate = (TextView) view.findViewById(R.id.currentDate);

				view.setTag(holder);
			} 
			else 
			{
				holder = (ViewHolderGroup) view.getTag();
			}

			// The month name comes from the months array indexed by Date.getMonth (0 to 11), and
			// the year comes from a Calendar set to the same date, because Date.getYear counts
			// from 1900.
			Calendar cal=Calendar.getInstance();
			cal.setTime(myExpenses.get(groupPlace[groupPosition]).getDate());

			//set the date text: month name and year
			holder.textDate.setText(getResources().getStringArray(R.array.months)[myExpenses.get(groupPlace[groupPosition]).getDate().getMonth()]
					+ " "+cal.get(Calendar.YEAR));

            Log.d("", "textDate: "+holder.textDate.getText());

			return view;
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition,
				boolean isLastChild, View view, ViewGroup viewGroup) 
		{

			ViewHolderChild holder = null;

			if (view == null) 
			{
				LayoutInflater mInflater = getActivity().getLayoutInflater();
				view = mInflater.inflate(R.layout.child_raw_layout, null);

				holder = new ViewHolderChild();
				holder.image = (ImageView) view.findViewById(R.id.childColor);
				holder.textDate = (TextView) view.findViewById(R.id.childDate);
				holder.nameAmount = (TextView) view.findViewById(R.id.childName);
				holder.childNote = (TextView) view.findViewById(R.id.childNote);

				view.setTag(holder);
			} 
			else 
			{
				holder = (ViewHolderChild) view.getTag();
			}

			// Each child reads the entry at groupPlace of its group plus its child position.
			holder.textDate.setText(myExpenses.get(groupPlace[groupPosition]+childPosition).getDate().toString());

			if(myExpenses.get(groupPlace[groupPosition] + childPosition).isIncome()==true)
			{
				holder.nameAmount.setText(getResources().getString(R.string.incomeEntity));
			}
			else
			{
				holder.nameAmount.setText(getResources().getString(R.string.expenseEntity));
			}

			// A recycled row's earlier note is cleared when the current entry has none.
			if(myExpenses.get(groupPlace[groupPosition] + childPosition).getNote()!=null)
				holder.childNote.setText(myExpenses.get(groupPlace[groupPosition] + childPosition).getNote());
			else
				holder.childNote.setText("");

			// The kind label set above is extended with name, amount and symbol; the amount has
			// two decimals in the default locale, so 12.5 shows as "12.50".
			holder.nameAmount.append(myExpenses.get(groupPlace[groupPosition] + childPosition).getName()+" "+
					String.format("%.2f", myExpenses.get(groupPlace[groupPosition]+childPosition).getAmount())+" "+
					MainActivity.PlaceholderFragment.currencySymbol);
			// The entry's colour tints both the text and the side swatch.
			holder.nameAmount.setTextColor(myExpenses.get(groupPlace[groupPosition] + childPosition).getColor());
			holder.image.setBackgroundColor(myExpenses.get(groupPlace[groupPosition] + childPosition).getColor());

			return view;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) 
		{

			return true;
		}


	}

	static class ViewHolderGroup 
	{
		TextView textDate;
	}

	/**
	 * Views of a child row cached on the row, so recycled rows skip findViewById.
	 */
	static class ViewHolderChild 
	{
		ImageView image;
		TextView textDate;
		TextView nameAmount;
		TextView childNote;

	}



}
