/*
 * Supplies the pages of a pager of player items, each showing the album art of its queue entry's
 * song. ListAdapter diffs each submitted list with DIFF_CALLBACK, which treats equal items as the
 * same page and compares song ids to decide whether that page must be rebound. Binding also stores
 * the position in the view's tag and links item and view in both directions.
 */
package app.player

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.bus.ArtworkLoader
import com.dravador.musicat.R
import com.dravador.musicat.ui.widget.SquareMinImageView

class SongPagerAdapter : ListAdapter<PlayerPageItem, RecyclerView.ViewHolder>(DIFF_CALLBACK) {

    class SongViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * Last item bound to this holder; before the first bind it is the shared default item.
         */
        var song : PlayerPageItem = DefaultPlayerPageItem.defaultItem
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val song = getItem(position)
        // The cast holds because onCreateViewHolder creates only SongViewHolder.
        with(holder as SongViewHolder) {

            holder.itemView.tag = position
            this.song = song
            // Gives the item a reference to the view that currently shows it.
            song.view = holder.itemView
            ArtworkLoader.getInstance()
                .showAlbumArt(song.playQueue.song.toAlbum(),
                    holder.itemView.findViewById<SquareMinImageView>(R.id.image), true, false)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val view = LayoutInflater.from(parent.context).inflate(com.dravador.musicat.R.layout.fragment_player_pager, parent, false)

        return SongViewHolder(view)
    }

    companion object {

        private val DIFF_CALLBACK = object:
            DiffUtil.ItemCallback<PlayerPageItem>() {

            override fun areItemsTheSame(oldItem: PlayerPageItem, newItem: PlayerPageItem): Boolean {

                return oldItem == newItem
            }

            override fun areContentsTheSame(oldItem: PlayerPageItem, newItem: PlayerPageItem): Boolean {

                // Example: an equal item whose song id changed from 5 to 7 counts as the same page
                // with changed contents, so only that page is rebound.
                return oldItem.playQueue.song.songId == newItem.playQueue.song.songId
            }
        }
    }
}
