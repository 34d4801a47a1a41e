package cyrazo.expensemanager;

import cyrazo.expensemanager.app.Expense;

import java.util.ArrayList;

/**
 * 
 *	Holds the list of expenses,
 *	so the collection of expense objects
 *	can be saved as a single object
 *	in shared preferences.
 */

public class ExpenseList
{
	/**
	 * Whole expense list kept as one object so it can be stored as a single preferences entry.
	 */
	private ArrayList<Expense> myExpense;

	public ExpenseList(ArrayList<Expense> expense)
	{
		this.myExpense=expense;
	}

	public ArrayList<Expense> getMyExpense()
	{
		return myExpense;
	}

	public void setMyExpense(ArrayList<Expense> myExpense)
	{
		this.myExpense=myExpense;
	}

}
