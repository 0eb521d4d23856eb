/*
 * Kotlin three-argument callback that stores the saved lyric content into a shared reference cell
 * for the caller to read afterwards.
 */
package app.lyrics2;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

public final class SaveLyricCallback extends Lambda<Unit> implements Function3<Boolean, String, String, Unit> {

    public final Ref.ObjectRef<String> continuation;

    @Override
    public Unit invoke(Boolean success, String content, String err) {
        boolean ok = success.booleanValue();
        // Only a successful, non-empty result overwrites the cell; otherwise its earlier value
        // stays, and the error text is ignored.
        if (ok && content.length() > 0) {
            continuation.element = content;
        }
        return Unit.INSTANCE;
    }

    public SaveLyricCallback(Ref.ObjectRef<String> continuation) {
        super(3);
        this.continuation = continuation;
    }
}
