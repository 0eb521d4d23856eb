package com.dravador.musicat.ui.library.lyrics;

import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import app.imageloader.Dispatcher;
import app.lyrics.LyricsBrowserViewModel;
import app.ui.scroll.TrackFragment;
import app.ui.scroll.TrackListController;

/** The list of lyric files the browser found. */
public final class LyricsBrowserFragment extends TrackFragment {
    public LyricsBrowserViewModel vm;

    public final TrackListController getList() {
        return getController();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        vm = new ViewModelProvider(requireActivity()).get(LyricsBrowserViewModel.class);
    }

    /** Runs once the list's adapter exists (the layout is inflated in the background). */
    @Override
    public void initListBar() {
        super.initListBar();
        vm.files.observe(getViewLifecycleOwner(), new Dispatcher(this));
    }
}
