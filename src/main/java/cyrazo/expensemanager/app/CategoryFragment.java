/*
 * Shows and edits one category list, the income list or the expense list, as chosen by the
 * "isIncome" argument. onCreateView loads that list from the "categories" preference store into
 * the categories field. The adapter, the add button and the swipe-to-dismiss callback all read and
 * change that same list in place. A new category takes its name from the text field and its color
 * from the color picker dialog. Swiping a row removes it, with undo. The edited list is written
 * back under the same key in onDestroy.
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

public class CategoryFragment extends Fragment {



    private TextView title;
    private ListView myList;
    MyAdapter adapter;
    ImageButton addCategoryButton;
    EditText addCategoryName;
    View categoryColor;
    /**
     * firstColor is the default swatch color, set once in onCreateView. myLastColor is the color
     * the next added category gets; the picker changes it and each add resets it to firstColor.
     */
    private int firstColor;
    private int myLastColor;
    /**
     * This is the one list object that the adapter indexes, the add and swipe handlers change, and
     * onDestroy saves.
     */
    ArrayList<Category>categories;

    public CategoryFragment() {
    }
    /**
     * Set from the "isIncome" argument. It picks both the preference key read in onCreateView and
     * the key written in onDestroy.
     */
    boolean isIncome=false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_category, container, false);

        title=(TextView)rootView.findViewById(R.id.categoryTitle);
        myList=(ListView) rootView.findViewById(R.id.categoryAdDropList);
        // The swatch starts as the built-in holo bright blue. Keeping that value in firstColor
        // lets each add restore it.
        myLastColor=getResources().getColor(android.R.color.holo_blue_bright);
        firstColor=myLastColor;
        addCategoryButton=(ImageButton)rootView.findViewById(R.id.addCategory);
        categoryColor=rootView.findViewById(R.id.newCategoryColor);
        addCategoryName=(EditText)rootView.findViewById(R.id.newCategoryText);
        addCategoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an exactly empty name is refused with a message; a name made only of spaces
                // is not equal to "" and is added.
                if(addCategoryName.getText().toString().equals("")){
                    Toast.makeText(getActivity(),getResources().getString(R.string.enterCategoryName),Toast.LENGTH_SHORT).show();
                }
                else {
                    // The color used is whatever was picked last, or the default; then the swatch
                    // and the color for the next add go back to firstColor.
                    Category item = new Category(addCategoryName.getText().toString(), myLastColor);
                    categories.add(item);
                    // The adapter reads categories directly, so it must be told that the list grew
                    // before the new row appears.
                    adapter.notifyDataSetChanged();
                    categoryColor.setBackgroundColor(firstColor);
                    myLastColor=firstColor;
                    addCategoryName.setText("");
                }
            }
        });
        // The dialog is built once per view and reused on every swatch click. It offers the colors
        // of R.array.default_colors with the default color preselected.
        final ColorPickerDialog colorPickerDialog=ColorPickerDialog.newInstance(R.string.color_picker_default_title,
                getResources().getIntArray(R.array.default_colors),
                myLastColor,
                2,
                getResources().getIntArray(R.array.default_colors).length);
        colorPickerDialog.setOnColorSelectedListener(new ColorPickerSwatch.OnColorSelectedListener() {
            @Override
            public void onColorSelected(int i) {
                // Only the pending color and the swatch change here; the color is applied to a
                // category when the add button is next pressed.
                myLastColor=i;
                categoryColor.setBackgroundColor(myLastColor);
            }
        });
        categoryColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Shown through the activity's framework fragment manager, not a support one.
                colorPickerDialog.show(getActivity().getFragmentManager(), "tag");

            }
        });

        // Arguments must be set before the view is created. A missing "isIncome" key reads as
        // false, so the fragment then shows the expense title and list.
        if(getArguments().getBoolean("isIncome") == false)
            title.setText(getResources().getString(R.string.expenseCategories));
        else title.setText(getResources().getString(R.string.incomeCategories));

        isIncome=getArguments().getBoolean("isIncome");
        ComplexPreferences prefs=ComplexPreferences.getComplexPreferences(getActivity(),"categories",Context.MODE_PRIVATE);
        // Both lists live in the same store under separate keys: "categoryIncome" for income and
        // "category" for expenses. A list is expected to be stored already under the chosen key.
        if(isIncome)categories = prefs.getObject("categoryIncome",ListCategory.class).getCategories();
        else categories = prefs.getObject("category",ListCategory.class).getCategories();

        adapter = new MyAdapter();
        myList.setAdapter(adapter);
        SwipeDismissList.OnDismissCallback callback = new SwipeDismissList.OnDismissCallback() {
            @Override
            public SwipeDismissList.Undoable onDismiss(AbsListView absListView, final int position) {
                // The item is captured before removal so that undo can put the same object back at
                // the same position.
                final Category itemToDelete = categories.get(position);
                // At least one category must always remain. The last one is kept and a message is
                // shown instead, and undo then has nothing to put back.
                final boolean removed = categories.size()>1;
                if(removed)
                    adapter.remove(position);
                else{
                    Toast.makeText(getActivity(),getResources().getString(R.string.cantDeleteCategory),Toast.LENGTH_SHORT).show();

                }

                return new SwipeDismissList.Undoable() {
                    @Override
                    public void undo() {
                        // Reinserting at the old index puts the row back where it was. With
                        // MULTI_UNDO several dismissals can wait for undo at once, each keeping
                        // its own item and position.
                        if(removed) adapter.insert(position, itemToDelete);

                    }
                };
            }
        };
        SwipeDismissList.UndoMode mode = SwipeDismissList.UndoMode.MULTI_UNDO;
        // The swipe handling is built from myList and the callback; no reference to it is kept.
        new SwipeDismissList(myList, callback, mode);

        return rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The whole list replaces whatever was stored under the key, so every add and delete made
        // while the fragment lived is saved here and only here.
        ComplexPreferences prefs=ComplexPreferences.getComplexPreferences(getActivity(),"categories", Context.MODE_PRIVATE);
        ListCategory listCategory=new ListCategory();
        listCategory.setCategories(categories);


        if(!isIncome) {
            prefs.putObject("category", listCategory);
        }
        else{
            prefs.putObject("categoryIncome", listCategory);
        }
        // Writes the object put above to storage.
        prefs.commit();
    }

    /**
     * Caches the two child views of a category row, so getView does not look them up again when a
     * row is reused.
     */
    static class ViewHolder {
        TextView text;
        ImageView image;
    }

    /**
     * Adapts the categories list to the ListView by position. remove and insert change that list
     * and refresh the view; the swipe callback and its undo use them.
     */
    public class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            // Ids are just positions, so they shift when a row above is removed or inserted.
            return i;
        }

        public void remove(int position){
            categories.remove(position);
            // Goes through the fragment's adapter field, which refers to this adapter once
            // onCreateView has run.
            adapter.notifyDataSetChanged();
        }

        public void insert(int position, Category item){
            categories.add(position, item);
            adapter.notifyDataSetChanged();
        }


        @Override
        public View getView(int index, View view, ViewGroup viewGroup) {
            View rowView = view;

            // reuse views
            ViewHolder holder;
            if (rowView == null) {
                LayoutInflater inflater = getActivity().getLayoutInflater();
                rowView = inflater.inflate(R.layout.category_list_item, null);
                // configure view holder
                holder = new ViewHolder();
                holder.image = (ImageView) rowView.findViewById(R.id.categoryColor);
                holder.text = (TextView) rowView.findViewById(R.id.categoryName);
                rowView.setTag(holder);

            } else {
                holder = (ViewHolder) rowView.getTag();
            }
            // A reused row may still show another category, so both the color and the name are set
            // on every call.
            holder.image.setImageDrawable(new ColorDrawable(categories.get(index).getColor()));
            holder.text.setText(categories.get(index).getName());
            return rowView;
        }
    }
    static class ViewHolderMonthly {
        TextView textDate;
        TextView textName;
        ImageView image;
    }
}
