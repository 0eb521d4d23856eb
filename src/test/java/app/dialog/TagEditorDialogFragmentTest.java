package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import app.bus.AppPreferences;
import app.bus.SafManager;
import app.bus.SongRepository;
import app.music.model.Song;
import com.dravador.musicat.MediaStoreHost;
import com.dravador.musicat.R;

import java.io.File;
import kotlin.Unit;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TagEditorDialogFragmentTest {
    /** The host's media store as far as writing a song file goes: every audio uri opens the file. */
    public static class WritableMedia extends ContentProvider {
        static File file;
        @Override public boolean onCreate() { return true; }
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void editedTitleIsWrittenToTheFileAndReadBack() throws Exception {
        MediaStoreHost.install();
        Song song = SongRepository.getInstance().getAllSongs().get(0);
        File copy = File.createTempFile("song", ".mp3");
        Files.copy(new File(song.path).toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
        song.path = copy.getAbsolutePath();
        WritableMedia.file = copy;
        ProviderInfo info = new ProviderInfo();
        info.authority = "media";
        Robolectric.buildContentProvider(WritableMedia.class).create(info);

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TagEditorDialogFragment editor = TagEditorDialogFragment.Companion.newInstance(song);
        editor.show(activity.getSupportFragmentManager());
        shadowOf(Looper.getMainLooper()).idle();

        ((EditText) editor.rootView.findViewById(R.id.new_track_name)).setText("Evening river");
        new ExportPermissionAction(true, editor, editor.alertDialog).invoke(Boolean.FALSE);
        long end = System.currentTimeMillis() + 20000;
        while (editor.isAdded() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("Evening river", AudioFileIO.read(copy).getTag().getFirst(FieldKey.TITLE));
    }

    @Test
    public void folderAccessDialogKeepsThePickedTree() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Uri[] picked = new Uri[1];
        SafManager.SafDialog.Companion.show(activity, false, uri -> { picked[0] = uri; return Unit.INSTANCE; });
        shadowOf(Looper.getMainLooper()).idle();
        SafManager.SafDialog dialog = (SafManager.SafDialog) activity.getSupportFragmentManager().findFragmentByTag(SafManager.SafDialog.Companion.getTAG());
        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "documents";
        picker.activityInfo.name = "Picker";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), picker);
        dialog.getAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

        Uri tree = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AMusic");
        dialog.onActivityResult(8191, Activity.RESULT_OK, new Intent().setData(tree));
        assertEquals(tree, picked[0]);
        assertEquals(tree.toString(), AppPreferences.getInstance().getGrantedDocumentUri());
    }
}
