package app.player;

import android.view.View;
import android.widget.EditText;

import com.dravador.musicat.R;
import d6.e_2;
import ha.m_2;
import app.callback.l_2;
import ta.g_2;
import app.tasks.DispatchRunnable;

/**
 * Handles text typed into the tempo field.
 */
public final class TempoInputHandler extends g_2 implements l_2 {
    public final TempoPitchController host;

    @Override
    public Object m(Object obj) {
        float tempo;
        String text = (String) obj;
        e_2.f(text, "s");
        // Empty or malformed text makes parseFloat throw, and then tempo falls back to 1.0.
        try {
            tempo = Float.parseFloat(text);
        } catch (Throwable ignored) {
            tempo = 1.0f;
        }
        this.host.setTempo(tempo, true);
        View view = this.host.rootView;
        EditText editText = view == null ? null : (EditText) view.findViewById(R.id.editTempo);
        if (editText != null) {
            TempoPitchController tempoPitchController = this.host;
            // Posts a DispatchRunnable for the controller on the field, 2000 ms later.
            editText.postDelayed(new DispatchRunnable(tempoPitchController), 2000L);
        }
        return m_2.a;
    }

    public TempoInputHandler(TempoPitchController tempoPitchController) {
        super(1);
        this.host = tempoPitchController;
    }
}
