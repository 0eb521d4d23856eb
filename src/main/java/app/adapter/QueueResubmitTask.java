package app.adapter;

import java.util.ArrayList;
import java.util.List;

import app.music.model.QueueItem;
import app.player.PlayerPageItem;
import app.player.SongPagerAdapter;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** Hands the queue's pages to the pager after the empty list went in, then runs the scroll. */
public final class QueueResubmitTask implements Runnable {
    public final List<QueueItem> items;
    public final SongPagerAdapter adapter;
    public final Function0<Unit> after;

    public QueueResubmitTask(List<QueueItem> items, SongPagerAdapter adapter, Function0<Unit> after) {
        this.items = items;
        this.adapter = adapter;
        this.after = after;
    }

    @Override
    public void run() {
        List<PlayerPageItem> pages = new ArrayList<>();
        for (QueueItem item : items) pages.add(new PlayerPageItem(item));
        adapter.submitList(pages, after::invoke);
    }
}
