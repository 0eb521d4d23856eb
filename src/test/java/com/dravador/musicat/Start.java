package com.dravador.musicat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.database.Cursor;
import android.graphics.Canvas;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.dravador.musicat.service.MusicService;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: does the host's part as Android would. Robolectric creates the application named in
 * the manifest; this registers the media-store stand-in over the audio files of the folder that the
 * property musicat.media names (default stubs/media), launches the manifest's launcher activity,
 * lets the main looper run, writes a
 * PNG of the window to target/start.png and prints which activity is showing.
 * Run it with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
  @Test
  public void start() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    MediaStoreHost.install();
    ShadowLooper.idleMainLooper();
    try (Cursor songs = app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
      System.out.println(songs.getCount() + " songs in the media store");
    }
    ApplicationInfo info = app.getApplicationInfo();
    assertEquals(info.className == null ? Application.class.getName() : info.className, app.getClass().getName());
    Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    if (launch == null) {
      System.out.println("Started the application " + app.getClass().getName()
          + " alone: the manifest has no launcher activity in the build yet.");
      return;
    }
    Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
    // The user grants the media permission; Android binds the music service when asked.
    Shadows.shadowOf(app).grantPermissions("android.permission.READ_MEDIA_AUDIO");
    Intent service = new Intent(app, MusicService.class);
    Shadows.shadowOf(app).setComponentNameAndServiceForBindService(service.getComponent(),
        Robolectric.buildService(MusicService.class, service).create().get().onBind(service));
    Activity activity = Robolectric.buildActivity(main, launch).setup().get();
    for (int i = 0; i < 50; i++) { Thread.sleep(20); ShadowLooper.idleMainLooper(); }
    View decor = activity.getWindow().getDecorView();
    assertNotNull(decor);
    // The user closes the first-run tutorial that covers the window.
    View top = ((ViewGroup) decor).getChildAt(((ViewGroup) decor).getChildCount() - 1);
    if (top instanceof TapTargetView) ((TapTargetView) top).dismiss(false);
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
    decor.draw(new Canvas(bitmap));
    try (FileOutputStream out = new FileOutputStream("target/start.png")) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("Showing " + activity.getClass().getName() + " (window: target/start.png)");
  }
}
