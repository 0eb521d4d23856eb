/*
 * Another table set of the same shape for SymbolDecoder, here with six byte classes, 0 to 5, and
 * states running from 0 to 5.
 */
package app.codec.tables;

import com.google.android.gms.internal.ads.pr;

import tablenames.TableNames;

public class DecoderTablesC extends DecoderTables {
    /**
     * 256 values across 32 rows of eight, one for each byte value that SymbolDecoder looks up with
     * b & 255.
     */
    public static int[] classData = {pr.d(4, 4, 4, 4, 4, 4, 4, 4), pr.d(4, 4, 4, 4, 4, 4, 5, 5), pr.d(4, 4, 4, 4, 4, 4, 4, 4), pr.d(4, 4, 4, 5, 4, 4, 4, 4), pr.d(4, 4, 4, 4, 4, 4, 4, 4), pr.d(4, 4, 4, 4, 4, 4, 4, 4), pr.d(4, 4, 4, 4, 4, 4, 4, 4), pr.d(4, 4, 4, 4, 4, 4, 4, 4), pr.d(4, 4, 4, 4, 4, 4, 4, 4), pr.d(4, 4, 4, 4, 4, 4, 4, 4), pr.d(4, 4, 4, 4, 4, 4, 4, 4), pr.d(4, 4, 4, 4, 4, 4, 4, 4), pr.d(4, 4, 4, 4, 4, 4, 4, 4), pr.d(4, 4, 4, 4, 4, 4, 4, 4), pr.d(4, 4, 4, 4, 4, 4, 4, 4), pr.d(4, 4, 4, 4, 4, 4, 4, 4), pr.d(5, 5, 5, 5, 5, 5, 5, 5), pr.d(5, 5, 5, 5, 5, 5, 1, 3), pr.d(5, 5, 5, 5, 5, 5, 5, 5), pr.d(5, 5, 5, 5, 5, 5, 5, 5), pr.d(5, 2, 2, 2, 2, 2, 2, 2), pr.d(2, 2, 2, 2, 2, 2, 2, 2), pr.d(2, 2, 2, 2, 2, 2, 2, 2), pr.d(2, 2, 2, 2, 2, 2, 2, 2), pr.d(2, 2, 2, 2, 2, 2, 2, 2), pr.d(2, 2, 2, 2, 2, 2, 2, 2), pr.d(2, 2, 2, 2, 2, 2, 2, 2), pr.d(2, 2, 2, 2, 2, 2, 2, 2), pr.d(0, 0, 0, 0, 0, 0, 0, 0), pr.d(0, 0, 0, 0, 0, 0, 0, 0), pr.d(0, 0, 0, 0, 0, 0, 0, 0), pr.d(0, 0, 0, 0, 0, 0, 0, 5)};
    public static int[] stateData = {pr.d(3, 4, 3, 5, 0, 1, 1, 1), pr.d(1, 1, 1, 1, 2, 2, 2, 2), pr.d(2, 2, 0, 1, 0, 1, 1, 1), pr.d(1, 1, 0, 1, 1, 1, 3, 1), pr.d(3, 1, 1, 1, 0, 0, 0, 0)};
    /**
     * Six entries, one per class; a symbol whose first byte is class 3 records value 3, and class
     * 5 records 0.
     */
    public static int[] lengthData = {2, 2, 2, 3, 1, 0};

    public DecoderTablesC() {
        // Transition indexes are 6*state+class, at most 6*5+5 = 35, within the 40 stateData
        // values.
        super(new pr(3, 7, 2, 15, classData), 6, new pr(3, 7, 2, 15, stateData), lengthData, TableNames.tablesC);
    }
}
