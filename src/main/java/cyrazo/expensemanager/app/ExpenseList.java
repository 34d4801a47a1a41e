/*
 * Holds the expense list in one object, the form in which History reads it from the "expenseList"
 * preference.
 */
package cyrazo.expensemanager.app;

import java.util.ArrayList;

public class ExpenseList {
    private ArrayList<Expense> myExpense;

    public ExpenseList(ArrayList<Expense> expense){
        myExpense=expense;
    }

    public ArrayList<Expense> getMyExpense() {
        return myExpense;
    }

    public void setMyExpense(ArrayList<Expense> myExpense) {
        this.myExpense = myExpense;
    }
}
