/*
 * Binds a header bar for the fragment's video list when invoked with the bar, its icon and its
 * title view. The title becomes the fragment title, a bullet and a plural count of the fragment's
 * videos, and the icon gets a music-videos drawable tinted with the theme's contrast colour. If
 * the bar holds an icon2 view, it is shown with a picture-in-picture drawable in the primary
 * colour and a ClickHandler for the fragment. The result tells the caller whether there are any
 * videos.
 */
package app.youtube.listeners;

import app.dialog.ClickHandler;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravador.musicat.R;
import com.dravador.musicat.ui.youtube.player.YoutubeVideoListFragment;

import app.bus.AppEnvironment;
import app.music.DurationFormatter;
import app.theme3.ThemeManager;

import androidx.core.content.ContextCompat;

import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.Arrays;

public final class VideoHeaderBinder extends Lambda implements Function3 {
    public final YoutubeVideoListFragment fragment;

    public VideoHeaderBinder(YoutubeVideoListFragment fragment) {
        // Arity 3 for the Lambda base, matching invoke's three parameters.
        super(3);
        this.fragment = fragment;
    }

    @Override
    public Object invoke(Object obj, Object obj2, Object obj3) {
        ViewGroup viewGroup = (ViewGroup) obj;
        ImageView imageView = (ImageView) obj2;
        TextView textView = (TextView) obj3;
        // Arguments arrive as bar, icon and title; each must be non-null, or the check throws
        // before anything is changed.
        Intrinsics.checkNotNullParameter(viewGroup, "bar");
        Intrinsics.checkNotNullParameter(imageView, "icon");
        Intrinsics.checkNotNullParameter(textView, "title");
        DurationFormatter durationFormatter = DurationFormatter.INSTANCE;
        String title = this.fragment.title;
        // One size feeds both the plural choice and the number; for example, title Mix with 3
        // videos gives Mix, the bullet, then the quantity string for 3 filled with 3.
        int size = this.fragment.videos.size();
        Intrinsics.checkNotNullParameter(title, "title");
        StringBuilder builder = new StringBuilder().append(title).append(" \u2022 ");
        String format = AppEnvironment.getInstance().getResources2().getQuantityString(R.plurals.Nvideos, size);
        Object[] copyOf = Arrays.copyOf(new Object[]{Integer.valueOf(size)}, 1);
        String s = String.format(format, Arrays.copyOf(copyOf, copyOf.length));
        Intrinsics.checkNotNullExpressionValue(s, "java.lang.String.format(format, *args)");
        builder.append(s);
        textView.setText(builder.toString());

        ThemeManager themeManager = ThemeManager.INSTANCE;
        int contrastColor = ThemeManager.getContrastColor();
        int iconRes = R.drawable.ic_music_videos_24dp;
        Context context = AppEnvironment.getInstance().getContext();
        Drawable vectorDrawable = ContextCompat.getDrawable(context, iconRes);
        if (vectorDrawable != null) {
            // mutate() keeps the tint on this drawable instead of on other drawables loaded from
            // the same resource; a null drawable skips tinting and clears the image.
            vectorDrawable.mutate().setColorFilter(new PorterDuffColorFilter(contrastColor, PorterDuff.Mode.SRC_IN));
        }
        imageView.setImageDrawable(vectorDrawable);

        // optional second icon that opens picture-in-picture
        ImageView icon2 = viewGroup.findViewById(R.id.icon2);
        if (icon2 != null) {
            final YoutubeVideoListFragment fragment = this.fragment;
            // Made visible on every bind and never hidden here.
            icon2.setVisibility(View.VISIBLE);
            int primaryColor = ThemeManager.getPrimaryColor();
            int iconRes2 = R.drawable.ic_picture_in_picture_24dp;
            Context context2 = AppEnvironment.getInstance().getContext();
            Drawable vectorDrawable2 = ContextCompat.getDrawable(context2, iconRes2);
            if (vectorDrawable2 != null) {
                vectorDrawable2.mutate().setColorFilter(new PorterDuffColorFilter(primaryColor, PorterDuff.Mode.SRC_IN));
            }
            icon2.setImageDrawable(vectorDrawable2);

            icon2.setOnClickListener(new ClickHandler(fragment));
        }
        // True when the list has at least one video, false when it is empty.
        return this.fragment.videos.isEmpty() ^ true;
    }
}
