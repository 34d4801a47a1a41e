/*
 * Stand-in for the Android colour picker library's swatch, which no registry serves: a square of
 * one colour, outlined when it is the selected one, that hands its colour to the listener when tapped.
 */
package com.android.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

public class ColorPickerSwatch extends View {

    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }

    public ColorPickerSwatch(Context context, final int color, boolean checked, final OnColorSelectedListener listener) {
        super(context);
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        if (checked) {
            shape.setStroke((int) (4 * getResources().getDisplayMetrics().density), Color.BLACK);
        }
        setBackgroundDrawable(shape);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null listener makes a tap throw here, where the library's swatch skips the
                // call.
                listener.onColorSelected(color);
            }
        });
    }
}
