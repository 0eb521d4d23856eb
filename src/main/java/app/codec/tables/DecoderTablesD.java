/*
 * Smallest of these table sets: SymbolDecoder sees four byte classes, 0 to 3, and states 0 to 3
 * through it.
 */
package app.codec.tables;

import com.google.android.gms.internal.ads.pr;

import tablenames.TableNames;

public class DecoderTablesD extends DecoderTables {
    /**
     * Rows 0 to 15 are mostly class 1, rows 16 to 19 all class 0, and later rows mostly class 2
     * with four class-3 entries.
     */
    public static int[] classData = {pr.d(1, 1, 1, 1, 1, 1, 1, 1), pr.d(1, 1, 1, 1, 1, 1, 0, 0), pr.d(1, 1, 1, 1, 1, 1, 1, 1), pr.d(1, 1, 1, 0, 1, 1, 1, 1), pr.d(1, 1, 1, 1, 1, 1, 1, 1), pr.d(1, 1, 1, 1, 1, 1, 1, 1), pr.d(1, 1, 1, 1, 1, 1, 1, 1), pr.d(1, 1, 1, 1, 1, 1, 1, 1), pr.d(1, 1, 1, 1, 1, 1, 1, 1), pr.d(1, 1, 1, 1, 1, 1, 1, 1), pr.d(1, 1, 1, 1, 1, 1, 1, 1), pr.d(1, 1, 1, 1, 1, 1, 1, 1), pr.d(1, 1, 1, 1, 1, 1, 1, 1), pr.d(1, 1, 1, 1, 1, 1, 1, 1), pr.d(1, 1, 1, 1, 1, 1, 1, 1), pr.d(1, 1, 1, 1, 1, 1, 1, 1), pr.d(0, 0, 0, 0, 0, 0, 0, 0), pr.d(0, 0, 0, 0, 0, 0, 0, 0), pr.d(0, 0, 0, 0, 0, 0, 0, 0), pr.d(0, 0, 0, 0, 0, 0, 0, 0), pr.d(0, 2, 2, 2, 2, 2, 2, 2), pr.d(2, 2, 2, 2, 2, 3, 3, 3), pr.d(2, 2, 2, 2, 2, 2, 2, 2), pr.d(2, 2, 2, 2, 2, 2, 2, 2), pr.d(2, 2, 2, 2, 2, 2, 2, 2), pr.d(2, 3, 2, 2, 2, 2, 2, 2), pr.d(2, 2, 2, 2, 2, 2, 2, 2), pr.d(2, 2, 2, 2, 2, 2, 2, 2), pr.d(2, 2, 2, 2, 2, 2, 2, 2), pr.d(2, 2, 2, 2, 2, 2, 2, 2), pr.d(2, 2, 2, 2, 2, 2, 2, 2), pr.d(2, 2, 2, 2, 2, 2, 2, 0)};
    public static int[] stateData = {pr.d(1, 0, 3, 1, 1, 1, 1, 1), pr.d(2, 2, 2, 2, 1, 1, 0, 0)};
    /**
     * Four entries match class count 4; a symbol starting with a class 2 byte records 2.
     */
    public static int[] lengthData = {0, 1, 2, 0};

    public DecoderTablesD() {
        // With four classes and highest state 3, indexes 4*state+class span 0 to 15, exactly the
        // 16 stateData values.
        super(new pr(3, 7, 2, 15, classData), 4, new pr(3, 7, 2, 15, stateData), lengthData, TableNames.tablesD);
    }
}
