package app.format;

import com.google.android.material.slider.LabelFormatter;

import app.music.DurationFormatter;

/** Label formatters for the app's sliders. */
public final class SliderLabelFormatters {
    /** The seek slider's value is in milliseconds; its label shows m:ss. */
    public static final LabelFormatter SEEKBAR = value -> DurationFormatter.formatShortDuration((long) value / 1000L);
}
