/*
 * Table set for SymbolDecoder with six byte classes, 0 to 5, and states up to 6, the highest among
 * these sets.
 */
package app.codec.tables;

import com.google.android.gms.internal.ads.pr;

import tablenames.TableNames;

public class DecoderTablesF extends DecoderTables {
    /**
     * Most byte values fall in class 0 in the first 16 rows and class 1 in the last 16; classes 2,
     * 4 and 5 appear once each, in row 15, and class 3 never appears.
     */
    public static int[] classData = {pr.d(1, 0, 0, 0, 0, 0, 0, 0), pr.d(0, 0, 0, 0, 0, 0, 0, 0), pr.d(0, 0, 0, 0, 0, 0, 0, 0), pr.d(0, 0, 0, 1, 0, 0, 0, 0), pr.d(0, 0, 0, 0, 0, 0, 0, 0), pr.d(0, 0, 0, 0, 0, 0, 0, 0), pr.d(0, 0, 0, 0, 0, 0, 0, 0), pr.d(0, 0, 0, 0, 0, 0, 0, 0), pr.d(0, 0, 0, 0, 0, 0, 0, 0), pr.d(0, 0, 0, 0, 0, 0, 0, 0), pr.d(0, 0, 0, 0, 0, 0, 0, 0), pr.d(0, 0, 0, 0, 0, 0, 0, 0), pr.d(0, 0, 0, 0, 0, 0, 0, 0), pr.d(0, 0, 0, 0, 0, 0, 0, 0), pr.d(0, 0, 0, 0, 0, 0, 0, 0), pr.d(0, 0, 0, 4, 0, 5, 2, 0), pr.d(1, 1, 1, 1, 1, 1, 1, 1), pr.d(1, 1, 1, 1, 1, 1, 1, 1), pr.d(1, 1, 1, 1, 1, 1, 1, 1), pr.d(1, 1, 1, 1, 1, 1, 1, 1), pr.d(1, 1, 1, 1, 1, 1, 1, 1), pr.d(1, 1, 1, 1, 1, 1, 1, 1), pr.d(1, 1, 1, 1, 1, 1, 1, 1), pr.d(1, 1, 1, 1, 1, 1, 1, 1), pr.d(1, 1, 1, 1, 1, 1, 1, 1), pr.d(1, 1, 1, 1, 1, 1, 1, 1), pr.d(1, 1, 1, 1, 1, 1, 1, 1), pr.d(1, 1, 1, 1, 1, 1, 1, 1), pr.d(1, 1, 1, 1, 1, 1, 1, 1), pr.d(1, 1, 1, 1, 1, 1, 1, 1), pr.d(1, 1, 1, 1, 1, 1, 1, 1), pr.d(1, 1, 1, 1, 1, 1, 1, 1)};
    public static int[] stateData = {pr.d(0, 1, 3, 0, 0, 0, 1, 1), pr.d(1, 1, 1, 1, 2, 2, 2, 2), pr.d(2, 2, 1, 1, 0, 0, 4, 1), pr.d(5, 1, 6, 1, 5, 5, 4, 1), pr.d(4, 1, 4, 4, 4, 1, 4, 1), pr.d(4, 2, 0, 0, 0, 0, 0, 0)};
    /**
     * All six entries are 0, so SymbolDecoder records 0 as its value at every symbol start.
     */
    public static int[] lengthData = {0, 0, 0, 0, 0, 0};

    public DecoderTablesF() {
        // Indexes 6*state+class reach at most 6*6+5 = 41 of the 48 stateData values.
        super(new pr(3, 7, 2, 15, classData), 6, new pr(3, 7, 2, 15, stateData), lengthData, TableNames.tablesF);
    }
}
