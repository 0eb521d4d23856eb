/*
 * Wraps a video callback so that each error text it receives is placed after an earlier error
 * message, letting one callback report the failures of two stages.
 */
package youtube;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import video.Video;

public final class PrefixedErrorCallback extends Lambda<Unit> implements Function2<List<Video>, String, Unit> {
    public final Function2<List<Video>, String, Unit> $callback;
    public final String $errMsg1;

    public PrefixedErrorCallback(Function2<? super List<Video>, ? super String, Unit> $callback, String $errMsg1) {
        super(2);
        this.$callback = (Function2<List<Video>, String, Unit>) (Function2) $callback;
        this.$errMsg1 = $errMsg1;
    }

    @Override
    public Unit invoke(List<Video> videos, String errMsg2) {
        // The two messages are joined with a newline, so "timeout" followed by an empty message
        // gives "timeout\n".
        this.$callback.invoke(videos, new StringBuilder().append(this.$errMsg1).append("\n").append(errMsg2).toString());
        return Unit.INSTANCE;
    }
}
