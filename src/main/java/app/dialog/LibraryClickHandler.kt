package app.dialog

import android.view.View
import app.genre.GenresFragment
import app.music.model.Song
import app.songmenu.SongsFragment
import app.ui.list.TrueItemPredicate
import app.ui.preview.DrawerHost
import com.dravador.musicat.ui.library.LibraryFragment
import com.dravador.musicat.ui.library.playlists.PlaylistDetailFragment

// The library's roles of ClickHandler (kinds 2, 4, 7, 8), copied verbatim so the library pages do
// not depend on the tag editor, settings, player and YouTube screens that ClickHandler also serves.
class LibraryClickHandler private constructor(_kind: Int, _target: Any) : View.OnClickListener {
    val kind: Int = _kind
    val target: Any = _target

    constructor(d: LibraryFragment) : this(2, d)
    constructor(d: PlaylistDetailFragment) : this(7, d)
    constructor(d: GenresFragment) : this(4, d)
    constructor(d: SongsFragment) : this(8, d)

    override fun onClick(view: View) {
        when (this.kind) {
            2 -> {
                val d = this.target as LibraryFragment

                // Outside a DrawerHost the click is ignored.
                if (d.activity is DrawerHost) {
                    val host = d.activity
                    (host as  DrawerHost).openDrawer()
                }
            }

            4 -> {
                val d = this.target as GenresFragment

                val service = d.getMusicService()

                if(service != null) {
                    val adapter = d.controller.adapter

                    var list2: List<Song>? = null

                    if(adapter != null) {
                        list2 = adapter.selectedItems(TrueItemPredicate.INSTANCE).mapNotNull { it.data as? Song }
                    }

                    if(list2 == null)
                        list2 = kotlin.collections.emptyList()

                    service.playItems(list2)
                }
            }

            7 -> {
                val d = this.target as PlaylistDetailFragment

                val service = d.musicService

                if(service != null) {

                    val adapter = d.presenter.adapter
                    var list3: List<Song>? = null

                    if(adapter != null) {
                        list3 = adapter.selectedItems(TrueItemPredicate.INSTANCE).mapNotNull { it.data as? Song }
                    }

                    if(list3 == null) {
                        list3 = kotlin.collections.emptyList<Song>()
                    }

                    service.playItems(list3)
                }

            }

            8 -> {
                val d = this.target as SongsFragment

                val service = d.getMusicService()

                if(service != null ) {
                    val adapter = d.controller.adapter
                    var list4: List<Song>? = null

                    if(adapter != null ) {
                        list4 = adapter.selectedItems(TrueItemPredicate.INSTANCE).mapNotNull { it.data as? Song }
                    }

                    if(list4 == null) {
                        list4 = Song.EMPTY_LIST
                    }

                    service.playItems(list4)
                }
            }

        }
    }
}
