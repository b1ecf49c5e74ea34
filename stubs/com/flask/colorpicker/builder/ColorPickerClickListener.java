// Stand-in for a colour picker dialog library (not rebuilt), written from its callers: the ok
// button's listener.
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

public interface ColorPickerClickListener {

    /**
     * allColors holds every colour the picker showed.
     */
    void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
