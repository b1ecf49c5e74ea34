// Stand-in for a colour picker dialog library (not rebuilt), written from its callers: a builder
// of an AlertDialog that shows `density` colours, hues evenly round a circle, around a disc
// showing the selected colour, and, when asked, a field with the selected colour's hex code. A tap
// on a colour selects it and reports it, as does a valid code typed in the field; ok hands the
// selected colour (the initial one if none was picked) to the ok listener.
package com.flask.colorpicker.builder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;

public class ColorPickerDialogBuilder {

    private Context context;
    private int selectedColor;
    private int density;
    private OnColorSelectedListener changeListener;
    private CharSequence okText;
    private ColorPickerClickListener okListener;
    private CharSequence cancelText;
    private DialogInterface.OnClickListener cancelListener;
    private boolean showColorEdit;
    private int colorEditTextColor;

    public static ColorPickerDialogBuilder with(Context context) {
        ColorPickerDialogBuilder builder = new ColorPickerDialogBuilder();
        builder.context = context;
        return builder;
    }

    public ColorPickerDialogBuilder initialColor(int initialColor) {
        selectedColor = initialColor;
        return this;
    }

    /**
     * Every type is drawn as the one circle.
     */
    public ColorPickerDialogBuilder wheelType(ColorPickerView.WHEEL_TYPE wheelType) {
        return this;
    }

    public ColorPickerDialogBuilder density(int density) {
        this.density = density;
        return this;
    }

    public ColorPickerDialogBuilder setOnColorSelectedListener(OnColorSelectedListener listener) {
        changeListener = listener;
        return this;
    }

    public ColorPickerDialogBuilder setPositiveButton(CharSequence text, ColorPickerClickListener listener) {
        okText = text;
        okListener = listener;
        return this;
    }

    public ColorPickerDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        cancelText = text;
        cancelListener = listener;
        return this;
    }

    /**
     * Whether the hex code field shows under the colours.
     */
    public ColorPickerDialogBuilder showColorEdit(boolean showColorEdit) {
        this.showColorEdit = showColorEdit;
        return this;
    }

    public ColorPickerDialogBuilder setColorEditTextColor(int color) {
        colorEditTextColor = color;
        return this;
    }

    /**
     * No lightness or alpha slider is added in this stub, whereas the library's builder shows both
     * unless told not to.
     */
    public AlertDialog build() {
        final float dp = context.getResources().getDisplayMetrics().density;
        int size = (int) (200 * dp);
        int swatch = (int) (32 * dp);
        final Integer[] colors = new Integer[density];
        final GradientDrawable[] discs = new GradientDrawable[density];
        final GradientDrawable middle = disc(selectedColor);
        middle.setStroke((int) dp, Color.GRAY);
        final EditText colorEdit = new EditText(context);
        colorEdit.setSingleLine();
        colorEdit.setTextColor(colorEditTextColor);
        colorEdit.setText(hex(selectedColor));
        FrameLayout wheel = new FrameLayout(context);
        for (int i = 0; i < density; i++) {
            colors[i] = Color.HSVToColor(new float[]{360f * i / density, 1f, 1f});
            discs[i] = disc(colors[i]);
            double angle = 2 * Math.PI * i / density;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(swatch, swatch);
            params.leftMargin = (int) ((size - swatch) / 2 * (1 + Math.cos(angle)));
            params.topMargin = (int) ((size - swatch) / 2 * (1 + Math.sin(angle)));
            View view = new View(context);
            view.setBackground(discs[i]);
            final int index = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedColor = colors[index];
                    middle.setColor(selectedColor);
                    for (int j = 0; j < discs.length; j++) {
                        discs[j].setStroke((int) (4 * dp), j == index ? Color.DKGRAY : Color.TRANSPARENT);
                    }
                    colorEdit.setText(hex(selectedColor));
                    changeListener.onColorSelected(selectedColor);
                }
            });
            wheel.addView(view, params);
        }
        View centre = new View(context);
        centre.setBackground(middle);
        wheel.addView(centre, new FrameLayout.LayoutParams(size / 3, size / 3, Gravity.CENTER));
        colorEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    int color = Color.parseColor(s.toString());
                    if (color != selectedColor) {
                        selectedColor = color;
                        middle.setColor(selectedColor);
                        changeListener.onColorSelected(selectedColor);
                    }
                } catch (IllegalArgumentException e) {
                    // Not a whole colour code yet.
                }
            }
        });
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        content.addView(wheel, new LinearLayout.LayoutParams(size, size));
        if (showColorEdit) {
            content.addView(colorEdit, new LinearLayout.LayoutParams(size, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        return new AlertDialog.Builder(context)
                .setView(content)
                .setPositiveButton(okText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        okListener.onClick(dialog, selectedColor, colors);
                    }
                })
                .setNegativeButton(cancelText, cancelListener)
                .create();
    }

    private static String hex(int color) {
        return String.format("#%08X", color);
    }

    private GradientDrawable disc(int color) {
        GradientDrawable disc = new GradientDrawable();
        disc.setShape(GradientDrawable.OVAL);
        disc.setColor(color);
        return disc;
    }
}
