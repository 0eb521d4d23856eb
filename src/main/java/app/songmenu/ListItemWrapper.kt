package app.songmenu

import app.events.TaskCallback

/**
 * Runs once reading storage is allowed: loads the songs and shows each new list on the page.
 */
class ListItemWrapper(private val fragment: SongsFragment) : () -> Unit {
    override fun invoke() {
        val vm = fragment.viewModel6 ?: return
        if (vm.songs == null) vm.loadSongs()
        vm.songs!!.observe(fragment.viewLifecycleOwner, TaskCallback(fragment))
    }
}
