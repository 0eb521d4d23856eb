/*
 * Table set for SymbolDecoder with seven byte classes, 0 to 6, the most of these sets, and states
 * up to 5.
 */
package app.codec.tables;

import com.google.android.gms.internal.ads.pr;

import tablenames.TableNames;

public class DecoderTablesE extends DecoderTables {
    /**
     * Class 6 occurs once, at the seventh value of row 17; classes 4 and 5 sit only in rows 20 and
     * 21.
     */
    public static int[] classData = {pr.d(2, 2, 2, 2, 2, 2, 2, 2), pr.d(2, 2, 2, 2, 2, 2, 0, 0), pr.d(2, 2, 2, 2, 2, 2, 2, 2), pr.d(2, 2, 2, 0, 2, 2, 2, 2), pr.d(2, 2, 2, 2, 2, 2, 2, 2), pr.d(2, 2, 2, 2, 2, 2, 2, 2), pr.d(2, 2, 2, 2, 2, 2, 2, 2), pr.d(2, 2, 2, 2, 2, 2, 2, 2), pr.d(2, 2, 2, 2, 2, 2, 2, 2), pr.d(2, 2, 2, 2, 2, 2, 2, 2), pr.d(2, 2, 2, 2, 2, 2, 2, 2), pr.d(2, 2, 2, 2, 2, 2, 2, 2), pr.d(2, 2, 2, 2, 2, 2, 2, 2), pr.d(2, 2, 2, 2, 2, 2, 2, 2), pr.d(2, 2, 2, 2, 2, 2, 2, 2), pr.d(2, 2, 2, 2, 2, 2, 2, 2), pr.d(0, 0, 0, 0, 0, 0, 0, 0), pr.d(0, 0, 0, 0, 0, 0, 6, 0), pr.d(0, 0, 0, 0, 0, 0, 0, 0), pr.d(0, 0, 0, 0, 0, 0, 0, 0), pr.d(0, 3, 4, 4, 4, 4, 4, 4), pr.d(5, 5, 1, 1, 1, 1, 1, 1), pr.d(1, 1, 1, 1, 1, 1, 1, 1), pr.d(1, 1, 1, 1, 1, 1, 1, 1), pr.d(1, 1, 3, 1, 3, 3, 3, 3), pr.d(3, 3, 3, 3, 3, 3, 3, 3), pr.d(3, 3, 3, 3, 3, 3, 3, 3), pr.d(3, 3, 3, 3, 3, 3, 3, 3), pr.d(3, 3, 3, 3, 3, 3, 3, 3), pr.d(3, 3, 3, 3, 3, 3, 3, 3), pr.d(3, 3, 3, 3, 3, 3, 3, 3), pr.d(3, 3, 3, 3, 3, 3, 3, 0)};
    public static int[] stateData = {pr.d(1, 1, 0, 3, 3, 3, 4, 1), pr.d(1, 1, 1, 1, 1, 1, 2, 2), pr.d(2, 2, 2, 2, 2, 1, 0, 1), pr.d(0, 0, 0, 1, 1, 1, 1, 1), pr.d(5, 1, 1, 1, 0, 1, 0, 0), pr.d(0, 1, 0, 0, 0, 0, 0, 0)};
    /**
     * Seven entries, one per class; classes 0 and 1 record 0 at a symbol start, while class 6
     * records 3.
     */
    public static int[] lengthData = {0, 0, 1, 2, 2, 2, 3};

    public DecoderTablesE() {
        // Indexes 7*state+class reach at most 7*5+6 = 41 of the 48 stateData values.
        super(new pr(3, 7, 2, 15, classData), 7, new pr(3, 7, 2, 15, stateData), lengthData, TableNames.tablesE);
    }
}
