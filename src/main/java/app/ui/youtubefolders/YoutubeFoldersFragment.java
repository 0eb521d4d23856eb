/*
 * Fragment that inflates the YouTube folders layout, checks that its text child exists, and
 * returns the root as a NestedScrollView.
 */
package app.ui.youtubefolders;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.dravador.musicat.R;

import androidx.viewbinding.ViewBindings;

public final class YoutubeFoldersFragment
extends Fragment
{
    public static final YoutubeFoldersFragment Companion = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, so the view is not attached here; the fragment framework
		// attaches the returned view.
		View view = getLayoutInflater().inflate(R.layout.fragment_youtube_folders, null, false);
		// The inflated layout must contain the text view
		if (ViewBindings.findChildViewById(view, R.id.text) == null) {
			String resourceName = view.getResources().getResourceName(R.id.text);
			throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
		}
		// The cast assumes the layout root is a NestedScrollView; any other root type throws
		// ClassCastException.
		return (NestedScrollView) view;
	}
}
