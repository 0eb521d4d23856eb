/*
 * Orders strings so that runs of digits compare by numeric value, which puts "track2" before
 * "track10". compare walks both strings in step: consumeChunk narrows each CharBuffer to its next
 * digit or non-digit run, and the two runs are compared. On a tie, each buffer moves past its run
 * and its limit is restored to capacity. Non-digit runs use the locale Collator when one was
 * given, and String.compareTo otherwise.
 */
package app.music;

import java.nio.Buffer;
import java.nio.CharBuffer;
import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;
import java.util.Objects;

public class NaturalOrderComparator implements Comparator<CharSequence> {
    /**
     * Null when built by the no-arg constructor. Whether it is null also decides which characters
     * count as digits.
     */
    public final Collator collator;

    // Narrows the buffer to the next run of digits or non-digits, skipping leading zeros of a number.
    public final void consumeChunk(final CharBuffer charBuffer) {
        int position = charBuffer.position();
        int i = charBuffer.position();
        final boolean digits = this.isDigitChar(charBuffer.get(position));
        while (i < charBuffer.limit() && digits == this.isDigitChar(charBuffer.get(i))) {
            ++i;
            if (digits) {
                int position2 = position + 1;
                // position only advances while the run so far is zeros and another digit follows.
                // So "007" narrows to "7", and "000" keeps its last "0".
                if (position2 < charBuffer.limit() && charBuffer.get(position) == '0' && this.isDigitChar(charBuffer.get(i))) {
                    position = position2;
                }
            }
        }
        ((Buffer) charBuffer).position(position).limit(i);
    }

    public final boolean isDigitChar(final char c) {
        if (this.collator == null) {
            // Without a collator, only ASCII 0-9 count as digits. With one, Character.isDigit also
            // accepts other Unicode decimal digits.
            return c >= '0' && c <= '9';
        }
        return Character.isDigit(c);
    }

    @Override
    public int compare(final CharSequence charSequence, final CharSequence charSequence2) {
        final CharBuffer wrap = CharBuffer.wrap(charSequence);
        final CharBuffer wrap2 = CharBuffer.wrap(charSequence2);
        while (wrap.hasRemaining() && wrap2.hasRemaining()) {
            int compare = 0;
            this.consumeChunk(wrap);
            this.consumeChunk(wrap2);
            // A digit run facing a non-digit run goes to the text branch below.
            if (this.isDigitChar(wrap.charAt(0)) && this.isDigitChar(wrap2.charAt(0))) {
                // After zero stripping, a longer run is the larger number. For "10" against "9"
                // this gives 2 − 1 = 1, so "file10" sorts after "file9".
                compare = wrap.length() - wrap2.length();
                if (compare == 0) {
                    for (int i = 0; i < wrap.remaining() && i < wrap2.remaining(); ++i) {
                        // Runs of equal length compare character by character; for ASCII digits,
                        // char order matches numeric order.
                        if ((compare = Character.compare(wrap.charAt(i), wrap2.charAt(i))) != 0) {
                            break;
                        }
                    }
                }
                if (compare != 0) {
                    return compare;
                }
            }
            else {
                final Collator collator = this.collator;
                if (collator != null) {
                    compare = collator.compare(wrap.toString(), wrap2.toString());
                }
                else {
                    compare = wrap.toString().compareTo(wrap2.toString());
                }
                if (compare != 0) {
                    return compare;
                }
            }
            ((Buffer) wrap).position(wrap.limit()).limit(wrap.capacity());
            ((Buffer) wrap2).position(wrap2.limit()).limit(wrap2.capacity());
        }
        // Reached when every compared run tied and one string ran out. The shorter whole string
        // comes first, so "7" precedes "007" and "a" precedes "a1".
        return charSequence.length() - charSequence2.length();
    }
    public NaturalOrderComparator() {
        collator = null;
    }

    /**
     * Collator.getInstance gives locale-aware text order. A null locale throws
     * NullPointerException at requireNonNull.
     */
    public NaturalOrderComparator(Locale locale) {
        Objects.requireNonNull((Object)locale);
        Collator instance = Collator.getInstance(locale);
        Objects.requireNonNull(instance);
        this.collator = instance;
    }
}
