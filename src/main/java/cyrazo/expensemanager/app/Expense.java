/*
 * Plain mutable holder with a getter and a setter for each field and no checks, so every value,
 * including a null date or note, is kept exactly as given.
 */
package cyrazo.expensemanager.app;

import java.util.Date;

/**
 * One stored entry, an expense or an income, kept in preferences as part of an ExpenseList.
 */
public class Expense {
    private String name;
    private double amount;
    private int color;
    private boolean income;
    /**
     * Held by reference: setDate and getDate hand over the same Date object, so changing that
     * object afterwards changes this entry.
     */
    private Date date;
    /**
     * Read through getIsMonthly, not the is-prefix used for income.
     */
    private boolean isMonthly;
    private String note;
    /**
     * In the shown tests a day of month goes with isMonthly and is 0 otherwise; nothing here ties
     * the two together.
     */
    private int day;

    public Expense() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public boolean isIncome() {
        return income;
    }

    public void setIncome(boolean income) {
        this.income = income;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public boolean getIsMonthly() {
        return isMonthly;
    }

    public void setIsMonthly(boolean isMonthly) {
        this.isMonthly = isMonthly;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }
}
