/*
 * Wraps a result callback: the video list and error message are passed on first, and the list is
 * then offered to VideoRepository's cache under the key given at construction.
 */
package app.bus;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import video.Video;

public final class VideoListCallback extends Lambda<Unit> implements Function2<List<Video>, String, Unit> {
    public final Function2<List<Video>, String, Unit> onResult;
    public final String key;

    public VideoListCallback(final Function2<? super List<Video>, ? super String, Unit> onResult, final String key) {
        super(2);
        this.onResult = (Function2<List<Video>, String, Unit>) (Function2) onResult;
        this.key = key;
    }

    @Override
    public Unit invoke(List<Video> list, String errMsg) {
        this.onResult.invoke(list, errMsg);
        // Caching runs after the callback, so the caller sees the result even when the cache
        // refuses it.
        VideoRepository.Companion.cacheVideos(VideoRepository.Companion, this.key, list);
        return Unit.INSTANCE;
    }
}
