package albums

import androidx.lifecycle.v_2

import app.events.TaskCallback

class AlbumsListObserver(
    private val fragment: AlbumsFragment
) : Function0<Unit> {
    override fun invoke() {
        val vm = fragment.vm

        // albums must exist before updateItems, whose result is written through albums!!.
        if (vm.albums == null) {
            vm.albums = v_2()
            vm.updateItems()
        }
        vm.albums!!.e(
            fragment.V(),
            TaskCallback(fragment)
        )
    }
}
