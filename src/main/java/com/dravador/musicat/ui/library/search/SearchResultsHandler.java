/*
 * Called with a result list after a song search: it refreshes the fragment's presenter and, when
 * the songs list captured at construction is empty, shows the empty-search message. The argument
 * only passes a null check; emptiness is judged from the captured list.
 */
package com.dravador.musicat.ui.library.search;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Unit;

import java.util.List;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import app.ui.list.MultiViewItem;


public final class SearchResultsHandler extends Lambda implements Function1 {
    public final SearchSongFragment this$0;
    public final List<MultiViewItem> $songs;

    public SearchResultsHandler(SearchSongFragment searchSongFragment, List<? extends MultiViewItem> list) {
        super(1);
        this.this$0 = searchSongFragment;
        this.$songs = (List<MultiViewItem>) list;
    }

    @Override
    public Object invoke(Object obj) {
        Intrinsics.checkNotNullParameter((List) obj, "it");
        SearchSongFragment searchSongFragment = this.this$0;
        searchSongFragment.getPresenter().refresh();
        if (this.$songs.isEmpty()) {
            this.this$0.getPresenter().showEmptyMessage(com.dravador.musicat.R.string.empty_search);
        }

        return Unit.INSTANCE;
    }
}
