// Stand-in for a colour picker dialog library (not rebuilt), written from its callers: the ok
// button's listener.
package com.b.a.a;

import android.content.DialogInterface;

public interface a {

    /**
     * allColors holds every colour the picker showed.
     */
    void a(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
