/*
 * Feeds a MediaScanner two paths and a ProgressDialogCallback wired to a standalone progress bar,
 * text view and dialog. The test then reports each path as scanned by hand and checks the bar's
 * progress, the shown text and the scanner's count. Idling the main looper after each report lets
 * the callback's posted UI updates run before the asserts.
 */
package app.scan.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A rescan reports its progress: each finished file moves the bar and names the file. */
@RunWith(RobolectricTestRunner.class)
public class MediaScannerTest {
  @Test
  public void progressFollowsScannedFiles() {
    AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    ProgressBar bar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
    // The maximum of 2 matches the two paths handed to the scanner.
    bar.setMax(2);
    TextView text = new TextView(activity);
    AlertDialog dialog = new AlertDialog.Builder(activity).create();
    MediaScanner scanner = new MediaScanner(Arrays.asList("/music/a.mp3", "/music/b.mp3"),
        new ProgressDialogCallback(bar, text, dialog), null);

    // Uri.EMPTY fills the scanned item's URI; only the path is checked.
    scanner.onScanCompleted("/music/a.mp3", Uri.EMPTY);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(1, bar.getProgress());
    assertEquals("/music/a.mp3", text.getText().toString());

    scanner.onScanCompleted("/music/b.mp3", Uri.EMPTY);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(2, bar.getProgress());
    assertEquals("/music/b.mp3", text.getText().toString());
    // Two completion reports give a count of 2.
    assertEquals(2, scanner.scannedCount);
  }
}
