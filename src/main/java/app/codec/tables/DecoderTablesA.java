/*
 * Builds one table set for SymbolDecoder: classData gives each byte value a class from 0 to 4,
 * stateData gives the next state for each state and class, and lengthData gives the value recorded
 * when a symbol starts.
 */
package app.codec.tables;

import com.google.android.gms.internal.ads.pr;

import tablenames.TableNames;

public class DecoderTablesA extends DecoderTables {
    public static int[] classData = {pr.d(1, 1, 1, 1, 1, 1, 1, 1), pr.d(1, 1, 1, 1, 1, 1, 0, 0), pr.d(1, 1, 1, 1, 1, 1, 1, 1), pr.d(1, 1, 1, 0, 1, 1, 1, 1), pr.d(1, 1, 1, 1, 1, 1, 1, 1), pr.d(1, 1, 1, 1, 1, 1, 1, 1), pr.d(1, 1, 1, 1, 1, 1, 1, 1), pr.d(1, 1, 1, 1, 1, 1, 1, 1), pr.d(2, 2, 2, 2, 2, 2, 2, 2), pr.d(2, 2, 2, 2, 2, 2, 2, 2), pr.d(2, 2, 2, 2, 2, 2, 2, 2), pr.d(2, 2, 2, 2, 2, 2, 2, 2), pr.d(2, 2, 2, 2, 2, 2, 2, 2), pr.d(2, 2, 2, 2, 2, 2, 2, 2), pr.d(2, 2, 2, 2, 2, 2, 2, 2), pr.d(2, 2, 2, 2, 2, 2, 2, 1), pr.d(4, 4, 4, 4, 4, 4, 4, 4), pr.d(4, 4, 4, 4, 4, 4, 4, 4), pr.d(4, 4, 4, 4, 4, 4, 4, 4), pr.d(4, 4, 4, 4, 4, 4, 4, 4), pr.d(4, 3, 3, 3, 3, 3, 3, 3), pr.d(3, 3, 3, 3, 3, 3, 3, 3), pr.d(3, 3, 3, 3, 3, 3, 3, 3), pr.d(3, 3, 3, 3, 3, 3, 3, 3), pr.d(3, 3, 3, 3, 3, 3, 3, 3), pr.d(3, 3, 3, 3, 3, 3, 3, 3), pr.d(3, 3, 3, 3, 3, 3, 3, 3), pr.d(3, 3, 3, 3, 3, 3, 3, 3), pr.d(3, 3, 3, 3, 3, 3, 3, 3), pr.d(3, 3, 3, 3, 3, 3, 3, 3), pr.d(3, 3, 3, 3, 3, 3, 3, 3), pr.d(3, 3, 3, 3, 3, 3, 3, 0)};
    public static int[] stateData = {pr.d(1, 0, 0, 3, 1, 1, 1, 1), pr.d(1, 1, 2, 2, 2, 2, 2, 1), pr.d(1, 0, 0, 0, 0, 0, 0, 0)};
    /**
     * Class 3 starts a symbol with value 2; classes 0 and 4 start with 0.
     */
    public static int[] lengthData = {0, 1, 1, 2, 0};

    public DecoderTablesA() {
        // Class count 5 matches lengthData's five entries; with the largest listed state 3,
        // transition indexes reach 5*3+4 = 19 of the 24 stateData values.
        super(new pr(3, 7, 2, 15, classData), 5, new pr(3, 7, 2, 15, stateData), lengthData, TableNames.tablesA);
    }
}
