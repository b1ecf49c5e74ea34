// Stand-in for a colour picker dialog library (not rebuilt), written from its callers: told the
// colour each time the user picks one.
package com.b.a;

public interface e {

    void a(int color);
}
