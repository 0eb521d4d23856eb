package com.dravador.musicat.service;

import static app.player.PlayerFragmentTest.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;
import app.bus.AppEnvironment;
import app.bus.SongRepository;
import app.music.DurationFormatter;
import app.music.model.Song;
import com.dravador.musicat.MediaStoreHost;
import com.dravador.musicat.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WidgetProvider3x1Test {
  @Test
  public void widgetShowsThePlayingSong() {
    Application app = RuntimeEnvironment.getApplication();
    AppEnvironment.getInstance().setAppContext(app);
    MediaStoreHost.install();
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
    int id = widgets.createWidget(WidgetProvider3x1.class, R.layout.widget_layout_3x1);
    MusicService service = Robolectric.buildService(MusicService.class).create().get();
    waitFor(() -> service.getReloadQueueJob() == null);
    Song song = SongRepository.instance.getAllSongs().get(1);
    service.playSongs(SongRepository.instance.getAllSongs(), 1);
    String expected = DurationFormatter.formatAlbumAndArtist(song);
    waitFor(() -> expected.contentEquals(line(widgets, id).getText()));
    assertTrue(widgets.getViewFor(id).findViewById(R.id.controller_container).getVisibility() == View.VISIBLE);
  }

  private static TextView line(ShadowAppWidgetManager widgets, int id) {
    return widgets.getViewFor(id).findViewById(R.id.line1);
  }
}
