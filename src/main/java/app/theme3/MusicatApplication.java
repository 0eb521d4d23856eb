/*
 * Application startup that installs a CrashHandler as the default uncaught-exception handler. When
 * the stored launch count is zero, it also seeds the Cyanea primary, accent and background colors
 * from resources.
 */
package app.theme3;

import com.dravador.musicat.R;
import com.jaredrummler.cyanea.Cyanea;

import com.jaredrummler.cyanea.app.CyaneaApp;

import app.bus.AppPreferences;
import crash.CrashHandler;

public class MusicatApplication extends CyaneaApp {
  @Override
  public void onCreate() {
    super.onCreate();
    Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));

    // On later launches this branch is skipped, so the stored theme colors stay as they are.
    if (AppPreferences.getInstance().getAppLaunchCount() == 0L) {
      Cyanea cyanea = Cyanea.instance;
      Cyanea.Editor editor = cyanea.edit();
      editor.primary(getColor(R.color.primary_default));
      editor.accent(getColor(R.color.accent_default));
      editor.background(getColor(R.color.background_default));
      editor.apply();
    }
  }
}
