package app.folders

import androidx.lifecycle.MutableLiveData
import app.imageloader.Dispatcher
import com.dravador.musicat.ui.library.folders.FolderDetailFragment

/**
 * Runs once reading storage is allowed: loads the folder's song files and shows them.
 */
class FolderDetailInitAction(private val fragment: FolderDetailFragment) : () -> Unit {
    override fun invoke() {
        val vm = fragment.viewModel
        if (vm.content == null) {
            vm.content = MutableLiveData()
            vm.updateItems(fragment.folder)
        }
        vm.content!!.observe(fragment.viewLifecycleOwner, Dispatcher(fragment))
    }
}
