/*
 * Passes each batch of videos and its error message unchanged to the wrapped callback. fetchVideos
 * hands it to parseVideos, so parsed batches and the parser's closing call reach the original
 * caller.
 */
package youtube;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import video.Video;

public final class VideosCallback extends Lambda<Unit> implements Function2<List<Video>, String, Unit> {
    public final Function2<List<Video>, String, Unit> $callback;

    public VideosCallback(Function2<? super List<Video>, ? super String, Unit> $callback) {
        super(2);
        this.$callback = (Function2<List<Video>, String, Unit>) (Function2) $callback;
    }

    @Override
    public Unit invoke(List<Video> videos, String errMsg) {
        this.$callback.invoke(videos, errMsg);
        return Unit.INSTANCE;
    }
}
