/*
 * Checks whether song files on removable storage can be written through a user-granted document
 * tree, and shows a dialog to obtain that grant. hasSongsPermission works off the main thread. It
 * finds the storage root that contains each song's canonical path and takes the path relative to
 * that root. It then walks the persisted tree one segment at a time, and any failure counts as not
 * granted. SafDialog stores the chosen tree URI in AppPreferences, which is the URI every later
 * check resolves against. The two pending callbacks are one-shot fields that onPermissionResult
 * runs and clears.
 */
package app.bus

import android.annotation.TargetApi
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import androidx.documentfile.provider.DocumentFile
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.music.CrashLogger
import app.music.ToastPoster
import app.music.model.Song
import app.scan.dialog.ScanButtonListener
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.dravador.musicat.R
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * SafManager
 *
 * Checks write access to song files through the SAF document tree persisted in
 * [AppPreferences], and hosts [SafDialog], which asks the user to pick that tree.
 */
object SafManager {

    // ── Pending callbacks ─────────────────────────────────────────────────────

    @JvmField
    var pendingGrantCallback: (() -> Unit)? = null
    /**
     * onPermissionResult runs the matching callback on an OK result and then nulls it, so each
     * registered callback runs at most once.
     */
    @JvmField
    var pendingTreeCallback: (() -> Unit)? = null

    // ── Public API ────────────────────────────────────────────────────────────

    /**
     * Reports on the main thread whether every song's file can be written through the
     * persisted SAF tree URI. On Android 11+ the result is always `false`.
     *
     * @param songs   The songs whose grant state should be checked.
     * @param callback Invoked with `true` if all songs are covered, `false` otherwise.
     */
    fun hasSongsPermission(
        songs: List<Song>,
        callback: (Boolean) -> Unit
    ) {
        // launch without a dispatcher runs on Dispatchers.Default, so the content-resolver walk
        // stays off the caller's thread; the coroutine is not tied to any lifecycle.
        GlobalScope.launch {
            val granted = try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    false
                } else {
                    hasAccessToAll(songs.map { it.path })
                }
            } catch (e: Throwable) {
                CrashLogger.INSTANCE.reportCrash("hasSongsPermission", e)
                false
            }
            // The callback is invoked exactly once, on the main thread.
            withContext(Dispatchers.Main) { callback(granted) }
        }
    }

    /**
     * Call from `onActivityResult`. On an OK result, runs and clears the callback
     * pending for request code 9901 or 9902.
     */
    fun onPermissionResult(requestCode: Int, resultCode: Int) {
        if (resultCode != Activity.RESULT_OK) return
        // Other request codes are ignored, and a non-OK result leaves both callbacks registered.
        when (requestCode) {
            9901 -> {
                pendingTreeCallback?.invoke()
                pendingTreeCallback = null
            }
            9902 -> {
                pendingGrantCallback?.invoke()
                pendingGrantCallback = null
            }
        }
    }

    // ── Document tree access ──────────────────────────────────────────────────

    /**
     * Returns `true` when all [paths] resolve to documents under the persisted SAF tree URI
     * and each of them can be written.
     */
    private fun hasAccessToAll(paths: List<String>): Boolean {
        // An empty list yields true; the first path that fails to resolve or is not writable ends
        // the loop with false.
        for (path in paths) {
            val file = File(path)
            val documentFile = getDocumentFile(file) ?: return false
            if (!documentFile.canWrite()) return false
        }
        return true
    }

    private fun getDocumentFile(file: File): DocumentFile? {
        // A stored value that cannot be read or parsed ends the lookup with null.
        val treeUri = try {
            AppPreferences.getInstance().getGrantedDocumentUri().toUri()
        } catch (e: Throwable) {
            e.printStackTrace()
            return null
        }
        // The returned root is a canonical-path prefix of the file, which the substring below
        // relies on.
        val baseFolder = findExtSdCardRoot(file) ?: return null

        val relativePath = try {
            // Example: root "/storage/sdcard1" and file "/storage/sdcard1/Music/a.mp3" skip
            // length+1 characters to drop the slash, giving "Music/a.mp3". A file equal to the
            // root throws here and returns null.
            file.canonicalPath.substring(baseFolder.length + 1)
        } catch (_: Throwable) {
            return null
        }

        try {
            // The walk starts at the tree root, so it matches only when the granted tree is the
            // storage root itself.
            var documentFile: DocumentFile = DocumentFile.fromTreeUri(AppEnvironment.instance!!.getContext(), treeUri) ?: return null
            // "Music/a.mp3" becomes ["Music", "a.mp3"], and findFile is called once per segment.
            val parts = relativePath.split("/").toTypedArray()
            // A missing segment ends the walk with no match.
            for (part in parts) {
                // Path segments that are not found mean the file is not in the tree
                val nextDocument = documentFile.findFile(part) ?: return null
                documentFile = nextDocument
            }
            // A path that resolves to a directory does not count as a match.
            return if (documentFile.isFile) documentFile else null
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        return null
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private fun getExtSdCardPaths(): List<String> {
        val paths: MutableList<String> = ArrayList()
        try {
            // getExternalFilesDirs returns one app-specific directory per storage volume; the
            // storage root is recovered from each one.
            for (file in ContextCompat.getExternalFilesDirs(AppEnvironment.instance!!.getContext(), "")) {
                // Example: "/storage/sdcard1/Android/data/pkg/files" gives a cut at the index,
                // which leaves "/storage/sdcard1".
                val index = file.absolutePath.indexOf("/Android/data")
                if (index < 0) {
                    CrashLogger.INSTANCE.logDebug(
                        this@SafManager::class.java.simpleName,
                        "getExtSdCardPaths: Unexpected external file dir: " + file.absolutePath
                    )
                } else {
                    val path = file.absolutePath.substring(0, index)
                    try {
                        // The path is canonicalized so that findExtSdCardRoot can compare it by
                        // prefix against canonical file paths.
                        paths.add(File(path).canonicalPath)
                    } catch (ignored: Throwable) {
                    }
                }
            }
        } catch (u: Throwable) {
            CrashLogger.INSTANCE.logError(this@SafManager::class.java.simpleName, "getExtSdCardPaths: failed: ", u)
        }

        return paths
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    fun findExtSdCardRoot(file: File): String? {
        // Volumes are listed again on every call, so hasAccessToAll queries them once per song.
        val extSdPaths: List<String> = getExtSdCardPaths()
        try {
            for (extSdPath in extSdPaths) {
                // The first root in volume order whose string is a prefix of the file's canonical
                // path wins.
                if (file.canonicalPath.startsWith(extSdPath)) {
                    return extSdPath
                }
            }
        } catch (_: Throwable) {
            return null
        }

        return null
    }

    // ── Tree access dialog ────────────────────────────────────────────────────

    class SafDialog : DialogFragment() {
        /**
         * It is kept so that onResume can reach the positive button after the dialog is shown.
         */
        lateinit var alertDialog: AlertDialog

        /**
         * The callback is set only by show and is held in memory rather than in the arguments
         * bundle, so a dialog recreated by the framework has none.
         */
        var onUriPicked: ((Uri) -> Unit)? = null

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val args = requireArguments()
            // The hasChecked argument chooses between the failure message and the plain request
            // message.
            val messageId = if (args.getBoolean("hasChecked")) {
                R.string.tag_document_tree_permission_failed
            } else {
                R.string.tag_document_tree_message
            }

            alertDialog = MaterialAlertDialogBuilder(requireContext(), R.style.MyMaterialAlertDialogTheme)
                .apply {
                    // The dialog cannot be dismissed with back or an outside tap; only its buttons
                    // close it.
                    setCancelable(false)
                    setTitle(R.string.saf_access_required_title)
                    setMessage(messageId)
                    setNegativeButton(R.string.dialog_cancel, DialogButtonClickListener.CANCEL)
                    setPositiveButton(R.string.saf_choose_folder_button, ScanButtonListener.OPEN_SETTINGS)
                }.create()

            return alertDialog
        }

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            super.onActivityResult(requestCode, resultCode, data)
            // Only request code 8191 with an OK result is handled; a cancelled pick leaves the
            // dialog open.
            if (requestCode == 8191 && resultCode == Activity.RESULT_OK) {
                data?.let { intent ->
                    intent.data?.let { uri ->
                        context?.contentResolver?.takePersistableUriPermission(
                            uri,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        )
                        // This stored string is the one getDocumentFile later turns back into the
                        // tree URI.
                        AppPreferences.getInstance().setGrantedDocumentUri(uri.toString())
                        onUriPicked?.invoke(uri)
                    }
                }
                // The dialog is dismissed on an OK result even when the intent or its URI is null.
                dismiss()
            }
        }

        override fun onResume() {
            super.onResume()
            // Setting the button's listener directly replaces the builder's handling.
            // ScanButtonListener.OPEN_SETTINGS does not run for this button and the dialog is not
            // dismissed automatically. ClickActionListener receives this fragment instead.
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(ClickActionListener(this))
        }

        companion object {
            val TAG: String = SafDialog::class.java.simpleName

            @JvmStatic
            fun show(
                context: Context,
                hasChecked: Boolean,
                onUriPicked: (Uri) -> Unit
            ) {
                // No dialog is shown for an activity that is already finishing.
                if (context is Activity && context.isFinishing) return
                when (val owner: Any = context) {
                    is FragmentActivity -> {
                        SafDialog().apply {
                            arguments = Bundle().apply { putBoolean("hasChecked", hasChecked) }
                            this.onUriPicked = onUriPicked
                            try {
                                // An IllegalStateException, such as one raised after the state is
                                // saved, is swallowed, so no dialog appears and onUriPicked never
                                // fires.
                                show(owner.supportFragmentManager, TAG)
                            } catch (_: IllegalStateException) {
                            }
                        }
                    }

                    is Fragment -> {
                        SafDialog().apply {
                            arguments = Bundle().apply { putBoolean("hasChecked", hasChecked) }
                            this.onUriPicked = onUriPicked
                            try {
                                show(owner.childFragmentManager, TAG)
                            } catch (_: IllegalStateException) {
                            }
                        }
                    }

                    else -> {
                        if ("SafDialog.show: Invalid context to show dialog".isNotEmpty()) {
                            // For any other context the user only sees a long toast, posted
                            // through a main-looper handler.
                            ToastPoster.postToast(
                                "SafDialog.show: Invalid context to show dialog",
                                Toast.LENGTH_LONG,
                                Gravity.CENTER,
                                Handler(Looper.getMainLooper())
                            )
                        }
                    }
                }
            }
        }
    }
}
