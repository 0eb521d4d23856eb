/*
 * Runs once a lyrics bitmap is ready and prepares the panel's ASS subtitle view around it. Under
 * the surface holder's lock it paints the frame: the bitmap scaled into an upper lyrics band, a
 * mirrored and masked reflection below, a dimming layer from the lyrics background alpha
 * preference, and a native frame size limited to the lyrics band. Then, only while lastFrameId is
 * -1, it rewrites the lyrics text with the view's replacement tables, parses it into an ASS track
 * and reads the stored sync offset. Finally it attaches the render callback when a track exists
 * and always hands control back to the panel's onLyricsLoaded.
 */
package com.dravador.musicat.ui.library.player;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.text.TextUtils;

import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.dravador.jass.AssLib;
import com.dravador.jass.AssRenderer;
import com.dravador.jass.AssTrack;
import com.dravador.musicat.ui.widget.lyricsview.AssRenderView;

import kotlin.Unit;

import app.music.FileTextUtils;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.Objects;


import app.lyrics.LyricsRenderCallback;
import render.LyricsRenderHelper;

import app.bus.AppPreferences;
import app.bus.LyricsCache;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;


public final class LyricsRenderTask extends Lambda implements Function1 {
    /**
     * Panel whose binding holds the AssRenderView; binding is re-read and null-checked before each
     * step, so a missing view skips that step only.
     */
    public final LyricsViewPanel this$0;
    /**
     * Raw ASS lyrics text; an empty value skips track loading.
     */
    public final String $lyricsText;
    public final LyricsRenderCallback $lyricsAlphaCallback;
    public final Fragment $fragment;
    /**
     * Only forwarded to onLyricsLoaded at the end.
     */
    public final boolean $autoScroll;

    public LyricsRenderTask(LyricsViewPanel lyricsViewPanel, String str, LyricsRenderCallback lyricsRenderCallback, Fragment fragment, boolean z) {
        super(1);
        this.this$0 = lyricsViewPanel;
        this.$lyricsText = str;
        this.$lyricsAlphaCallback = lyricsRenderCallback;
        this.$fragment = fragment;
        this.$autoScroll = z;
    }

    @Override
    public Object invoke(Object obj) {
        // The argument is the lyrics bitmap; null skips the frame painting but not the track
        // loading.
        Bitmap bitmap = (Bitmap) obj;
        LyricData lyricData = this.this$0.binding;
        if (lyricData != null) {
            AssRenderView assRenderView = (AssRenderView) lyricData.assRender;
            if (assRenderView != null) {
                assRenderView.setEnabledFixedBound(true);
            }
        }

        LyricData lyricData2 = this.this$0.binding;
        if (lyricData2 != null) {
            AssRenderView assRenderView2 = (AssRenderView) lyricData2.assRender;
            if (assRenderView2 != null && bitmap != null && assRenderView2.ready && assRenderView2.frameBitmap != null) {
                try {
                    synchronized (assRenderView2.getHolder()) {
                        // Example: a 100 px high frame with lyricsHeightRatio 0.8 gives
                        // lyricsHeight 80 and reflectionHeight 20; the int cast truncates, so any
                        // fraction goes to the reflection band.
                        int lyricsHeight = (int) (assRenderView2.frameBitmap.getHeight() * assRenderView2.lyricsHeightRatio);
                        int reflectionHeight = assRenderView2.frameBitmap.getHeight() - lyricsHeight;
                        Canvas canvas = new Canvas(assRenderView2.frameBitmap);
                        // Opaque black base, so parts of the frame not covered by the scaled
                        // bitmap stay black.
                        canvas.drawColor(-16777216);
                        int width = assRenderView2.frameBitmap.getWidth();
                        assRenderView2.drawBitmapScaled(canvas, bitmap, width, lyricsHeight);
                        // Bands of 2 px or less get no reflection, since the mirrored rows start 2
                        // rows below the split.
                        if (reflectionHeight > 2) {
                            PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
                            Paint paint = new Paint(7);
                            paint.setColor(-16777216);
                            // Blacks out the reflection band before rows are mirrored into it.
                            canvas.drawRect(0.0F, lyricsHeight, width, lyricsHeight + reflectionHeight, paint);
                            // Rows lyricsHeight-2, lyricsHeight-3, ... are copied to
                            // lyricsHeight+2, lyricsHeight+3, ..., so rows lyricsHeight and
                            // lyricsHeight+1 stay black; in the 80/20 example row 78 goes to row
                            // 82.
                            int reflectionStart = lyricsHeight + 2;
                            int sourceRow = lyricsHeight - 1 - 1;
                            int targetRow = reflectionStart;
                            // Mirror the rows above the split into the lower area, one row at a time.
                            while (sourceRow >= lyricsHeight - reflectionHeight) {
                                try {
                                    // The copy reuses the view's rowPixels buffer one row at a
                                    // time; a row outside the bitmap throws and the catch ends the
                                    // mirroring. In the 80/20 example target row 100 lies past a
                                    // 100-row bitmap, so 18 rows are copied.
                                    assRenderView2.frameBitmap.getPixels(assRenderView2.rowPixels, 0, width, 0, sourceRow, width, 1);
                                    assRenderView2.frameBitmap.setPixels(assRenderView2.rowPixels, 0, width, 0, targetRow, width, 1);
                                    targetRow++;
                                    sourceRow--;
                                } catch (Exception ignored) {
                                    break;
                                }
                            }
                            // Both gradient ends use the same colour, so DST_IN scales every pixel
                            // from reflectionStart down by that single colour's alpha; CLAMP keeps
                            // that colour beyond the gradient's ends.
                            int gradientTop = Math.min(reflectionStart, assRenderView2.frameBitmap.getHeight());
                            int gradientBottom = assRenderView2.frameBitmap.getHeight() + reflectionHeight;
                            float top;
                            float bottom;
                            paint.setShader(new LinearGradient(0.0F, top = gradientTop, 0.0F, bottom = gradientBottom, -1593835521, -1593835521,
                                    Shader.TileMode.CLAMP));
                            paint.setXfermode(xfermode);
                            canvas.drawRect(0.0F, top, assRenderView2.frameBitmap.getWidth(), bottom, paint);
                        }
                        // Shifting the preference into the top byte gives black with that alpha,
                        // drawn over the whole frame; a value of 128 becomes 0x80000000,
                        // half-transparent black.
                        canvas.drawColor(AppPreferences.getInstance().getLyricsBackAlpha() << 24);
                        // The native renderer is sized to the lyrics band only, so subtitles are
                        // laid out above the reflection; a zero handle throws, and the outer catch
                        // only prints it.
                        AssRenderer renderer = assRenderView2.renderer;
                        if (renderer != null) {
                            int frameWidth = assRenderView2.frameBitmap.getWidth();
                            long handle = renderer.nativeHandle;
                            if (handle == 0L) {
                                throw new NullPointerException("ASS_Renderer is not initialized.");
                            }
                            AssLib.setFrameSize(handle, frameWidth, lyricsHeight);
                        }
                    }
                } catch (Throwable th) {
                    th.printStackTrace();
                }
                // Interrupted after the holder lock is released, and also when painting threw.
                Thread renderThread = assRenderView2.renderThread;
                if (renderThread != null) {
                    renderThread.interrupt();
                }
            }
        }

        LyricsViewPanel lyricsViewPanel = this.this$0;
        LyricData lyricData3 = lyricsViewPanel.binding;
        // Becomes true only if the view holds a track after the loading step.
        boolean z = false;
        if (lyricData3 != null) {
            AssRenderView view = (AssRenderView) lyricData3.assRender;
            if (view != null) {
                long j = lyricsViewPanel.currentSong.songId;
                String lyric = this.$lyricsText;
                // A lastFrameId of -1 means no track has been loaded for this view; a negative
                // song id or empty text also skips loading.
                if (view.ready && view.lastFrameId == -1L && j >= 0L && !TextUtils.isEmpty(lyric)) {
                    AppPreferences preferences = AppPreferences.getInstance();
                    kotlin.reflect.KProperty[] properties = AppPreferences.properties;
                    boolean keepRomaji = preferences.lyricsAssUseMelodyMode.getValue(preferences, properties[42]);
                    AppPreferences preferences2 = AppPreferences.getInstance();
                    boolean needded3dRegex = preferences2.lyricsAssUse3dEffect.getValue(preferences2, properties[43]);
                    AppPreferences preferences3 = AppPreferences.getInstance();
                    boolean isForceColor = preferences3.lyricsAssUseRandomColor.getValue(preferences3, properties[44]);
                    // Rewriting runs when at least one table applies: tag replacements when melody
                    // mode is off, font size replacements when the 3D effect is on, colour
                    // replacements when random colour is off.
                    if (!keepRomaji || needded3dRegex || !isForceColor) {
                        StringBuffer sb = new StringBuffer();
                        BufferedReader br = null;
                        try {
                            br = new BufferedReader(new StringReader(lyric));
                            while (true) {
                                String line = br.readLine();
                                if (line == null) break;
                                // Lines are trimmed and blank ones dropped, so the rewritten text
                                // has no empty lines and ends with a line separator.
                                line = line.trim();
                                if (TextUtils.isEmpty(line)) continue;
                                if (!keepRomaji) {
                                    int i = 0;
                                    while (true) {
                                        String[][] strArr = AssRenderView.tagReplacements;
                                        if (i >= strArr.length) {
                                            break;
                                        }
                                        // String.replace is literal and replaces every occurrence;
                                        // pairs run in table order, so a later pair sees the
                                        // output of earlier ones.
                                        line = line.replace(strArr[i][0], strArr[i][1]);
                                        i++;
                                    }
                                }
                                if (needded3dRegex) {
                                    int i = 0;
                                    while (true) {
                                        String[][] strArr = AssRenderView.fontSizeReplacements;
                                        if (i >= strArr.length) {
                                            break;
                                        }
                                        line = line.replace(strArr[i][0], strArr[i][1]);
                                        i++;
                                    }
                                }
                                if (!isForceColor) {
                                    int i = 0;
                                    while (true) {
                                        String[][] strArr = AssRenderView.colorReplacements;
                                        if (i >= strArr.length) {
                                            break;
                                        }
                                        line = line.replace(strArr[i][0], strArr[i][1]);
                                        i++;
                                    }
                                }
                                sb.append(line);
                                sb.append(FileTextUtils.LINE_SEPARATOR);
                            }
                        } catch (Throwable ignored) {
                        }
                        if (br != null) {
                            try {
                                br.close();
                            } catch (Exception ignored) {
                            }
                        }
                        // Any failure while reading keeps the lines appended before it, and that
                        // partial text replaces lyric.
                        lyric = sb.toString();
                    }

                    // Text the rewrite left empty, such as all-blank input, is not parsed.
                    if (!TextUtils.isEmpty(lyric)) {
                        AssTrack track;
                        synchronized (view.getHolder()) {
                            AssRenderer renderer = view.renderer;
                            Objects.requireNonNull(renderer, "ASS_Renderer is null.");
                            if (renderer.nativeHandle == 0L) {
                                throw new NullPointerException("ASS_Renderer is not initialized.");
                            }
                            // The native library parses the UTF-8 bytes from memory with the utf-8
                            // codepage; a zero handle means the text could not be parsed.
                            long trackHandle = AssLib.readMemory(renderer.library.nativeHandle, AssLib.toUtf8Bytes(lyric), AssLib.toUtf8Bytes("utf-8"));
                            if (trackHandle == 0L) {
                                track = null;
                            } else {
                                track = new AssTrack(renderer, trackHandle);
                            }
                            // Swapped under the same holder lock used for frame painting above.
                            view.track = track;
                        }
                        if (track != null) {
                            view.setStyles(view.styles);
                        } else {
                            // A parse failure shows a long toast; lastFrameId is still set below,
                            // so the same text is not parsed again on the next invocation.
                            Toast.makeText(view.getContext(), "Error occurred in the ASS file.", 1).show();
                        }
                        AppPreferences preferences4 = AppPreferences.getInstance();
                        view.lowFrameRate = preferences4.lyricsAssUseLowendMode.getValue(preferences4, AppPreferences.properties[41]);
                        // Marks the view as loaded for this song, which closes the loading block
                        // for later invocations.
                        view.lastFrameId = j;
                        // The cache key is the song id plus .ass, so song 42 reads the offset
                        // stored under 42.ass.
                        view.syncOffset = LyricsCache.readSyncOffset(view.tag = j + ".ass");
                    }
                }
            }
        }

        LyricData lyricData4 = this.this$0.binding;
        if (lyricData4 != null) {
            AssRenderView assRenderView3 = (AssRenderView) lyricData4.assRender;
            if (assRenderView3 != null && assRenderView3.hasTrack()) {
                z = true;
            }
        }
        // The callback and refresh only apply once a track exists.
        if (z) {
            LyricData lyricData5 = this.this$0.binding;
            if (lyricData5 != null) {
                AssRenderView assRenderView4 = (AssRenderView) lyricData5.assRender;
                if (assRenderView4 != null) {
                    assRenderView4.setLyricsRenderCallback(this.$lyricsAlphaCallback);
                }
            }

            LyricData lyricData6 = this.this$0.binding;
            LyricsRenderHelper.refresh(lyricData6 != null ? (AssRenderView) lyricData6.assRender : null);
        }

        // Runs on every invocation, including when the view is missing or loading was skipped.
        LyricsViewPanel.onLyricsLoaded(this.this$0, this.$fragment, this.$autoScroll);
        return Unit.INSTANCE;
    }
}
