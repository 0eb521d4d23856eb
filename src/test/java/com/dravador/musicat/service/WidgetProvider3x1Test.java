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
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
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
    ServiceController<MusicService> controller = Robolectric.buildService(MusicService.class).create();
    MusicService service = controller.get();
    waitFor(() -> service.getReloadQueueJob() == null);
    List<Song> songs = SongRepository.instance.getAllSongs();
    service.playSongs(songs, 1);
    waitFor(() -> DurationFormatter.formatAlbumAndArtist(songs.get(1)).contentEquals(line(widgets, id).getText()));
    assertTrue(widgets.getViewFor(id).findViewById(R.id.controller_container).getVisibility() == View.VISIBLE);

    // The widget's next button sends the service its next command.
    widgets.getViewFor(id).findViewById(R.id.next).performClick();
    controller.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 0);
    waitFor(() -> DurationFormatter.formatAlbumAndArtist(songs.get(2)).contentEquals(line(widgets, id).getText()));
  }

  private static TextView line(ShadowAppWidgetManager widgets, int id) {
    return widgets.getViewFor(id).findViewById(R.id.line1);
  }
}
