/*
 * Callback for the tempo text field. It parses the text as a float and applies it with
 * setTempo(tempo, true). Two seconds later it has VolumeControl redraw its display, posted on the
 * tempo edit field. Text that does not parse, such as "abc", falls back to a tempo of 1.0.
 */
package app.player;

import android.view.View;
import android.widget.EditText;

import com.dravador.musicat.R;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class TempoInputHandler extends Lambda<Unit> implements Function1<String, Unit> {
    public final VolumeControl host;

    @Override
    public Unit invoke(String obj) {
        float tempo;
        String text = (String) obj;
        Intrinsics.checkNotNullParameter(text, "s");
        try {
            tempo = Float.parseFloat(text);
        } catch (Throwable ignored) {
            tempo = 1.0f;
        }
        this.host.setTempo(tempo, true);
        View view = this.host.rootView;
        EditText editText = view == null ? null : (EditText) view.findViewById(R.id.editTempo);
        if (editText != null) {
            VolumeControl tempoPitchController = this.host;
            // The delayed refresh is scheduled only if the edit field is found.
            editText.postDelayed(tempoPitchController::updateDisplay, 2000L);
        }
        return Unit.INSTANCE;
    }

    public TempoInputHandler(VolumeControl tempoPitchController) {
        super(1);
        this.host = tempoPitchController;
    }
}
