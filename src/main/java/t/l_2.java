/*
 * Keeps a list q0 of e_2 children and passes calls down to them. C() clears the list before
 * calling the inherited C(), and E() runs the inherited E() and then the same call on each child
 * in list order. Q() recurses into each child that is itself an l_2.
 */
package t;

import java.util.ArrayList;

public class l_2 extends e_2 {

    public ArrayList<e_2> q0 = new ArrayList<>();

    @Override
    public void C() {
        q0.clear();
        super.C();
    }

    @Override
    public void E(w1.g_2 optimizedWidget) {
        super.E(optimizedWidget);
        int size = q0.size();
        for (int i = 0; i < size; i++) {
            this.q0.get(i).E(optimizedWidget);
        }
    }

    public void Q() {
        ArrayList<e_2> arrayList = this.q0;
        if (arrayList == null) {
            return;
        }
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            e_2 constraintWidget = this.q0.get(i);
            if (constraintWidget instanceof l_2) {
                ((l_2) constraintWidget).Q();
            }
        }
    }
}
