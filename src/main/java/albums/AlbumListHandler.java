/*
 * Runs when an album list arrives for the albums fragment. It puts the view model's saved
 * listeners back on the controller's adapter and rebuilds the list bar with a binder over the
 * captured albums. When that captured list has no entries, it also shows the empty-albums message.
 */
package albums;

import com.dravador.musicat.R;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import app.music.model.Album;

public final class AlbumListHandler extends Lambda<Unit> implements Function1<List<Album>, Unit> {
    public final List<Album> $albums;
    public final AlbumsFragment this$0;

    public AlbumListHandler(AlbumsFragment $receiver, List<Album> $albums) {
        super(1);
        this.this$0 = $receiver;
        this.$albums = $albums;
    }

    @Override
    public Unit invoke(List<Album> list) {
        AlbumsViewModel vm = this.this$0.vm;
        vm.listeners.restore(this.this$0.getController().adapter);

        List<Album> albums = this.$albums;

        this.this$0.getController().updateListBar(new AlbumItemBinder(albums, this.this$0));

        if (this.$albums.isEmpty()) {
            this.this$0.getController().showEmptyMessage(R.string.empty_albums);
        }

        return Unit.INSTANCE;
    }
}
