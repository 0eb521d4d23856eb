/*
 * Parses text typed into the pitch field into a float, applies it through the owner with
 * setPitch(..., true), then refreshes the owner's display two seconds later.
 */
package app.player;

import android.view.View;
import android.widget.EditText;

import com.dravador.musicat.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Sets the pitch from the entered text.
 */
public final class PitchInputListener extends Lambda<Unit> implements Function1<String, Unit> {
    public PitchInputListener(final VolumeControl owner) {
        super(1);
        this.owner = owner;
    }

    @Override
    public Unit invoke(String input) {
        float pt;
        try {
            // For example "1.5" gives 1.5f. A null string throws here too and, like "abc", ends at
            // 0.
            pt = Float.parseFloat(input);
        }
        catch (Throwable th) {
            // text that is no number resets the pitch
            pt = 0f;
        }

        owner.setPitch(pt, true);

        View view2 = owner.rootView;
        if (view2 != null) {
            EditText editPitch = (EditText) view2.findViewById(R.id.editPitch);
            if (editPitch != null) {
                // The refresh is posted 2000 ms later on the edit field, so it only happens when
                // both the root view and editPitch exist.
                editPitch.postDelayed(owner::updateDisplay, 2000L);
            }
        }
        return Unit.INSTANCE;
    }
    public final VolumeControl owner;
}
