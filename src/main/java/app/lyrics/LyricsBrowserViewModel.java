package app.lyrics;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.List;

import app.lyrics2.LyricFile;

/** The lyrics browser's search: the query and the lyric files found for it. */
public final class LyricsBrowserViewModel extends ViewModel {
    public String query = "";
    public final MutableLiveData<List<LyricFile>> files = new MutableLiveData<>();

    /** The lyrics server offers no search call in this app, so a search lists no files. */
    public final void search(String text) {
        query = text == null ? "" : text;
        files.setValue(new ArrayList<>());
    }
}
