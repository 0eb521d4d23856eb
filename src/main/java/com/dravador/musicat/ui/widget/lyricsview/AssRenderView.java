/*
 * Draws timed ASS lyrics onto a SurfaceView from its own render thread. The constructor sizes an
 * off-screen frame and sets up the native renderer's margins, font scale, frame size and font,
 * marking the view ready only if every step succeeds. After surfaceCreated, run() locks the
 * surface whenever the callback's song id matches lastFrameId and a track is shown in ASS mode. It
 * renders the track at the playback position plus a sync offset into a pixel buffer, scales that
 * onto the canvas, and then sleeps. The surface holder is the lock that the loop and setStyles
 * share.
 */
package com.dravador.musicat.ui.widget.lyricsview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import app.bus.AppEnvironment;
import app.bus.AppPreferences;
import app.bus.LyricsCache;
import app.lyrics2.LyricFormat;


import com.dravador.jass.AssLib;
import com.dravador.jass.AssLibrary;
import com.dravador.jass.AssRenderer;
import com.dravador.jass.AssTrack;
import com.dravador.musicat.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import subtitle.AssStyle;

import app.lyrics.LyricsRenderCallback;
import app.lyrics.SyncOffsetListener;

public class AssRenderView extends SurfaceView implements SyncOffsetListener, SurfaceHolder.Callback, Runnable {

    /**
     * Resolved once when the class loads, through the app-wide environment context; fontPath and
     * the fonts folder are built from it.
     */
    public static final String externalFilesDir;
    public static final String fontPath;
    public static final String[][] tagReplacements;
    public static final String[][] fontSizeReplacements;
    public static final String[][] colorReplacements;

    static {
        externalFilesDir = AppEnvironment.getInstance().getContext().getExternalFilesDir(null).getAbsolutePath();
        String fontDir = externalFilesDir + "/fonts";
        fontPath = fontDir + "/" + "NotoSansKR-Bold.otf";
        // Creates the fonts folder when it is missing so that ensureFontFile can later write into
        // it; any error from these file checks is swallowed and leaves the folder absent.
        boolean exists = false;
        if (fontDir != null && fontDir.length() != 0) {
            try {
                exists = new File(fontDir).exists();
            } catch (Throwable err) {
            }

            if (!exists && fontDir != null && fontDir.length() != 0) {
                File tmpFontDir = new File(fontDir);
                try {
                    tmpFontDir.mkdirs();
                } catch (Throwable err) {
                }
            }
        }

        tagReplacements = new String[][]{
                {"\\org", "\\orgg"},
                {"\\fsp", "\\fspp"},
                {"\\fsc", "\\fscc"},
                {"~", ""},
        };
        fontSizeReplacements = new String[][]{
                {"\\fx1", "\\fscx100\\fscy100"},
                {"\\fx2", "\\fscx110\\fscy110"},
                {"\\fx3", "\\fscx100\\fscy100"},
        };
        colorReplacements = new String[][]{
                {"\\1c", "\\0c"}
        };
    }

    public Bitmap frameBitmap;
    public LyricsRenderCallback lyricsCallback;
    public LyricFormat renderLyricsType;
    /**
     * Added to the playback position before each render, e.g. position 12000 with offset -500
     * renders the frame for 11500.
     */
    public long syncOffset;
    /**
     * Milliseconds run() sleeps between passes when playback is not paused.
     */
    public int frameDelay;
    public Thread renderThread;

    public int viewWidth;
    public int viewHeight;
    /**
     * run() draws only while this differs from -1 and equals the callback's current song id.
     */
    public long lastFrameId = (-1L);
    public boolean lowFrameRate = false;

    /**
     * running is cleared by surfaceDestroyed to end the loop; ready is set by the constructor only
     * when the native renderer and fonts were set up.
     */
    public boolean running;
    public boolean ready = false;

    public AssLibrary assLibrary;
    public AssRenderer renderer;
    public AssTrack track;
    public String tag;
    public AssStyle[] styles = new AssStyle[]{
            new AssStyle("lyr1", AppPreferences.getInstance().getLyricsAssFontSize(), 0xFF, 0x0, 0xFFFFFF, 0x0),
            new AssStyle("lyr2", AppPreferences.getInstance().getLyricsAssFontSize(), 0xFF, 0x0, 0xFFFFFF, 0x0),
    };
    public float scale = 1.0f;
    public boolean fixedBound = true;
    public Paint paint = null;

    /**
     * Reused ARGB buffer of at least frame width times frame height ints that the native renderer
     * draws into each frame.
     */
    public int[] framePixels;
    public float lyricsHeightRatio = 0.8f;
    public int[] rowPixels = new int[800];

    /**
     * Copies the bundled font asset to fontPath in 4096-byte chunks when no file is there yet. On
     * any failure the partial file is deleted, so the exists check does not take it for a complete
     * copy and the next call retries; both streams are closed whatever happens.
     */
    public final void ensureFontFile() {
        File f = new File(fontPath);
        if (f.exists()) {
            return;
        }
        InputStream stream = null;
        OutputStream out = null;
        try {
            stream = getResources().getAssets().open("fonts/NotoSansKR-Bold.otf");
            out = new FileOutputStream(fontPath);
            byte[] buf = new byte[4096];
            while (true) {
                int read = stream.read(buf, 0, 4096);
                if (read == -1) {
                    break;
                }
                out.write(buf, 0, read);
            }
        } catch (Throwable t) {
            f.delete();
            t.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e2) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e3) {
                }
            }
        }
    }

    public AssRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            Display disp = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            disp.getOrientation();
            this.scale = 1.0f;
            getHolder().addCallback(this);

            setRenderLyricsType(LyricFormat.NONE);

            Resources res = AppEnvironment.getInstance().getResources2();

            DisplayMetrics metrics = res.getDisplayMetrics();
            this.viewWidth = metrics.widthPixels;
            this.viewHeight = metrics.widthPixels;

            //  Cap the frame size at 800 pixels
            int max_dim = Math.min(800, Math.min(this.viewWidth, metrics.heightPixels));
            // For a 1080 by 2340 display the cap gives 800, so with scale 1.0 the frame is 800 by
            // 800 and the buffer holds 640000 ints; a 720-pixel-wide display gives 720.
            int width = max_dim;
            int height = (int) (this.scale * max_dim);
            if (this.frameBitmap == null) {
                this.frameBitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(this.frameBitmap);
                canvas.drawColor(0);
            }
            //  Initialize the frame buffer
            int area = width * height;
            // Grows the buffer only when the frame needs more than it holds; a larger buffer is
            // kept as it is.
            if (this.framePixels == null || area > this.framePixels.length) {
                this.framePixels = new int[area];
            }

            // Stays false unless the native library is loaded and every setup step below
            // completes; run() returns at once while ready is false.
            boolean assReady = false;
            //  Initialize ass library
            if (!AssLib.loaded) {
                Toast.makeText(getContext(), R.string.ass_lib_not_supported, 1).show();
            } else {
                try {
                    final AssLibrary assLibrary = new AssLibrary();
                    this.assLibrary = assLibrary;
                    this.renderer = new AssRenderer(assLibrary);
                    long rendererHandle = renderer.nativeHandle;
                    // Each native call re-reads the handle and refuses a zero one; the thrown
                    // exception lands in the catch below and leaves the view not ready.
                    if (rendererHandle == 0L) {
                        throw new NullPointerException("ASS_Renderer is not initialized.");
                    }
                    AssLib.setMargins(rendererHandle, 10, 10, 10, 10);
                    rendererHandle = renderer.nativeHandle;
                    if (rendererHandle == 0L) {
                        throw new NullPointerException("ASS_Renderer is not initialized.");
                    }
                    AssLib.setFontScale(rendererHandle, 1.0D);
                    int frameWidth = frameBitmap.getWidth();
                    int frameHeight = frameBitmap.getHeight();
                    rendererHandle = renderer.nativeHandle;
                    if (rendererHandle == 0L) {
                        throw new NullPointerException("ASS_Renderer is not initialized.");
                    }
                    AssLib.setFrameSize(rendererHandle, frameWidth, frameHeight);

                    ensureFontFile();
                    File assPreferedFont = new File(externalFilesDir + "/fonts/xp_default.ttf");
                    File assDefaultFont = new File(fontPath);

                    // Font order: a user-supplied xp_default.ttf in the external fonts folder,
                    // then the copied bundled font, then a system font path.
                    if (assPreferedFont.exists()) {
                        renderer.setFonts(assPreferedFont.getAbsolutePath(), null, 0, null, 0);
                    } else if (assDefaultFont.exists()) {
                        renderer.setFonts(assDefaultFont.getAbsolutePath(), null, 0, null, 0);
                    } else {
                        renderer.setFonts("/system/fonts/DroidSans.ttf", null, 0, null, 0);
                    }

                    assReady = true;
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
            this.ready = assReady;
        }
    }

    @Override
    public void addSyncOffset(long offset) {
        // Adds to the total and stores the new total under the current tag, e.g. two calls with
        // 100 from zero leave 200 stored.
        syncOffset += offset;
        LyricsCache.writeSyncOffset(this.tag, this.syncOffset);
    }

    @Override
    public void resetSyncOffset() {
        this.syncOffset = 0L;
        LyricsCache.writeSyncOffset(this.tag, this.syncOffset);
    }

    public final void drawBitmapScaled(Canvas canvas, Bitmap bitmap, int width, int height) {
        if (bitmap != null) {
            if (paint == null) {
                paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
            }
            // Stretches the whole source bitmap into the rectangle from the origin to width by
            // height; a null bitmap draws nothing, and the paint is built once and reused.
            canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect(0, 0, width, height), paint);
        }
    }

    public boolean hasTrack() {
        return this.track != null;
    }

    public void setStyles(AssStyle[] styles) {
        synchronized (getHolder()) {
            // A null argument keeps the current styles. The native library and track receive the
            // styles only when both exist; otherwise they are just stored. Holding the holder lock
            // keeps this from running in the middle of a frame drawn by run().
            if (styles == null) {
                styles = this.styles;
            }
            this.styles = styles;
            if (this.assLibrary != null && this.track != null && styles != null) {
                this.assLibrary.setStyles(styles);
                long trackHandle = track.nativeHandle;
                if (trackHandle == 0L) {
                    throw new NullPointerException("ASS_Track is not initialized.");
                }
                AssLib.processForceStyle(trackHandle);
            }
        }
    }

    public final void drawAss(Canvas canvas) {
        if (isInEditMode()) {
            // In the layout editor the constructor sets up no native renderer, so only the class
            // name is drawn as a placeholder.
            Paint infoTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            infoTextPaint.setTextAlign(Paint.Align.LEFT);
            infoTextPaint.setColor(0xFFFFFFFF);
            infoTextPaint.setTextSize(20);
            canvas.drawText(getClass().toString(), 9, 22, infoTextPaint);
        } else {
            Bitmap frameBitmap = null;
            if (framePixels != null) {
                int size_w = (int) (this.frameBitmap.getWidth());
                int size_h = (int) (this.frameBitmap.getWidth() * scale);
                int canvas_w = (int) (this.viewWidth);
                int canvas_h = (int) (this.viewHeight * scale);

                int size = size_w * size_h;
                if (framePixels == null || size > framePixels.length) {
                    framePixels = new int[size];
                }

                // Rounds size_w up to a multiple of 4, e.g. 800 gives 800 and 801 gives 804.
                int stride = (size_w * 8 + 31) / 32 * 4;
                // copy the bitmap pixels into the frame buffer
                this.frameBitmap.getPixels(framePixels, 0, stride, 0, 0, size_w, size_h);

                // render ASS to bitmap
                if (track != null) {
                    long renderTime;
                    try {
                        // Any failure reading the position, including a missing callback, renders
                        // the frame for time 0 instead.
                        renderTime = lyricsCallback.currentPosition() + syncOffset;
                    } catch (Throwable e) {
                        renderTime = 0;
                    }
                    long trackHandle = track.nativeHandle;
                    if (trackHandle == 0L) {
                        throw new NullPointerException("ASS_Track is not initialized.");
                    }
                    // Draws the subtitles for renderTime over the pixels that getPixels just
                    // copied from the field bitmap; a new bitmap is then built from the buffer for
                    // every frame.
                    AssLib.renderFrameToBuffer(track.renderer.nativeHandle, trackHandle, framePixels, renderTime, size_w, size_h);
                    frameBitmap = Bitmap.createBitmap(framePixels, size_w, size_h, Bitmap.Config.ARGB_8888);
                }
                // With no track the local bitmap stays null and nothing is drawn; otherwise the
                // frame is stretched to the surface width and to the surface height times scale,
                // both taken from surfaceChanged.
                drawBitmapScaled(canvas, frameBitmap, canvas_w, canvas_h);
            }
        }
    }

    /**
     * Reports ASS whenever a track is loaded, whatever renderLyricsType holds.
     */
    public LyricFormat getContentType() {
        if (hasTrack()) {
            return LyricFormat.ASS;
        } else {
            return LyricFormat.NONE;
        }
    }

    public View getParentView() {
        return (View) super.getParent();
    }

    public LyricFormat getRenderLyricsType() {
        return renderLyricsType;
    }

    @Override
    public long getSyncOffset() {
        return syncOffset;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (fixedBound) {
            // Passing the spec of the smaller size for both dimensions keeps the view square; an
            // unspecified spec sets no bound.
            int d = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                    || MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED
                    && MeasureSpec.getSize(widthMeasureSpec) <= MeasureSpec.getSize(heightMeasureSpec)
                    ? widthMeasureSpec : heightMeasureSpec;
            // For example an exact width of 1080 with an at-most height of 1920 picks the width
            // spec, so the view measures 1080 by 1080.
            super.onMeasure(d, d);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Each pass stops the thread for good once ready or running is false, draws at most one frame,
     * then sleeps 500 while the callback reports a pause and frameDelay otherwise.
     */
    @Override
    public void run() {
        while (true) {
            if (!this.ready || !this.running) {
                return;
            }

            long frameId = lastFrameId;
            LyricsRenderCallback callback = lyricsCallback;
            if (frameId != (-1L) && callback != null && frameId == callback.currentSongId()) {
                Canvas canvas = null;
                try {
                    synchronized (getHolder()) {
                        // Hardware canvas locking exists from API 26; older releases use the
                        // software canvas. Drawing holds the holder lock shared with setStyles.
                        if (Build.VERSION.SDK_INT < 26) {
                            canvas = getHolder().lockCanvas();
                        } else {
                            canvas = getHolder().lockHardwareCanvas();
                        }
                        if (canvas != null && renderLyricsType == LyricFormat.ASS && hasTrack()) {
                            drawAss(canvas);
                        }
                    }
                } catch (Exception err) {
                    // Errors from locking or drawing are logged and the loop carries on; the
                    // finally block posts any locked canvas so the surface is not left locked.
                    Log.w("AssRenderView", "updateFrame: ", err);
                } finally {
                    if (canvas != null) {
                        getHolder().unlockCanvasAndPost(canvas);
                    }
                }
            }
            try {
                long fd = lyricsCallback != null && lyricsCallback.isPaused() ? 500 : frameDelay;
                SystemClock.sleep(fd);
            } catch (Exception ex) {
            }
        }
    }

    public void setEnabledFixedBound(boolean flag) {
        this.fixedBound = flag;
    }

    public void setLyricsRenderCallback(LyricsRenderCallback callback) {
        this.lyricsCallback = callback;
    }

    /**
     * ASS with a loaded track gives a delay of 1000/33 = 30, or 1000/24 = 41 with lowFrameRate;
     * any other case gives 500. The render thread, if one exists, is then interrupted.
     */
    public void setRenderLyricsType(LyricFormat type) {
        this.renderLyricsType = type;
        // Adjust framerate settings
        int frameRate = this.lowFrameRate ? 24 : 33;
        int gcMemBlockerDelay = 500;

        if (type == LyricFormat.ASS && hasTrack()) {
            frameDelay = (1000 / frameRate);
        } else {
            frameDelay = gcMemBlockerDelay;
        }

        Thread th = this.renderThread;
        if (th != null) {
            th.interrupt();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // This size is the target that drawAss scales each frame to.
        this.viewWidth = width;
        this.viewHeight = height;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Starts at most one render thread; surfaceCreated while one exists does nothing. running
        // is set before start so that the loop's first check passes.
        if (this.renderThread == null) {
            this.renderThread = new Thread(this);
            this.renderThread.setDaemon(false);
            this.renderThread.setName("ASS Renderer");
            this.running = true;
            this.renderThread.start();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Thread th = this.renderThread;
        if (th == null) {
            return;
        }
        // Clearing running ends the loop at its next check; join then waits for the thread, which
        // may first finish its current sleep, before the field is reset so that a later
        // surfaceCreated starts a new thread.
        this.running = false;
        try {
            th.interrupt();
            this.renderThread.join();
        } catch (Exception ignored) {
        }
        this.renderThread = null;
    }
}
