/*
 * Overrides its base class's hook to check both arguments and then set one field of the supplied
 * builder to 6.
 */
package com.dravador.musicat.repository;

import android.content.Context;

import d.d.a.d_2;
import d.d.a.o.a;

import e0.t.c.h;

public final class MyGlideModule extends a {
    @Override // d.d.a.o.a
    public void a(Context context, d_2 builder) {
        h.e(context, "context");
        h.e(builder, "builder");
        builder.k = 6;
    }
}
