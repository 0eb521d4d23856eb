package app.theme3;

import com.dravador.musicat.R;
import com.jaredrummler.cyanea.Cyanea;

import g9.e_2;

import app.bus.AppPreferences;

public class MusicatApplication extends e_2 {
  @Override
  public void onCreate() {
    super.onCreate();

    // The default colors go to the editor only while the first-run timestamp is 0. Later launches
    // leave the stored theme untouched.
    if (AppPreferences.Companion.getInstance().getFirstRunTimestamp() == 0L) {
      Cyanea cyanea = Cyanea.B.b();
      Cyanea.d_2 editor = new Cyanea.d_2(cyanea);
      editor.i(getColor(R.color.primary_default));
      editor.a(getColor(R.color.accent_default));
      editor.c(getColor(R.color.background_default));
      editor.b();
    }
  }
}
