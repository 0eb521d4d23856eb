/*
 * Collects video batches into a shared list and keeps an error message in a shared reference, so
 * the code that created both can read them once the calls are done.
 */
package youtube;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

import video.Video;

public final class VideosAppender extends Lambda<Unit> implements Function2<List<Video>, String, Unit> {
    public final Ref.ObjectRef<String> $errMsgGetVideos;
    public final List<Video> $videos;

    public VideosAppender(List<Video> $videos, Ref.ObjectRef<String> $errMsgGetVideos) {
        super(2);
        this.$videos = $videos;
        this.$errMsgGetVideos = $errMsgGetVideos;
    }

    @Override
    public Unit invoke(List<Video> videos, String errMsgGetVideos) {
        this.$videos.addAll(videos);
        // Each call overwrites the stored message, so after several batches only the text from the
        // last call remains.
        this.$errMsgGetVideos.element = errMsgGetVideos;
        return Unit.INSTANCE;
    }
}
