package app.artistdetail;

import app.ui.scroll.TrackFragment;

/** The songs of one artist as a plain track list; its play-all button is ClickActionListener kind 7. */
public class ArtistDetailScreen extends TrackFragment {
}
