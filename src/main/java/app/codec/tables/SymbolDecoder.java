/*
 * Runs bytes one at a time through a DecoderTables state machine, with state 0 marking the start
 * of a symbol.
 */
package app.codec.tables;

public class SymbolDecoder {
    public DecoderTables table;
    public int value;
    public int count = 0;
    public int state = 0;

    public SymbolDecoder(DecoderTables tables) {
        this.table = tables;
    }

    public int decodeSymbol(byte b) {
        int byteClass = this.table.byteClasses.e(b & 255);
        if (this.state == 0) {
            this.count = 0;
            this.value = this.table.charLengths[byteClass];
        }
        DecoderTables model = this.table;
        // Row-major lookup: with 5 classes, state 2 and class 4 read index 14.
        int nextState = model.transitions.e((model.classCount * this.state) + byteClass);
        this.state = nextState;
        this.count++;
        return nextState;
    }
}
