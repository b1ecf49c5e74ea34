// Stand-in for a colour picker dialog library (not rebuilt), written from its callers: a builder
// of an AlertDialog that shows `density` colours, hues evenly round a circle, around a disc
// showing the selected colour. A tap on a colour selects it and reports it; ok hands the selected
// colour (the initial one if none was tapped) to the ok listener.
package com.b.a.a;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class b {

    private Context context;
    private int selectedColor;
    private int density;
    private com.b.a.e changeListener;
    private String okText;
    private a okListener;
    private String cancelText;
    private DialogInterface.OnClickListener cancelListener;
    private boolean cancelable;
    private int frameColor;

    public static b a(Context context) {
        b builder = new b();
        builder.context = context;
        return builder;
    }

    public b a(int initialColor) {
        selectedColor = initialColor;
        return this;
    }

    /**
     * Every type is drawn as the one circle.
     */
    public b a(com.b.a.c_2.a wheelType) {
        return this;
    }

    public b b(int density) {
        this.density = density;
        return this;
    }

    public b a(com.b.a.e listener) {
        changeListener = listener;
        return this;
    }

    public b a(String text, a listener) {
        okText = text;
        okListener = listener;
        return this;
    }

    public b a(String text, DialogInterface.OnClickListener listener) {
        cancelText = text;
        cancelListener = listener;
        return this;
    }

    /**
     * Whether back or a touch outside may cancel the dialog.
     */
    public b a(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    /**
     * The colour of the ring round the selected colour.
     */
    public b c(int color) {
        frameColor = color;
        return this;
    }

    public AlertDialog a() {
        final float dp = context.getResources().getDisplayMetrics().density;
        int size = (int) (200 * dp);
        int swatch = (int) (32 * dp);
        final Integer[] colors = new Integer[density];
        final GradientDrawable[] discs = new GradientDrawable[density];
        final GradientDrawable middle = disc(selectedColor);
        middle.setStroke((int) dp, Color.GRAY);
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
                        discs[j].setStroke((int) (4 * dp), j == index ? frameColor : Color.TRANSPARENT);
                    }
                    changeListener.a(selectedColor);
                }
            });
            wheel.addView(view, params);
        }
        View centre = new View(context);
        centre.setBackground(middle);
        wheel.addView(centre, new FrameLayout.LayoutParams(size / 3, size / 3, Gravity.CENTER));
        FrameLayout content = new FrameLayout(context);
        content.addView(wheel, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        return new AlertDialog.Builder(context)
                .setView(content)
                .setPositiveButton(okText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        okListener.a(dialog, selectedColor, colors);
                    }
                })
                .setNegativeButton(cancelText, cancelListener)
                .setCancelable(cancelable)
                .create();
    }

    private GradientDrawable disc(int color) {
        GradientDrawable disc = new GradientDrawable();
        disc.setShape(GradientDrawable.OVAL);
        disc.setColor(color);
        return disc;
    }
}
