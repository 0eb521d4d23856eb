/*
 * Reacts to the player's seek slider. Only changes made by the user seek the music service to the
 * slider value, read as milliseconds, and update the current-time label inside the given container
 * right away. Changes made from code arrive with fromUser false, so setting the slider value
 * programmatically never triggers a seek.
 */
package app.player;

import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.slider.Slider;
import com.dravador.musicat.R;
import com.dravador.musicat.service.MusicService;
import kotlin.jvm.internal.Intrinsics;
import app.music.DurationFormatter;

public final class SeekSliderListener implements Slider.OnChangeListener {
    public final PlayerFragment player;
    public final ViewGroup container;

    @Override
    public final void onValueChange(Slider obj, float value, boolean fromUser) {
        PlayerFragment playerFragment = player;
        ViewGroup viewGroup = container;
        Slider slider = (Slider) obj;
        PlayerFragment.Companion companion = PlayerFragment.Companion;
        Intrinsics.checkNotNullParameter(playerFragment, "this$0");
        Intrinsics.checkNotNullParameter(viewGroup, "$it");
        if (fromUser) {
            // The float is truncated to whole milliseconds. For example, 83456.7 gives 83456 and a
            // label of formatShortDuration(83).
            long position = (long) value;
            MusicService musicService = playerFragment.getMusicService();
            if (musicService != null) {
                musicService.requestSeek(position, true);
            }
            TextView textView = (TextView) viewGroup.findViewById(R.id.current_time);
            // The label is still updated when there is no service, and only a missing label view
            // skips the text.
            if (textView == null) {
                return;
            }
            DurationFormatter durationFormatter = DurationFormatter.INSTANCE;
            textView.setText(DurationFormatter.formatShortDuration(position / 1000));
        }
    }

    public SeekSliderListener(PlayerFragment playerFragment, ViewGroup viewGroup) {
        this.player = playerFragment;
        this.container = viewGroup;
    }
}
