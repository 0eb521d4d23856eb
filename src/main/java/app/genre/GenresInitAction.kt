/*
 * Wires GenresFragment to its view model. It creates the genres LiveData and starts loading only
 * on the first call, then observes the list for the view's lifetime through a TaskCallback.
 */
package app.genre

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.events.TaskCallback
import app.music.model.Genre
import kotlin.jvm.internal.Lambda

class GenresInitAction(private val fragment: GenresFragment) : Lambda<Unit>(0), Function0<Unit> {

    override fun invoke() {
        val vm: GenresViewModel = fragment.vm
        if (vm.genres == null) {
            vm.genres = MutableLiveData()
            vm.loadGenres(false)
        }
        val liveData = vm.genres as LiveData<List<Genre>>
        liveData.observe(fragment.viewLifecycleOwner, TaskCallback(fragment))
    }
}
