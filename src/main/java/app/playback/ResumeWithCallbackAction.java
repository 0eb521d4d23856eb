/*
 * Three-argument error callback wrapper that marks the PlayerManager as not playing. It then
 * forwards the two integers and the string unchanged to the stored callback.
 */
package app.playback;

import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

public final class ResumeWithCallbackAction extends Lambda implements Function3 {
    public final Function3<Integer, Integer, String, Unit> $callback;
    public final PlayerManager this$0;

    @Override
    public Object invoke(Object $p1, Object $p2, Object $p3) {
        // Arguments arrive as Object. The casts throw ClassCastException if the first two are not
        // Numbers or the third is not a String; a null third argument passes through.
        int p1 = ((Number) $p1).intValue();
        int p2 = ((Number) $p2).intValue();
        String p3 = (String) $p3;
        // Cleared before forwarding so the callback already sees playing as false.
        this.this$0.playing = false;
        this.$callback.invoke(Integer.valueOf(p1), Integer.valueOf(p2), p3);
        return Unit.INSTANCE;
    }

    public ResumeWithCallbackAction(PlayerManager $receiver, Function3<? super Integer, ? super Integer, ? super String, Unit> $callback) {
        super(3);
        this.this$0 = $receiver;
        this.$callback = (Function3<Integer, Integer, String, Unit>) $callback;
    }
}
