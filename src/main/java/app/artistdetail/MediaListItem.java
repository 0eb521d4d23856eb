/*
 * List item that wraps either an album artist or a video and binds it into a row layout. A variant
 * flag, set by whichever constructor ran, decides which branch getLayoutId and bind take. The view
 * type given to the superclass then picks the layout within that branch. Binding fills the text
 * views and loads artwork only when the holder's binding adapter is an ItemAdapter, otherwise
 * drawing a placeholder. It then colours the first case-insensitive match of the search prefix in
 * the first line.
 */
package app.artistdetail;

import android.net.Uri;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.bus.ArtworkLoader;
import com.dravador.musicat.R;
import app.ui.list.ItemAdapter;
import app.ui.list.ItemViewHolder;
import app.ui.list.MultiViewItem;
import app.music.model.AlbumArtist;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import app.theme3.ThemeManager;
import video.Video;

public final class MediaListItem extends MultiViewItem {
    /**
     * Same object as passed to the superclass; the video branch reads it from here, while the
     * artist branch reads holder.item.data instead.
     */
    public final Object media;
    // 0 = album artist item, 1 = video item
    public int variant;

    /**
     * Unlike the video constructor, prefix is not null-checked here, so it may be null; bind
     * treats null or empty as no highlight.
     */
    public MediaListItem(AlbumArtist artist, int viewType, String prefix) {
        super(artist, viewType, prefix);

        variant = 0;

        // The null check can only run after the super call, because Java requires the superclass
        // constructor to run first.
        Intrinsics.checkNotNullParameter(artist, "artist");

        this.media = artist;
    }

    public MediaListItem(Video video, int viewType, String prefix) {
        super(video, viewType, prefix);
        variant = 1;
        Intrinsics.checkNotNullParameter(video, "video");
        Intrinsics.checkNotNullParameter(prefix, "prefix");
        this.media = video;
    }

    // default-argument form: bit 2 selects the default view type, bit 4 the empty prefix
    public MediaListItem(Video video, int viewType, String prefix, int defaults) {
        // Example: defaults 6 sets both bits, so this becomes this(video, 12, ""); defaults 0
        // keeps the given viewType and prefix.
        this(video, (defaults & 2) != 0 ? 12 : viewType, (defaults & 4) != 0 ? "" : prefix);
    }

    @Override
    public int getLayoutId() {
        // Artist rows accept view type 31 (grid card) or 12 (large row), and video rows accept
        // only 12; any other pairing throws IllegalArgumentException, so a new view type needs a
        // case here.
        switch (variant) {
            case 0: {
                int layoutId;
                switch (this.viewType) {
                    case 31: layoutId = R.layout.list_data_grid_card; break;
                    case 12: layoutId = R.layout.list_data_large; break;
                    default:
                        throw new IllegalArgumentException("Unknown viewType: " + this.viewType);
                }

                return layoutId;
            }

            default:
                switch (this.viewType) {
                    case 12:
                        return R.layout.list_data_large_video;
                    default:
                        throw new IllegalArgumentException("Unknown viewType: " + this.viewType);
                }
        }
    }

    @Override
    public void bind(final ItemViewHolder holder, final int position, boolean isActive, ItemAdapter.ItemClickListener2 itemClickListener) {

        // Both branches call super.bind first and then overwrite visibility and text, so the
        // settings below win over whatever the superclass set.
        switch ((this.variant)) {
            case 0: {
                Intrinsics.checkNotNullParameter(holder, "holder");
                Intrinsics.checkNotNullParameter(itemClickListener, "itemClickListener");
                super.bind(holder, position, isActive, itemClickListener);
                View view = holder.itemView;
                // The artist shown comes from the holder's bound item, not from media.
                AlbumArtist artist = (AlbumArtist)holder.item.data;
                ((TextView)view.findViewById(R.id.line_two)).setVisibility(View.GONE);
                ((TextView)view.findViewById(R.id.count_one)).setVisibility(View.VISIBLE);
                ((TextView)view.findViewById(R.id.count_two)).setVisibility(View.VISIBLE);
                ((TextView)view.findViewById(R.id.line_three)).setVisibility(View.GONE);
                ((TextView)view.findViewById(R.id.line_one)).setText(artist.name);
                ((TextView)view.findViewById(R.id.count_one)).setText(String.valueOf(artist.albums.size()));
                ((TextView)view.findViewById(R.id.count_two)).setText(String.valueOf(artist.getSongs().size()));
                // With no albums the image view is not touched by this branch.
                if (!artist.albums.isEmpty()) {
                    ImageView imageView = (ImageView)view.findViewById(R.id.image);
                    Intrinsics.checkNotNullExpressionValue(imageView, "view.image");
                    // Real artwork loads only through an ItemAdapter; any other binding adapter
                    // gets a placeholder drawable instead.
                    if (holder.getBindingAdapter() instanceof ItemAdapter) {
                        ArtworkLoader.Companion.getInstance().loadArtistArt(artist, imageView, false);
                    } else {
                        imageView.setImageDrawable(ArtworkLoader.Companion.getInstance().createPlaceholderDrawable("X", true, false));
                    }
                }

                // highlight the search prefix in the first line
                TextView textView = (TextView)view.findViewById(R.id.line_one);
                Intrinsics.checkNotNullExpressionValue(textView, "view.line_one");
                String prefix = this.prefix;
                int color = ThemeManager.getPrimaryColor();
                CharSequence text = textView.getText();
                // Example: prefix "be" on "The Beatles" matches at index 4 ignoring case, so
                // characters 4 to 6 ("Be") are coloured with the theme's primary colour.
                if (prefix != null && prefix.length() > 0) {
                    Intrinsics.checkNotNullExpressionValue(text, "text");
                    if (text.length() > 0) {
                        // Only the first match is found, so repeated occurrences of the prefix
                        // stay uncoloured.
                        int index = StringsKt.indexOf(text, prefix, 0, true);
                        if (index >= 0) {
                            SpannableString spannable = new SpannableString(text);
                            spannable.setSpan(new ForegroundColorSpan(color), index, index + prefix.length(), 0);
                            textView.setText(spannable);
                        }
                    }
                }

                return;
            }

            default: {
                Intrinsics.checkNotNullParameter(holder, "holder");
                Intrinsics.checkNotNullParameter(itemClickListener, "itemClickListener");
                super.bind(holder, position, isActive, itemClickListener);
                final View view = holder.itemView;
                ((TextView)view.findViewById(R.id.number)).setVisibility(View.VISIBLE);
                ((TextView)view.findViewById(R.id.number)).setText(String.valueOf(position + 1));
                ((TextView)view.findViewById(R.id.line_one)).setVisibility(View.VISIBLE);
                ((TextView)view.findViewById(R.id.line_two)).setVisibility(View.VISIBLE);
                ((TextView)view.findViewById(R.id.line_three)).setVisibility(View.VISIBLE);
                ((TextView)view.findViewById(R.id.line_one)).setText(((Video)this.media).title);
                ((TextView)view.findViewById(R.id.line_two)).setText(((Video)this.media).channelTitle);
                ((TextView)view.findViewById(R.id.line_three)).setText(((Video)this.media).duration);
                ((FrameLayout)view.findViewById(R.id.overflow_layout)).setVisibility(View.GONE);
                Video video = (Video)this.media;
                ImageView imageView = (ImageView)view.findViewById(R.id.image);
                Intrinsics.checkNotNullExpressionValue(imageView, "view.image");
                Intrinsics.checkNotNullParameter(video, "video");
                if (holder.getBindingAdapter() instanceof ItemAdapter) {
                    // Thumbnail is loaded from the video's URL string, with the title also passed
                    // to the loader.
                    ArtworkLoader.loadImage$default(ArtworkLoader.Companion.getInstance(), Uri.parse(video.thumbnailUrl), video.title, imageView, null, false, false, false, 120);
                } else {
                    // Non-ItemAdapter holders get a placeholder, as in the artist branch but with
                    // a different second flag.
                    imageView.setImageDrawable(ArtworkLoader.Companion.getInstance().createPlaceholderDrawable("X", false, false));
                }

                // highlight the search prefix in the first line
                TextView textView = (TextView)view.findViewById(R.id.line_one);
                Intrinsics.checkNotNullExpressionValue(textView, "view.line_one");
                String prefix = this.prefix;
                int color = ThemeManager.getPrimaryColor();
                CharSequence text = textView.getText();
                if (prefix != null && prefix.length() > 0) {
                    Intrinsics.checkNotNullExpressionValue(text, "text");
                    if (text.length() > 0) {
                        int index = StringsKt.indexOf(text, prefix, 0, true);
                        if (index >= 0) {
                            SpannableString spannable = new SpannableString(text);
                            spannable.setSpan(new ForegroundColorSpan(color), index, index + prefix.length(), 0);
                            textView.setText(spannable);
                        }
                    }
                }

                // Only the video branch applies the item's selected state to the row view.
                view.setSelected(this.selected);
                return;
            }

        }
    }
}
