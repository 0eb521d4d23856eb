/*
 * Shows song lyrics in a scrolling list. Timed LRC lines are highlighted as playback moves, and
 * the text is shown plain when no timed line can be parsed. setLyrics parses the text into
 * LyricLine objects whose index matches their adapter position, fills the adapter, and for LRC
 * content starts rendering. renderLyrics asks the render callback for the current song and
 * position, adds the sync offset and picks the line to highlight. highlightLine stores it in
 * currentLine and refreshes the adapter, whose getView colors the row at that index. The sync
 * offset is stored through LyricsCache under lrcPath, which only setLyrics sets to a non-null key.
 */
package com.dravador.musicat.ui.widget.lyricsview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import sorting.SwitchComparator;

import app.bus.AppPreferences;
import app.bus.LyricsCache;
import app.lyrics2.LyricFormat;
import app.lyrics3.LyricLine;
import app.music.FileTextUtils;
import tasks.LineScrollTask;

import com.dravador.musicat.R;

import tags.LrcTag;

import lrcview.LineClickListener;
import app.lyrics.LyricsRenderCallback;
import lrcview.PendingRunnable;
import lrcview.ScrollListener;
import app.lyrics.SyncOffsetListener;

import scroll.ScrollRunnable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

public class LrcRenderView extends ListView implements SyncOffsetListener {

    
    public static final int INITIAL_VALUE = 0;
    
    public Runnable pendingRunnable = new PendingRunnable(this, 0);
    
    /**
     * renderLyrics does nothing unless this is LRC; it changes only through setRenderLyricsType.
     */
    public LyricFormat renderLyricsType = LyricFormat.LRC;
    /**
     * setLyrics sets this to LRC or TXT and reset sets it back to NONE; getView highlights rows
     * and makes them clickable only for LRC.
     */
    public LyricFormat contentType = LyricFormat.NONE;
    
    public ArrayAdapter<String> adapter;
    
    public LyricsRenderCallback renderCallback;
    
    /**
     * The highlighted line, compared by identity in highlightLine so the same line does not
     * trigger another refresh.
     */
    public LyricLine currentLine;
    /**
     * Posted by scheduleSeekUpdate and removed by reset, so a pending update does not outlive the
     * lyrics it was scheduled for.
     */
    public Runnable seekPositionRunnable = new ScrollRunnable(this);
    /**
     * Timed lines in display order, or null for plain text; the backward scan in renderLyrics
     * relies on their times ascending.
     */
    public List<LyricLine> lyricLines;
    public int textSize;
    /**
     * -1 while nothing is loaded; renderLyrics acts only when this equals the callback's current
     * song id.
     */
    public long lyricsId = -1;
    /**
     * Last offset-adjusted position rendered; the same position again skips the scan.
     */
    public long lastRenderedPosition = 0;

    /**
     * highlightLine scrolls only while this is true; each setLyrics call sets it back to true.
     */
    public boolean autoScroll = true;

    /**
     * Key for the stored sync offset, built as the lyrics id plus ".lrc" or ".txt".
     */
    public String lrcPath;
    public long syncOffset;

    static {
        new ForegroundColorSpan(-5374161);
        new RelativeSizeSpan(1.1F);
        new RelativeSizeSpan(1.5F);
        new RelativeSizeSpan(2.0F);
        new StyleSpan(2);
        new StyleSpan(1);
    }

    public boolean isRendering = false;

    /**
     * Setup is skipped in the layout editor, so adapter stays null there.
     */
    public LrcRenderView(Context paramContext, AttributeSet paramAttributeSet)
    {
        super(paramContext, paramAttributeSet, 0);
        if (!isInEditMode())
        {
            this.adapter = new LrcAdapter(getContext(), R.layout.lyrics_lrc_list_item, new ArrayList<String>());
            setBackgroundColor(0);
            setChoiceMode(INITIAL_VALUE);
            setVerticalScrollBarEnabled(true);
            setSmoothScrollbarEnabled(false);
            setScrollBarStyle(16777216);
            setOnScrollListener(new ScrollListener(this));
        }
    }

    /**
     * Offsets accumulate: +500 then -200 leaves 300 ms. Each change is written at once under
     * lrcPath, so setLyrics reads it back when the same id loads as LRC again.
     */
    @Override
    public void addSyncOffset(long value)
    {
    	this.syncOffset += value;
        LyricsCache.writeSyncOffset(this.lrcPath, this.syncOffset);
    }

    @Override
    public void resetSyncOffset()
    {
    	this.syncOffset = 0L;
        LyricsCache.writeSyncOffset(this.lrcPath, this.syncOffset);
    }
    
    /**
     * Removing the seek callback first keeps a pending update from rendering old lines after they
     * are cleared. setLyrics calls this at its start, and again when the plain text has no
     * non-empty line.
     */
    public void reset()
    {
        this.isRendering = false;
        removeCallbacks(this.seekPositionRunnable);
        this.contentType = LyricFormat.NONE;
        this.lyricsId = -1L;
        this.lastRenderedPosition = 0L;
        this.lrcPath = null;
        this.syncOffset = 0L;
        this.lyricLines = null;
        this.currentLine = null;
        this.adapter.clear();
        this.adapter.notifyDataSetChanged();
        setAdapter(null);
        scrollTo(0, 0);
    }
    
    /**
     * Counts adapter rows, so plain-text content counts as lyrics too.
     */
    public boolean hasLyrics()
    {
        return this.adapter.getCount() > 0;
    }
    
    /**
     * Timed lines make the content LRC; otherwise the raw lines are shown as TXT.
     */
    public void setLyrics(long lyricsId, String lyrics)
    {
        reset();
        this.lyricsId = lyricsId;
        // Read once per load; getView applies it to every row.
        this.textSize = AppPreferences.getInstance().getLyricsLrcTextSize();
        // Turning notification off stops each add from refreshing the list; notifyDataSetChanged
        // runs once after the adapter is attached.
        this.adapter.setNotifyOnChange(false);
        this.autoScroll = true;
        List<LrcTag> tags = new ArrayList();
        List<LyricLine> lines = new ArrayList();
        boolean parsed = false;
        if (!TextUtils.isEmpty(lyrics))
        {
            // Collected through a TreeSet ordered by SwitchComparator(1), so lines the comparator
            // treats as equal are kept once.
            TreeSet<LyricLine> sortedLines = new TreeSet(new SwitchComparator(1));
            String[] linesV = lyrics.split(FileTextUtils.LINE_SEPARATOR);
            // lineT is the latest-timed line so far. A later tag with the same time appends its
            // text to it, and untagged lines are joined to it as continuations.
            LyricLine lineT = null;

            for (int i = INITIAL_VALUE; i < linesV.length; i++)
            {
                String sline = linesV[i];
                if (sline.length() != 0)
                    if (LyricLine.isTimeTag(sline, INITIAL_VALUE))
                    {
                        // one line may carry several [mm:ss.xx] tags sharing the same text
                        int index = sline.indexOf("[", INITIAL_VALUE);
                        List<LyricLine> list = new ArrayList();
                        String text = null;
                        while (LyricLine.isTimeTag(sline, index))
                        {
                            // Minutes, seconds and hundredths are two digits each at fixed offsets
                            // after '[': "[01:23.45]Hi" gives 1*60000 + 23*1000 + 45*10 = 83450
                            // ms.
                            int g2 = Integer.parseInt(sline.substring(index + 1, index + 3));
                            int g3 = Integer.parseInt(sline.substring(index + 4, index + 6));
                            int g4 = Integer.parseInt(sline.substring(index + 7, index + 9));
                            long time = g2 * 60000 + g3 * 1000 + g4 * 10;
                            // This takes everything after the current tag. With
                            // "[00:10.00][00:20.00]Hi" the first pass gets "[00:20.00]Hi" and only
                            // the last pass gets "Hi", so the loop below gives every line of the
                            // group that last text.
                            text = sline.substring(index + 10).trim();
                            LyricLine lyricLine = new LyricLine(time, text);
                            list.add(lyricLine);
                            index = sline.indexOf("[", index + 10);
                        }
                        if (list.size() > 1)
                            for (int d = INITIAL_VALUE; d < list.size(); d++)
                                ((LyricLine) list.get(d)).text = text;
                        LyricLine[] lineArr = (LyricLine[]) list.toArray(new LyricLine[list.size()]);
                        if (lineArr != null)
                            for (int i2 = INITIAL_VALUE; i2 < lineArr.length; i2++)
                                if (lineArr[i2] != null)
                                {
                                    // A line timed the same as lineT joins its text with a newline
                                    // instead of being added. lineT only moves forward in time, so
                                    // an earlier tag never replaces it.
                                    if (lineT == null || lineT.timeMs != lineArr[i2].timeMs)
                                        sortedLines.add(lineArr[i2]);
                                    else
                                        lineT.text = lineT.text + "\n" + lineArr[i2].text;
                                    if (lineT == null || lineT.timeMs < lineArr[i2].timeMs)
                                        lineT = lineArr[i2];
                                }
                    }
                    else if (LrcTag.isTag(sline))
                    {
                        if (!LrcTag.isTag(sline)) throw new IllegalArgumentException();
                        // A metadata line such as "[ar:Name]" splits into key "ar" and value
                        // "Name" around the first ':' and the first ']'.
                        int ia1 = sline.indexOf("[");
                        int ia2 = sline.indexOf(":");
                        int ia3 = sline.indexOf("]");
                        String key = sline.substring(ia1 + 1, ia2);
                        String value = sline.substring(ia2 + 1, ia3);
                        tags.add(new LrcTag(key, value));
                    }
                    else if (lineT != null)
                        lineT.text += " " + sline;
            }
            // Lines with empty text are dropped and the rest numbered, so index equals the adapter
            // position used by getView and highlightLine.
            for (LyricLine line : sortedLines)
                if (line.text.length() > 0)
                    lines.add(line);
            for (int o = INITIAL_VALUE; o < lines.size(); o++)
                lines.get(o).index = o;
            parsed = true;
        }
        // Null or empty input, or input with no non-empty timed line, falls back to plain text
        // with a zero sync offset.
        if ((!parsed) || (lines.isEmpty()))
        {
            this.contentType = LyricFormat.TXT;
            this.lrcPath = (this.lyricsId + ".txt");
            this.syncOffset = 0L;
            this.lyricLines = null;
            this.adapter.clear();
            // Null lyrics count as an empty string. Every line is added, empty ones included,
            // while off counts only the non-empty ones.
            List<String> linesVT = Arrays.asList((lyrics == null ? "" : lyrics).split(FileTextUtils.LINE_SEPARATOR));
            int off = 0;
            for (int j = INITIAL_VALUE; j < linesVT.size(); j++) {
                String tln = (String) linesVT.get(j);
                adapter.add(tln);
                if (!tln.isEmpty())
                    off++;
            }
            // Text with no non-empty line leaves the view fully reset and without an adapter.
            boolean bool = off >= 1;
            if (!bool)
            {
                reset();
                return;
            }
        }
        else
        {
            this.contentType = LyricFormat.LRC;
            this.lrcPath = (this.lyricsId + ".lrc");
            // Restores the offset saved earlier for this lyrics id.
            this.syncOffset = LyricsCache.readSyncOffset(this.lrcPath);
            this.lyricLines = lines;
            this.adapter.clear();
            for (int k = INITIAL_VALUE; k < lines.size(); k++)
            {
                String line = ((LyricLine) lines.get(k)).text;
                this.adapter.add(line);
            }
        }
        setAdapter(this.adapter);
        this.adapter.notifyDataSetChanged();
        // A transparent selector keeps list selection from drawing over the highlight color.
        setSelector(new ColorDrawable(0));
        setOnItemClickListener(null);
        // Only LRC content starts rendering; plain text is never highlighted.
        if (this.contentType == LyricFormat.LRC)
        {
            isRendering = true;
            renderLyrics();
            scheduleSeekUpdate();
        }
    }
    
    /**
     * Keeps at most one pending post of seekPositionRunnable by removing the previous one first.
     * The delay is 1000 / 33 = 30 ms, or 1000 / 2 = 500 ms when the callback reports paused; with
     * no callback it stays 30 ms. Errors are only logged.
     */
    public final void scheduleSeekUpdate()
    {
        try
        {
            int delayFps = 33;
            LyricsRenderCallback lrc = this.renderCallback;
            boolean renderActive = false;
            if ((lrc != null) && (lrc.isPaused()))
                renderActive = true;
            if (renderActive)
                delayFps = 2;
            removeCallbacks(this.seekPositionRunnable);
            postDelayed(this.seekPositionRunnable, 1000 / delayFps);
        }
        catch (Throwable tx)
        {
            Log.d("LrcRenderView", "postSeekPositionChanged: " + tx.getLocalizedMessage());
        }
    }
    
    /**
     * Returns early when the format is not LRC, there is no callback, another song is playing or
     * the adjusted position has not changed; errors are only logged.
     */
    public final void renderLyrics()
    {
        try
        {
            LyricLine line = null;
            if (this.renderLyricsType != LyricFormat.LRC)
            {
                return;
            }
            else {
            	LyricsRenderCallback callback = this.renderCallback;
                if (callback == null)
                {
                    return;
                }
                else
                {
                	long prop = this.renderCallback.currentSongId();
                    if (this.lyricsId != prop)
                    {
                        return;
                    }
                    else
                    {
                    	prop = this.renderCallback.currentPosition();
                        // The offset shifts the lookup: with +500 ms, position 4600 selects lines
                        // due at 5100 ms or earlier.
                        long pos = prop + this.syncOffset;
                        if (this.lastRenderedPosition == pos)
                        {
                            return;
                        }
                        else
                        {
                            // Scanning from the end finds the last line timed at or before pos:
                            // with lines at 0, 5000 and 9000 ms, pos 6200 selects the 5000 ms
                            // line.
                            if (this.lyricLines != null)
                                for (int index = this.lyricLines.size(); --index >= 0;)
                                {
                                    LyricLine templine = this.lyricLines.get(index);
                                    if (pos >= templine.timeMs)
                                    {
                                        line = templine;
                                        break;
                                    }
                                }
                            // Before the first line's time, the first line is shown rather than
                            // nothing.
                            if (line == null)
                            {
                                if (this.lyricLines != null && this.lyricLines.size() > 0)
                                {
                                    line = (LyricLine) this.lyricLines.get(0);
                                }
                            }
                            if (line == null)
                            {
                                return;
                            }
                            else
                            {
                                // Stored only when a line was found, so with no lines every call
                                // repeats the check.
                                this.lastRenderedPosition = pos;
                                highlightLine(line, true);
                            }
                        }
                    }
                }
            }
        }
        catch (Throwable tx)
        {
            Log.d("LrcRenderView", "renderLyrics: " + tx.getLocalizedMessage());
        }
    }

    public LyricFormat getContentType()
    {
        return this.contentType;
    }

    public View getParentView()
    {
        return (View) super.getParent();
    }

    public LyricFormat getRenderLyricsType()
    {
        return this.renderLyricsType;
    }

    @Override
    public long getSyncOffset()
    {
        return this.syncOffset;
    }

    /**
     * Refreshing the adapter makes getView recolor rows against the new currentLine. Scrolling
     * happens only when scrollToItem and autoScroll are both true. An off-screen line is centered
     * using half the height of the view in line.tag, or with no offset if no view was bound yet.
     * LineScrollTask is then posted to the view's queue.
     */
    public final void highlightLine(LyricLine line, boolean scrollToItem)
    {
        if ((this.currentLine == line))
        {
            return;
        }
        else if (this.adapter.getCount() <= 0)
        {
            return;
        }
        else
        {
        	this.currentLine = line;
            this.adapter.notifyDataSetChanged();
            if ((!scrollToItem) || (!this.autoScroll)) {
                return;
            }
            else
            {
                int index = line.index;
                if ((index < getFirstVisiblePosition()) || (index > getLastVisiblePosition()))
                {
                    View view = (View) line.tag;
                    int height = 0;
                    if (view != null)
                    	height = view.getHeight() / 2;
                    // A 1000 px list and a 60 px row give a top offset of 500 - 30 = 470, which
                    // centers the row.
                    setSelectionFromTop(index, getHeight() / 2 - height);
                }
                post(new LineScrollTask(this, this.currentLine));
            }
        }
    }

    @Override
    public void layoutChildren()
    {
        super.layoutChildren();
    }

    public void setLyricsRenderCallback(LyricsRenderCallback lrcView)
    {
        this.renderCallback = lrcView;
    }
    
    public void setRenderLyricsType(LyricFormat format)
    {
        this.renderLyricsType = format;
    }

    @Override
    public void setVisibility(int vi)
    {
        super.setVisibility(vi);
    }
    
    /**
     * Holds its own reference to the backing list so getView reads lines directly. Rows are
     * restyled on every bind because convertView may be a recycled row.
     */
    public class LrcAdapter extends ArrayAdapter<String>
    {
        public ArrayList<String> lines;

        public LrcAdapter(Context context, int textViewResourceId, ArrayList<String> objects)
        {
            super(context, textViewResourceId, objects);
            this.lines = objects;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            boolean highlighted;
            boolean isFocused;
            // With an empty list the row is returned without text or styling.
            boolean isnull = false;
            int color;
            View view = convertView;
            if (view == null)
                view = ((LayoutInflater) getContext().getSystemService("layout_inflater")).inflate(R.layout.lyrics_lrc_list_item, null);
            TextView textView = (TextView) view.findViewById(R.id.line);
            if (lines == null || lines.size() == 0)
                isnull = true;
            if (!isnull)
            {
                if (contentType == LyricFormat.LRC)
                {
                    // The row is highlighted when its position equals currentLine.index, and its
                    // TextView is stored in currentLine.tag.
                    if ((currentLine != null) && (position == LrcRenderView.this.currentLine.index))
                    {
                        highlighted = true;
                    }
                    else
                    {
                        highlighted = false;
                    }
                    isFocused = highlighted ;
                    if (isFocused)
                    {
                        currentLine.tag = textView;
                    }
                }
                else
                {
                    isFocused = false;
                }
                if (isFocused)
                	color = -5374161;
                else
                	color = -1;
                textView.setSingleLine(false);
                textView.setTextSize(LrcRenderView.this.textSize);
                textView.setTextColor(color);
                textView.setShadowLayer(7.0F, 0.0F, 0.0F, -16777216);
                textView.setPadding(3, 5, 3, 5);
                textView.setText((String) lines.get(position));
            }

            // Only LRC rows get a click listener, created with the row position.
            if ((!isnull) && (contentType == LyricFormat.LRC))
                textView.setOnClickListener(new LineClickListener(LrcRenderView.this, position));

            // Each bound row's view is stored on the LyricLine at the same position, replacing the
            // TextView set above for the current line; highlightLine reads it for the row height.
            if ((lyricLines != null) && (position >= 0) && (position < lyricLines.size()))
                lyricLines.get(position).tag = view;
            return view;
        }
    }
}
