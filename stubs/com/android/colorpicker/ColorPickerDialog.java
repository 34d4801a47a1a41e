/*
 * Stand-in for the Android colour picker library, which no registry serves: a dialog showing the
 * given colours as swatches, in rows of the given number of columns, the selected one outlined;
 * a tap hands the colour to the listener and closes the dialog. The size argument is not used.
 */
package com.android.colorpicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.GridLayout;

public class ColorPickerDialog extends DialogFragment implements ColorPickerSwatch.OnColorSelectedListener {
    private ColorPickerSwatch.OnColorSelectedListener listener;

    public static ColorPickerDialog newInstance(int titleResId, int[] colors, int selectedColor, int columns, int size) {
        ColorPickerDialog dialog = new ColorPickerDialog();
        Bundle args = new Bundle();
        args.putInt("title", titleResId);
        args.putIntArray("colors", colors);
        args.putInt("selectedColor", selectedColor);
        args.putInt("columns", columns);
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnColorSelectedListener(ColorPickerSwatch.OnColorSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        GridLayout grid = new GridLayout(getActivity());
        grid.setColumnCount(args.getInt("columns"));
        int side = (int) (48 * getResources().getDisplayMetrics().density);
        for (int color : args.getIntArray("colors")) {
            grid.addView(new ColorPickerSwatch(getActivity(), color, color == args.getInt("selectedColor"), this), side, side);
        }
        return new AlertDialog.Builder(getActivity()).setTitle(args.getInt("title")).setView(grid).create();
    }

    @Override
    public void onColorSelected(int color) {
        if (listener != null) {
            listener.onColorSelected(color);
        }
        dismiss();
    }
}
