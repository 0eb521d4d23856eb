/*
 * Handles the A-B panel's fine seek buttons. Kind 0 seeks back 10 seconds, kind 1 back 1 second,
 * and any other value forward 5 seconds. Each goes through RepeatController.seekBy, relative to
 * the current position, which ignores the click when the panel view is null.
 */
package app.player;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class SeekClickListener implements View.OnClickListener {
    public final int kind;
    public final RepeatController controller;

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                RepeatController repeatController = controller;
                Intrinsics.checkNotNullParameter(repeatController, "this$0");
                repeatController.seekBy(-10);
                return;
            case 1:
                RepeatController repeatController2 = controller;
                Intrinsics.checkNotNullParameter(repeatController2, "this$0");
                repeatController2.seekBy(-1);
                return;
            default:
                RepeatController repeatController3 = controller;
                Intrinsics.checkNotNullParameter(repeatController3, "this$0");
                // Every kind above 1 lands here.
                repeatController3.seekBy(5);
                return;
        }
    }

    public SeekClickListener(RepeatController repeatController, int kind) {
        this.kind = kind;
        this.controller = repeatController;
    }
}
