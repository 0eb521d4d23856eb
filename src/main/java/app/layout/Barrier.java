/*
 * Derives one position from the elements counted in the first r0 entries of q0 and feeds it into a
 * c_2 system in d(). The field s0 picks a side from 0 to 3, matching LEFT, RIGHT, TOP and BOTTOM.
 * R() tries to fix the position directly: it takes the minimum of the elements' anchor values for
 * LEFT and TOP or the maximum for RIGHT and BOTTOM, adds u0 and records success in v0. d() calls
 * R() when v0 is unset; on success it hands the resolved anchors to the system, otherwise it adds
 * one row and one system.d call per counted element, then closing calls against U's anchors.
 */
package app.layout;

import r.b_2;
import r.c_2;
import r.g_2;
import app.layout.d_2;
import app.layout.e_2;
import app.layout.i_2;

public class Barrier extends i_2 {

    /**
     * Side selector; it also indexes Q after d() has arranged it, and any value outside 0 to 3
     * makes d() do nothing past the Q setup and S() return -1.
     */
    public int s0 = 0;
    /**
     * When true every element of q0 is counted; when false only those whose e() returns true.
     */
    public boolean t0 = true;
    /**
     * Offset added to the value resolved in R() and used as the base margin in the rows d()
     * builds.
     */
    public int u0 = 0;
    /**
     * Set by a successful R() and cleared by d() once used.
     */
    public boolean v0 = false;

    /**
     * A() and B() both report v0, whatever side s0 selects.
     */
    @Override
    public boolean A() {
        return v0;
    }

    @Override
    public boolean B() {
        return v0;
    }

    /**
     * Fails without changing anything unless r0 is positive and every counted element reports A()
     * for sides 0 and 1, or B() for sides 2 and 3.
     */
    public boolean R() {
        d_2.a_2 barrierType = d_2.a_2.LEFT;
        d_2.a_2 barrierType2 = d_2.a_2.RIGHT;
        d_2.a_2 barrierType3 = d_2.a_2.TOP;
        d_2.a_2 barrierType4 = d_2.a_2.BOTTOM;
        boolean z = true;
        for (int z2 = 0; z2 < r0; z2++) {
            e_2 widget = q0[z2];
            if ((t0 || widget.e())) {
                int i = s0;
                if ((i == 0 || i == 1) && !widget.A()) {
                    z = false;
                }
                int i2 = s0;
                if ((i2 == 2 || i2 == 3) && !widget.B()) {
                    z = false;
                }
            }
        }
        if (!z || r0 <= 0) {
            return false;
        }
        int i4 = 0;
        boolean z3 = false;
        for (int z2 = 0; z2 < r0; z2++) {
            e_2 widget2 = q0[z2];
            if ((t0 || widget2.e())) {
                // The first counted element seeds i4, so the min or max does not start from 0.
                if (!z3) {
                    int i7 = s0;
                    if (i7 == 0) {
                        i4 = widget2.i(barrierType).c();
                    } else if (i7 == 1) {
                        i4 = widget2.i(barrierType2).c();
                    } else if (i7 == 2) {
                        i4 = widget2.i(barrierType3).c();
                    } else if (i7 == 3) {
                        i4 = widget2.i(barrierType4).c();
                    }
                    z3 = true;
                }
                // Example: s0 = 0 with LEFT values 10, 4 and 7 seeds 10 and ends at the minimum 4;
                // with u0 = 2, G(6, 6) is called.
                int i9 = s0;
                if (i9 == 0) {
                    i4 = Math.min(i4, widget2.i(barrierType).c());
                } else if (i9 == 1) {
                    i4 = Math.max(i4, widget2.i(barrierType2).c());
                } else if (i9 == 2) {
                    i4 = Math.min(i4, widget2.i(barrierType3).c());
                } else if (i9 == 3) {
                    i4 = Math.max(i4, widget2.i(barrierType4).c());
                }
            }
        }
        int i15 = i4 + u0;
        int i16 = s0;
        // Sides 0 and 1 pass the result to G, sides 2 and 3 to H, each with the same value twice.
        if (i16 == 0 || i16 == 1) {
            G(i15, i15);
        } else {
            H(i15, i15);
        }
        v0 = true;
        return true;
    }

    /**
     * Groups the side by pairs: 0 for sides 0 and 1, 1 for sides 2 and 3, -1 otherwise.
     */
    public int S() {
        int i = s0;
        if (i == 0 || i == 1) {
            return 0;
        }
        return (i == 2 || i == 3) ? 1 : -1;
    }

    @Override
    public void d(c_2 system, boolean z) {
        d_2[] anchors = Q;
        anchors[0] = I;
        anchors[2] = J;
        anchors[1] = K;
        anchors[3] = L;
        // Each entry of Q gets its variable from system.l before any constraint uses it.
        for (int i = 0; i < Q.length; i++) {
            Q[i].i = system.l(Q[i]);
        }
        int i2 = s0;
        if (i2 >= 0 && i2 < 4) {
            d_2 barrierAnchor = Q[i2];
            // R() is tried only when no resolved value is already waiting.
            if (!v0) {
                R();
            }
            if (v0) {
                // The flag is consumed here, so the next d() call runs R() again instead of
                // reusing this result.
                v0 = false;
                int i3 = s0;
                if (i3 == 0 || i3 == 1) {
                    system.e(I.i, Z);
                    system.e(K.i, Z);
                    return;
                } else if (i3 == 2 || i3 == 3) {
                    system.e(J.i, a0);
                    system.e(L.i, a0);
                    return;
                } else {
                    return;
                }
            } else {
                // Stops at the first counted element whose m() (or q() for sides 2 and 3) equals 3
                // and whose two anchors on that axis both have a non-null f.
                boolean hasMatchConstraint = false;
                for (int i4 = 0; i4 < r0; i4++) {
                    e_2 widget = q0[i4];
                    if (t0 || widget.e()) {
                        int i8 = s0;
                        if ((i8 == 0 || i8 == 1) && widget.m() == 3 && widget.I.f != null && widget.K.f != null) {
                            hasMatchConstraint = true;
                            break;
                        }
                        int i10 = s0;
                        if ((i10 == 2 || i10 == 3) && widget.q() == 3 && widget.J.f != null && widget.L.f != null) {
                            hasMatchConstraint = true;
                            break;
                        }
                    }
                }
                boolean e = I.e() || K.e();
                boolean e2 = J.e() || L.e();
                int i3 = s0;
                // i12 is 5 when no such element was found and one of this object's own anchors on
                // the side's axis reports e(); otherwise it is 4. Example: s0 = 1, K.e() true and
                // no matching element give 5.
                int i12 = (!hasMatchConstraint && ((i3 == 0 && e) || ((i3 == 2 && e2) || ((i3 == 1 && e) || (i3 == 3 && e2))))) ? 5 : 4;
                for (int i13 = 0; i13 < r0; i13++) {
                    e_2 widget2 = q0[i13];
                    if (t0 || widget2.e()) {
                        int i14 = 0;
                        // A fresh variable for the element's side-s0 anchor is stored back into
                        // that anchor's i.
                        g_2 variable = system.l(widget2.Q[s0]);
                        d_2[] widgetAnchors = widget2.Q;
                        int i4 = s0;
                        widgetAnchors[i4].i = variable;
                        d_2 anchor = widgetAnchors[i4];
                        // The anchor's margin g counts only when its f points back at this object;
                        // otherwise i14 stays 0.
                        if (anchor.f != null && anchor.f.d == this) {
                            i14 = 0 + anchor.g;
                        }
                        // Sides 0 and 2 build the row with f and u0 - i14, sides 1 and 3 with e
                        // and u0 + i14; each row gets its own new variable with q set to 0 and is
                        // added through system.c.
                        if (i4 == 0 || i4 == 2) {
                            g_2 barrierVariable = barrierAnchor.i;
                            int i7 = u0 - i14;
                            b_2 row = system.m();
                            g_2 slack = system.n();
                            slack.q = 0;
                            row.f(barrierVariable, variable, slack, i7);
                            system.c(row);
                        } else {
                            g_2 barrierVariable = barrierAnchor.i;
                            int i7 = u0 + i14;
                            b_2 row = system.m();
                            g_2 slack = system.n();
                            slack.q = 0;
                            row.e(barrierVariable, variable, slack, i7);
                            system.c(row);
                        }
                        // i12 chosen above is passed here for every counted element.
                        system.d(barrierAnchor.i, variable, u0 + i14, i12);
                    }
                }
                // Closes the side with three calls linking this object's anchors to each other and
                // to U's anchors, passing 8, 4 and 0 as the last argument in turn.
                int i15 = s0;
                if (i15 == 0) {
                    system.d(K.i, I.i, 0, 8);
                    system.d(I.i, U.K.i, 0, 4);
                    system.d(I.i, U.I.i, 0, 0);
                    return;
                } else if (i15 == 1) {
                    system.d(I.i, K.i, 0, 8);
                    system.d(I.i, U.I.i, 0, 4);
                    system.d(I.i, U.K.i, 0, 0);
                    return;
                } else if (i15 == 2) {
                    system.d(L.i, J.i, 0, 8);
                    system.d(J.i, U.L.i, 0, 4);
                    system.d(J.i, U.J.i, 0, 0);
                    return;
                } else if (i15 == 3) {
                    system.d(J.i, L.i, 0, 8);
                    system.d(J.i, U.J.i, 0, 4);
                    system.d(J.i, U.L.i, 0, 0);
                    return;
                } else {
                    return;
                }
            }
        }
    }

    /**
     * Builds a label from "[Barrier] ", i0 and the i0 of each of the first r0 elements, separated
     * by ", " and enclosed in braces.
     */
    @Override
    public String toString() {
        String str = android.support.v4.media.b_2.a(android.support.v4.media.e_2.a("[Barrier] "), i0, " {");
        for (int index = 0; index < r0; index++) {
            e_2 widget = q0[index];
            if (index > 0) {
                str = i.f_2.a(str, ", ");
            }
            str = android.support.v4.media.e_2.a(str).append(widget.i0).toString();
        }
        return i.f_2.a(str, "}");
    }

    /**
     * This object itself is counted in every case.
     */
    @Override
    public boolean e() {
        return true;
    }
}
