// Stand-in for a colour picker dialog library (not rebuilt), written from its callers: the wheel
// type.
package com.b.a.c_2;

public enum a {
    CIRCLE
}
