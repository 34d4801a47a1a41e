/*
 * Shows and edits one list of categories, income or expense as chosen by the "isIncome" argument,
 * loaded from the "categories" ComplexPreferences store when the view is created and written back
 * in onDestroy. The user types a name and picks a colour through a ColorPickerDialog, and the add
 * button appends a Category with that colour to the shared list. Swiping a row away removes it
 * through the adapter unless it is the only one left, and undo puts it back at the same position.
 * The adapter reads the same categories list the fragment changes, so each add, remove and insert
 * is followed by notifyDataSetChanged.
 */
package cyrazo.expensemanager;

import cyrazo.expensemanager.app.Category;
import cyrazo.expensemanager.app.ListCategory;
import cyrazo.expensemanager.app.R;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.kots.mob.complex.preferences.ComplexPreferences;

import com.android.colorpicker.ColorPickerDialog;
import com.android.colorpicker.ColorPickerSwatch;

import de.timroes.swipetodismiss.SwipeDismissList;

import java.util.ArrayList;

public class CategoryFragment extends Fragment
{
	/**
	 * Colour for the next added category: it starts as firstColor, the colour picker changes it,
	 * and each successful add resets it to firstColor.
	 */
	private  int myLastColor;
	View categoryColor;
	ImageButton addCategoryButton;
	boolean isIncome=false;
	private int firstColor;



	MyAdapter adapter;
	/**
	 * Backing list shared by the adapter, the swipe callback and onDestroy; it stays null until
	 * onCreateView loads it from preferences.
	 */
	ArrayList<Category> categories;
	private ListView myList;

	private TextView title;
	EditText addCategoryName;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{

		View rootView = inflater.inflate(R.layout.fragment_category, container, false);
		title=(TextView)rootView.findViewById(R.id.categoryTitle);

		myList=(ListView)rootView.findViewById(R.id.categoryAdDropList);
		// The default colour is read once and also kept in firstColor, so each add can reset the
		// swatch to it.
		myLastColor=getResources().getColor(android.R.color.holo_blue_bright);
		firstColor=myLastColor;

		addCategoryButton=(ImageButton)rootView.findViewById(R.id.addCategory);
		categoryColor=rootView.findViewById(R.id.newCategoryColor);
		addCategoryName=(EditText)rootView.findViewById(R.id.newCategoryText);

		addCategoryButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View view) 
			{
				// Only a completely empty name is refused with a toast; a name of spaces only,
				// such as "  ", is accepted.
				if(addCategoryName.getText().toString().equals("")==true)
				{
					Toast.makeText(getActivity(), getResources().getString(R.string.enterCategoryName), Toast.LENGTH_SHORT).show();
				}
				else
				{
					Category item=new Category(addCategoryName.getText().toString(),myLastColor);
					categories.add(item);
					adapter.notifyDataSetChanged();
					// Resetting both the swatch and myLastColor keeps the colour shown and the
					// colour of the next category in step.
					categoryColor.setBackgroundColor(firstColor);
					myLastColor=firstColor;
					addCategoryName.setText("");
				}

			}
		});




		// The dialog is built once per view, so its initial selection is the colour current at
		// this point, not a later choice.
		final ColorPickerDialog colorPickerDialog=ColorPickerDialog.newInstance(R.string.color_picker_default_title,
				getResources().getIntArray(R.array.default_colors), myLastColor, 2, 
				getResources().getIntArray(R.array.default_colors).length);

		colorPickerDialog.setOnColorSelectedListener(new ColorPickerSwatch.OnColorSelectedListener() 
		{
			@Override
			public void onColorSelected(int color) 
			{
				myLastColor=color;
				categoryColor.setBackgroundColor(myLastColor);
			}
		});

		categoryColor.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				colorPickerDialog.show(getActivity().getFragmentManager(), "tag");
			}
		});


		// The fragment must be created with arguments; a missing "isIncome" key reads as false and
		// gives the expense title.
		if(getArguments().getBoolean("isIncome")==false)title.setText(getResources().getString(R.string.expenseCategories));
		else title.setText(getResources().getString(R.string.incomeCategories));

		isIncome=getArguments().getBoolean("isIncome");

		ComplexPreferences prefs=ComplexPreferences.getComplexPreferences(getActivity(), "categories", 
				Context.MODE_PRIVATE);	

		// Income and expense categories are kept under separate keys in the same store, and
		// onDestroy writes back to the key chosen by the same flag.
		if(isIncome==true)categories=prefs.getObject("categoryIncome", ListCategory.class).getCategories();
		else categories=prefs.getObject("category", ListCategory.class).getCategories();

		adapter=new MyAdapter();

		myList.setAdapter(adapter);

		//Android Swipe-to-Dismiss Library
		SwipeDismissList.OnDismissCallback callback = new SwipeDismissList.OnDismissCallback() 
		{
			@Override
			public SwipeDismissList.Undoable onDismiss(AbsListView listView, final int position) 
			{

				// Delete the item from the adapter, unless it is the last one


				final Category itemToDelete = categories.get(position);
				// At least one category must remain: with one item left the swipe only shows a
				// toast, and removed stays false so undo does nothing.
				final boolean removed = categories.size()>1;

				if(removed) adapter.remove(position);
				else Toast.makeText(getActivity(), getResources().getString(R.string.cantDeleteCategory), Toast.LENGTH_SHORT).show();

				// Return an Undoable implementing every method

				return new SwipeDismissList.Undoable() 
				{
					// Puts the saved item back at the index it was swiped from.
					@Override
					public void undo() 
					{
						// Return the item to the adapter
						if(removed) adapter.insert(position, itemToDelete);
					}
				};
			}
		};

		// Create a SwipeDismissList with the ListView and the callback.
		SwipeDismissList.UndoMode mode = SwipeDismissList.UndoMode.MULTI_UNDO; // The mode
		// Created only for its effect on myList; the reference is not kept.
		new SwipeDismissList(myList,  callback, mode);



		return rootView;
	}

	/**
	 * Saves the current list under the key that matches isIncome and replaces what was stored
	 * there, so edits made in this fragment persist only once this runs.
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();

		ComplexPreferences prefs=ComplexPreferences.getComplexPreferences(getActivity(), "categories", 
				Context.MODE_PRIVATE);	

		ListCategory listCategory=new ListCategory();

		listCategory.setCategories(categories);


		if(isIncome==false)
		{
			prefs.putObject("category", listCategory);
		}
		else
		{
			prefs.putObject("categoryIncome", listCategory);
		}
		prefs.commit();

	}


	/**
	 * Row count and row contents come straight from categories; getItem returns null, so rows are
	 * only reached through getView.
	 */
	public class MyAdapter extends BaseAdapter 
	{
		@Override
		public int getCount() 
		{
			return categories.size();
		}

		@Override
		public Object getItem(int position) 
		{

			return null;
		}

		@Override
		public long getItemId(int id) 
		{

			return id;
		}

		/**
		 * Changes go to the outer list and are announced through the fragment's adapter field,
		 * which holds this instance once onCreateView has set it.
		 */
		public  void remove(int position) 
		{

			categories.remove(position);
			adapter.notifyDataSetChanged();

		}

		public  void insert(int position, Category item) 
		{

			categories.add(position, item);
			adapter.notifyDataSetChanged();
		}


		/**
		 * Reuses a recycled row and its ViewHolder when one is passed in, and inflates
		 * category_list_item only for new rows; each call then sets the colour swatch and the name
		 * for the category at index.
		 */
		@Override
		public View getView(int index, View view, ViewGroup viewGroup) 
		{
			ViewHolder holder = null;

			if (view == null) 
			{
				LayoutInflater mInflater = getActivity().getLayoutInflater();
				view = mInflater.inflate(R.layout.category_list_item, null);

				holder = new ViewHolder();
				holder.image = (ImageView) view.findViewById(R.id.categoryColor);
				holder.text = (TextView) view.findViewById(R.id.categoryName);

				view.setTag(holder);
			} 
			else 
			{
				holder = (ViewHolder) view.getTag();
			}

			holder.image.setImageDrawable(new ColorDrawable(categories.get(index).getColor()));
			holder.text.setText(categories.get(index).getName());

			return view;
		}


	}

	static class ViewHolder 
	{
		ImageView image;
		TextView text;

	}

	static class ViewHolderMonthly 
	{
		ImageView image;
		TextView textName;
		TextView textDate;

	}





}
