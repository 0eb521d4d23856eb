/*
 * Drives the A-B repeat panel. Point A comes from the repeatPosA preference, point B from the
 * service's stored seek value, and the track length from the service's duration, all in
 * milliseconds. updateRepeatUi first repairs an invalid range and writes it back through
 * setStoredPosition and setStoredSeek. It then labels the A and B buttons with those times and
 * sets the start button's text and enabled state from the service. When the fragment or its
 * service is missing, values fall back to 0 (or -1 for the labels) instead of failing.
 */
package app.player;

import android.view.View;
import android.widget.Button;

import app.bus.AppEnvironment;
import app.bus.AppPreferences;
import com.dravador.musicat.R;
import com.dravador.musicat.service.MusicService;
import app.music.DurationFormatter;

public final class RepeatController {
    /**
     * The panel's root view. When it is null, isVisible returns false and updateRepeatUi, seekBy
     * and hide return without doing anything.
     */
    public View view;
    /**
     * Source of the music service. It may be null, and then each read falls back to a default
     * value.
     */
    public PlayerFragment player;

    public final boolean isVisible() {
        View shownView = this.view;
        // 0 is View.VISIBLE, so INVISIBLE and GONE both count as not visible.
        return shownView != null && shownView.getVisibility() == 0;
    }

    public final boolean isRepeatValid() {
        MusicService musicService2;
        MusicService musicService3;
        MusicService musicService4;
        PlayerFragment playerFragment = this.player;
        long playerPosition = 0;
        // Despite its name, duration holds point A, and playerPosition below holds the track
        // duration. The service lookup only decides between 0 and the preference value.
        long duration = (playerFragment == null || (musicService4 = playerFragment.getMusicService()) == null) ? 0L : repeatPosA();
        PlayerFragment playerFragment2 = this.player;
        long storedSeekValue = (playerFragment2 == null || (musicService3 = playerFragment2.getMusicService()) == null) ? 0L : musicService3.getStoredSeekValue();
        PlayerFragment playerFragment3 = this.player;
        if (playerFragment3 != null && (musicService2 = playerFragment3.getMusicService()) != null) {
            playerPosition = musicService2.getDuration();
        }
        // The range is valid when 0 <= A < B <= duration. For example, A=10000, B=30000 and
        // duration=180000 pass, while A == B or a B past the end fails.
        return duration >= 0 && duration + 1 <= storedSeekValue && storedSeekValue <= playerPosition;
    }

    public final void updateRepeatUi() {
        MusicService musicService;
        MusicService musicService2;
        MusicService musicService3;
        MusicService musicService4;
        MusicService musicService5;
        MusicService musicService6;
        MusicService musicService7;
        MusicService musicService8;
        MusicService musicService10;
        Button button = null;
        if (this.view == null) {
            return;
        }
        // Repair the stored A-B range before the labels are refreshed
        if (!isRepeatValid()) {
            PlayerFragment playerFragment = this.player;
            long position = 0;
            long start = (playerFragment == null || (musicService7 = playerFragment.getMusicService()) == null) ? 0L : repeatPosA();
            PlayerFragment playerFragment2 = this.player;
            long end = (playerFragment2 == null || (musicService6 = playerFragment2.getMusicService()) == null) ? 0L : musicService6.getStoredSeekValue();
            PlayerFragment playerFragment3 = this.player;
            long limit = (playerFragment3 == null || (musicService5 = playerFragment3.getMusicService()) == null) ? 0L : musicService5.getDuration();
            PlayerFragment playerFragment4 = this.player;
            if (playerFragment4 != null && (musicService4 = playerFragment4.getMusicService()) != null) {
                position = musicService4.getPosition();
            }
            // Order the pair so start <= end. For example, A=40000 and B=20000 become
            // 20000..40000.
            if (start > end) {
                long swap = start;
                start = end;
                end = swap;
            }
            // An empty range is replaced by the span from the current position to the end of the
            // track. For example, A=B=50000 with position 70000 and limit 180000 gives
            // 70000..180000.
            if (start == end) {
                start = position;
                end = limit;
            }
            // Clamp the range. A negative start, or one still past end, falls to 0, and an end
            // outside 0..limit is set to limit. For example, start=-500, end=200000 and
            // limit=180000 give 0..180000.
            if (start < 0 || start > end) {
                start = 0;
            }
            if (end < 0 || end > limit) {
                end = limit;
            }
            // Both writes need a service. Without one the repaired values are dropped, and the
            // labels below read the defaults.
            PlayerFragment playerFragment5 = this.player;
            if (playerFragment5 != null && (musicService3 = playerFragment5.getMusicService()) != null) {
                musicService3.setStoredPosition(start);
            }
            PlayerFragment playerFragment6 = this.player;
            if (playerFragment6 != null && (musicService2 = playerFragment6.getMusicService()) != null) {
                musicService2.setStoredSeek(end);
            }
        }
        PlayerFragment playerFragment7 = this.player;
        // -1 marks a missing service. Integer division turns -1/1000 into 0, so the label shows a
        // zero time.
        long pointA = (playerFragment7 == null || (musicService = playerFragment7.getMusicService()) == null) ? -1L : repeatPosA();
        PlayerFragment playerFragment8 = this.player;
        long pointB = (playerFragment8 == null || (musicService8 = playerFragment8.getMusicService()) == null) ? -1L : musicService8.getStoredSeekValue();
        View view = this.view;
        Button button2 = view == null ? null : (Button) view.findViewById(R.id.btnRepeatA);
        if (button2 != null) {
            StringBuilder builderA = new StringBuilder("A (");
            DurationFormatter durationFormatter = DurationFormatter.INSTANCE;
            // Stored times are in milliseconds and are divided by 1000 into whole seconds for
            // display. For example, 65000 gives formatShortDuration(65).
            button2.setText(builderA.append(DurationFormatter.formatShortDuration(pointA / 1000)).append(')').toString());
        }
        View view2 = this.view;
        Button button3 = view2 == null ? null : (Button) view2.findViewById(R.id.btnRepeatB);
        if (button3 != null) {
            StringBuilder builderB = new StringBuilder("B (");
            DurationFormatter durationFormatter2 = DurationFormatter.INSTANCE;
            button3.setText(builderB.append(DurationFormatter.formatShortDuration(pointB / 1000)).append(')').toString());
        }
        View view3 = this.view;
        Button button4 = view3 == null ? null : (Button) view3.findViewById(R.id.btnRepeatStart);
        if (button4 != null) {
            AppEnvironment environment = AppEnvironment.getInstance();
            boolean repeating = false;
            PlayerFragment playerFragment9 = this.player;
            if (playerFragment9 != null && (musicService10 = playerFragment9.getMusicService()) != null && true == musicService10.getABRepeatEnabled()) {
                repeating = true;
            }
            // The button shows the stop string while A-B repeat is on, and the start string
            // otherwise, including when there is no service.
            button4.setText(environment.getString2(repeating ? R.string.play_repeat_stop : R.string.play_repeat_start));
        }
        View view4 = this.view;
        if (view4 != null) {
            // The same button is looked up again so it is enabled only when the stored range,
            // possibly just repaired above, passes isRepeatValid.
            button = (Button) view4.findViewById(R.id.btnRepeatStart);
        }
        if (button != null) {
            button.setEnabled(isRepeatValid());
        }
    }

    /**
     * Seeks by a whole number of seconds relative to the current playback position. For example,
     * position 30000 with seconds -5 gives a target of 25000 ms. No clamping happens here, so a
     * target below zero or past the end goes to requestSeek as computed.
     */
    public final void seekBy(int seconds) {
        if (this.view == null) {
            return;
        }
        PlayerFragment playerFragment = this.player;
        long position = 0;
        if (playerFragment != null) {
            MusicService musicService = playerFragment.getMusicService();
            position = musicService == null ? 0L : musicService.getPosition();
        }
        PlayerFragment playerFragment2 = this.player;
        if (playerFragment2 != null) {
            MusicService musicService2 = playerFragment2.getMusicService();
            if (musicService2 != null) {
                // seconds * 1000L is computed in long, so the product cannot overflow int.
                musicService2.requestSeek(seconds * 1000L + position, false);
            }
        }
    }

    /** Point A of the A-B repeat, in ms (the service stores it with setStoredPosition). */
    public static long repeatPosA() {
        AppPreferences prefs = AppPreferences.getInstance();
        // The delegate's getValue takes the owning preferences object and that property's metadata
        // entry.
        return prefs.repeatPosA.getValue(prefs, AppPreferences.properties[37]);
    }

    public final void hide() {
        View view = this.view;
        if (view == null) {
            return;
        }
        // 8 is View.GONE, so the hidden panel also takes no layout space.
        view.setVisibility(8);
    }
}
