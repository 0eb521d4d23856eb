package app.player;

import android.view.View;

import d6.e_2;

/**
 * Kind 0 steps back 10 seconds, kind 1 steps back 1 second, and any other kind steps forward 5.
 * All of them go through RepeatController.seekBy.
 */
public final class SeekClickListener implements View.OnClickListener {
    public final int kind;
    public final RepeatController controller;

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                RepeatController repeatController = controller;
                e_2.f(repeatController, "this$0");
                repeatController.seekBy(-10);
                return;
            case 1:
                RepeatController repeatController2 = controller;
                e_2.f(repeatController2, "this$0");
                repeatController2.seekBy(-1);
                return;
            default:
                RepeatController repeatController3 = controller;
                e_2.f(repeatController3, "this$0");
                repeatController3.seekBy(5);
                return;
        }
    }

    public SeekClickListener(RepeatController repeatController, int kind) {
        this.kind = kind;
        this.controller = repeatController;
    }
}
