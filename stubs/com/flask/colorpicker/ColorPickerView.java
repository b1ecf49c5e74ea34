// Stand-in for a colour picker dialog library (not rebuilt), written from its callers: the wheel
// type.
package com.flask.colorpicker;

public class ColorPickerView {

    /**
     * Only CIRCLE exists here; the library's enum also has FLOWER, and its ColorPickerView is a
     * View.
     */
    public enum WHEEL_TYPE {
        CIRCLE
    }
}
