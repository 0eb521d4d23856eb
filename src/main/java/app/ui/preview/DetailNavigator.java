/*
 * Opens library detail screens as fragments layered over the main container. Each open method
 * takes the source view's transition name, which is empty when no view is given. It packs the
 * model object and that name into the fragment's arguments and hands the fragment to
 * commitDetailFragment. Only the album and artist paths pass the source view as a shared element;
 * genre and playlist pass an empty list. The single shared instance holds no state.
 */
package app.ui.preview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.bus.AppPreferences;
import app.music.model.Album;
import app.music.model.AlbumArtist;
import app.music.model.Genre;
import app.music.model.Playlist;

import com.dravador.musicat.R;
import com.dravador.musicat.ui.library.albums.AlbumDetailFragment;
import com.dravador.musicat.ui.library.artists.ArtistDetailFragment;
import com.dravador.musicat.ui.library.genres.GenreDetailFragment;
import com.dravador.musicat.ui.library.playlists.PlaylistDetailFragment;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DetailNavigator {
    public static final DetailNavigator INSTANCE = new DetailNavigator();

    public final void openAlbumDetail(Activity activity, Album album, View view) {
        String transitionName;
        if (view != null) {
            // getTransitionName returns null for a view without a name. That null still passes the
            // empty-string check below and reaches commitDetailFragment, which substitutes an
            // empty string.
            transitionName = view.getTransitionName();
        } else {
            transitionName = "";
        }
        List list = new ArrayList();
        if (!Intrinsics.areEqual(transitionName, "")) {
            list.add(new Pair(view, transitionName));
        }
        Fragment fragment = new AlbumDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("album", album);
        // With no source view the argument is the empty string; with an unnamed view the key is
        // left out.
        if (transitionName != null) {
            bundle.putString("transition_name", transitionName);
        }
        fragment.setArguments(bundle);
        commitDetailFragment(activity, fragment, list);
    }

    public final void openArtistDetail(Activity activity, AlbumArtist albumArtist, View view) {
        String transitionName;
        if (view != null) {
            transitionName = view.getTransitionName();
        } else {
            transitionName = "";
        }
        List list = new ArrayList();
        if (!Intrinsics.areEqual(transitionName, "")) {
            list.add(new Pair(view, transitionName));
        }
        Fragment fragment = new ArtistDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("artist", albumArtist);
        if (transitionName != null) {
            bundle.putString("transition_name", transitionName);
        }
        fragment.setArguments(bundle);
        commitDetailFragment(activity, fragment, list);
    }

    public final void openGenreDetail(Activity activity, Genre genre, View view) {
        String transitionName;
        if (view != null) {
            transitionName = view.getTransitionName();
        } else {
            transitionName = "";
        }
        // There is no shared-element list here, though the name still travels in the arguments.
        Fragment fragment = new GenreDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("genre", genre);
        if (transitionName != null) {
            bundle.putString("transition_name", transitionName);
        }
        fragment.setArguments(bundle);
        commitDetailFragment(activity, fragment, Collections.emptyList());
    }

    public final void openPlaylistDetail(Activity activity, Playlist playlist, View view) {
        String transitionName;
        if (view != null) {
            transitionName = view.getTransitionName();
        } else {
            transitionName = "";
        }
        // The playlist fragment's arguments are built by its own newInstance factory.
        commitDetailFragment(activity, PlaylistDetailFragment.newInstance(playlist, transitionName), Collections.emptyList());
    }

    @SuppressLint("ObsoleteSdkInt")
    public final boolean commitDetailFragment(Activity activity, Fragment fragment, List<? extends Pair<? extends View, String>> list) {
        // Returns false without committing anything when the activity is null or not a
        // FragmentActivity, since only that type exposes the support fragment manager.
        if (activity != null && activity instanceof FragmentActivity) {
            FragmentManager supportFragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
            FragmentTransaction transaction = supportFragmentManager.beginTransaction();
            transaction.setReorderingAllowed(true);
            // add keeps the current fragment underneath rather than replacing it, and the back
            // stack entry named Detailed lets Back pop the detail screen.
            transaction.add(R.id.fragment_container, fragment);
            transaction.addToBackStack("Detailed");
            AppPreferences preferences = AppPreferences.instanceHolder.get();
            // Shared elements are attached only when the transition-effect preference is on and at
            // least one pair was supplied; otherwise the plain add is committed.
            if (preferences.useTransitionEffect.getValue(preferences, AppPreferences.properties[10]) && !list.isEmpty()) {
                for (Pair<? extends View, String> pair : list) {
                    Object first = pair.getFirst();
                    // Pairs without a view are skipped.
                    if (first != null) {
                        View view = (View) first;
                        String str = pair.getSecond();
                        if (str == null) {
                            str = "";
                        }
                        transaction.addSharedElement(view, str);
                    }
                }
            }
            // commit schedules the transaction to run later and throws IllegalStateException if
            // the activity has already saved its state.
            transaction.commit();
            return true;
        }
        return false;
    }
}
