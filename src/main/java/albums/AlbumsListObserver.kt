/*
 * Lazily creates the albums LiveData on the first run, triggering one load, then observes it for
 * the fragment's view lifecycle through a TaskCallback.
 */
package albums

import androidx.lifecycle.MutableLiveData

import app.events.TaskCallback

class AlbumsListObserver(
    private val fragment: AlbumsFragment
) : Function0<Unit> {
    override fun invoke() {
        val vm = fragment.vm

        if (vm.albums == null) {
            vm.albums = MutableLiveData()
            vm.updateItems()
        }
        vm.albums!!.observe(
            fragment.viewLifecycleOwner,
            TaskCallback(fragment)
        )
    }
}
