package com.dravador.musicat.ui.library.search;

import internal.Intrinsics;

import base.Unit;

import java.util.List;

import app.callback.Function1;

import lambdas.LambdaBase;

import app.ui.list.MultiViewItem;

import actions.$preparePlay$1;

/**
 * Runs when search results arrive.
 */
public final class SearchResultsHandler extends LambdaBase implements Function1 {
    public final SearchSongFragment this$0;
    public final List<MultiViewItem> $songs;

    public SearchResultsHandler(SearchSongFragment searchSongFragment, List<? extends MultiViewItem> list) {
        super(1);
        this.this$0 = searchSongFragment;
        this.$songs = (List<MultiViewItem>) list;
    }

    @Override
    public Object invoke(Object obj) {
        // The argument must be a non-null list, or this throws.
        Intrinsics.checkNotNullParameter((List) obj, "it");
        SearchSongFragment searchSongFragment = this.this$0;
        SearchSongFragment.Companion companion = SearchSongFragment.Companion;
        // Play preparation always runs.
        searchSongFragment.getPresenter().execute(new $preparePlay$1(searchSongFragment));
        // The empty message depends on the list captured at construction, not on the argument.
        if (this.$songs.isEmpty()) {
            this.this$0.getPresenter().showMessage(com.dravador.musicat.R.string.empty_search);
        }

        return Unit.INSTANCE;
    }
}
