/*
 * Handles clicks on the A-B repeat panel. Kind 0 hides the panel, kind 1 seeks back 5 seconds,
 * kind 2 seeks forward 10, and any other value seeks forward 1. Seeks go through
 * RepeatController.seekBy, which moves relative to the current position. SeekClickListener
 * provides the -10, -1 and +5 steps.
 */
package app.player;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class RepeatControlClickListener implements View.OnClickListener {
    public final int kind;
    public final RepeatController controller;

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                RepeatController repeatController = controller;
                Intrinsics.checkNotNullParameter(repeatController, "this$0");
                repeatController.hide();
                return;
            case 1:
                RepeatController repeatController2 = controller;
                Intrinsics.checkNotNullParameter(repeatController2, "this$0");
                // seekBy takes seconds, so -5 becomes -5000 ms added to the current position.
                repeatController2.seekBy(-5);
                return;
            case 2:
                RepeatController repeatController3 = controller;
                Intrinsics.checkNotNullParameter(repeatController3, "this$0");
                repeatController3.seekBy(10);
                return;
            default:
                RepeatController repeatController4 = controller;
                Intrinsics.checkNotNullParameter(repeatController4, "this$0");
                repeatController4.seekBy(1);
                return;
        }
    }

    public RepeatControlClickListener(RepeatController repeatController, int kind) {
        this.kind = kind;
        this.controller = repeatController;
    }
}
