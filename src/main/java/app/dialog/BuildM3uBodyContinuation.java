/*
 * Holds the suspended state of M3uPlaylistDialog.buildM3uBody: when the coroutine resumes,
 * invokeSuspend stores the delivered value and re-enters buildM3uBody with this object as its
 * continuation.
 */
package app.dialog;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(
        c = "com.dravador.musicat.ui.dialog.M3uPlaylistDialog",
        f = "M3uPlaylistDialog.kt",
        l = {130},
        m = "buildM3uBody")
public final class BuildM3uBodyContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final M3uPlaylistDialog owner;

    public BuildM3uBodyContinuation(M3uPlaylistDialog owner, Continuation<? super BuildM3uBodyContinuation> continuation) {
        super((Continuation) continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        this.result = value;
        // Setting the sign bit of label lets buildM3uBody tell that it is resuming with this
        // object, not starting a fresh call.
        this.label |= Integer.MIN_VALUE;
        return M3uPlaylistDialog.buildM3uBody(owner, null, this);
    }
}
