// Stand-in for a colour picker dialog library (not rebuilt), written from its callers: told the
// colour each time the user picks one.
package com.flask.colorpicker;

public interface OnColorSelectedListener {

    void onColorSelected(int selectedColor);
}
