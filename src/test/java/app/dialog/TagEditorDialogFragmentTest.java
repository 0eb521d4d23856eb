/*
 * Two end-to-end checks of tag editing. The first copies the sample media into a temporary folder
 * and launches the main screen over it. It opens the tag editor from a song row's overflow menu,
 * saves a new title and answers the write request the activity raises. It then expects both the
 * list and the audio file's title tag to show the new title. The second opens the folder-access
 * dialog and makes a tree picker resolvable. It checks that a picked tree reaches the callback and
 * is stored in preferences.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.bus.AppPreferences;
import app.bus.SafManager;
import app.music.model.Song;
import app.player.PlayerFragmentTest;
import app.songmenu.SongsFragment;
import app.ui.list.MultiViewItem;
import com.dravador.musicat.R;
import com.dravador.musicat.service.MusicService;
import com.dravador.musicat.ui.amain.MainActivity;
import com.dravador.musicat.ui.library.LibraryFragment;
import host.MediaStoreStandIn;

import java.io.File;
import kotlin.Unit;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class TagEditorDialogFragmentTest {
    @Test
    public void editedTitleIsWrittenToTheFileAndShownInTheLibrary() throws Exception {
        Path from = Paths.get("stubs/media"), media = Files.createTempDirectory("media"); // the tracked files stay untouched
        // Files.walk visits each directory before its contents, and the root comes first. The root
        // is copied onto the existing temp folder, which REPLACE_EXISTING allows, and subfolders
        // exist before their files are copied.
        for (Path f : (Iterable<Path>) Files.walk(from)::iterator)
            Files.copy(f, media.resolve(from.relativize(f).toString()), StandardCopyOption.REPLACE_EXISTING);
        // Set before launch so the launched app reads the copied folder.
        System.setProperty(MediaStoreStandIn.FOLDER_PROPERTY, media.toString());
        MainActivity activity = PlayerFragmentTest.launch(new MusicService[1]);
        LibraryFragment library = (LibraryFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        SongsFragment page = (SongsFragment) library.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SongsFragment).findFirst().get();
        // The list is ready once three song titles appear.
        PlayerFragmentTest.waitFor(() -> titles(page).size() == 3);
        RecyclerView list = page.getController().recyclerView;
        // Measuring and laying out at 480 by 800 binds view holders, so position 0 has an item
        // view to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_overflow).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The popup is not clicked through its views; its click listener is called with the
        // edit-tag item.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.item_editTag));
        shadowOf(Looper.getMainLooper()).idle();

        TagEditorDialogFragment editor = (TagEditorDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(TagEditorDialogFragment.Companion.getTAG());
        // Kept before saving so the file can be read back after the edit.
        String path = editor.song.path;
        ((EditText) editor.rootView.findViewById(R.id.new_track_name)).setText("Evening river");
        editor.alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Saving raises an intent-sender request, and the test waits for it before replying with
        // RESULT_OK.
        PlayerFragmentTest.waitFor(() -> shadowOf(activity).getLastIntentSenderRequest() != null);
        // The request code 9901 must match the code passed to onActivityResult below.
        assertEquals(9901, shadowOf(activity).getLastIntentSenderRequest().requestCode);
        activity.onActivityResult(9901, Activity.RESULT_OK, null); // the user allows the write

        // The list refreshes asynchronously after the write, so it is polled for the new title.
        PlayerFragmentTest.waitFor(() -> titles(page).contains("Evening river"));
        // Reading the tag back from the file shows the change reached the file itself, not only
        // the list.
        assertEquals("Evening river", AudioFileIO.read(new File(path)).getTag().getFirst(FieldKey.TITLE));
    }

    /**
     * Collects song titles from the adapter, skipping items that are not songs. The list is empty
     * while the adapter is still null.
     */
    private static List<String> titles(SongsFragment page) {
        List<String> titles = new ArrayList<>();
        if (page.getController().adapter != null)
            for (MultiViewItem item : page.getController().adapter.getItems())
                if (item.data instanceof Song) titles.add(((Song) item.data).title);
        return titles;
    }

    @Test
    public void folderAccessDialogKeepsThePickedTree() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Uri[] picked = new Uri[1];
        // The callback copies the chosen tree into picked[0] for the checks below.
        SafManager.SafDialog.Companion.show(activity, false, uri -> { picked[0] = uri; return Unit.INSTANCE; });
        shadowOf(Looper.getMainLooper()).idle();
        SafManager.SafDialog dialog = (SafManager.SafDialog) activity.getSupportFragmentManager().findFragmentByTag(SafManager.SafDialog.Companion.getTAG());
        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "documents";
        picker.activityInfo.name = "Picker";
        // Registers an activity for ACTION_OPEN_DOCUMENT_TREE so the picker intent the button
        // sends can be resolved.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), picker);
        dialog.getAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

        Uri tree = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AMusic");
        // Feeds the tree back with request code 8191 as the picker's result.
        dialog.onActivityResult(8191, Activity.RESULT_OK, new Intent().setData(tree));
        assertEquals(tree, picked[0]);
        // The grant is kept in preferences as the tree URI's string form.
        assertEquals(tree.toString(), AppPreferences.getInstance().getGrantedDocumentUri());
    }
}
