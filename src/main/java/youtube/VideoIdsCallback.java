/*
 * Links the id stage to the details stage. When a batch of video ids arrives, it asks the
 * YouTubeApi instance to fetch their details. The id stage's error goes along so that it comes
 * first in every later message.
 */
package youtube;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import video.Video;

public final class VideoIdsCallback extends Lambda<Unit> implements Function2<List<String>, String, Unit> {
    public final Function2<List<Video>, String, Unit> $callback;
    public final YouTubeApi this$0;

    public VideoIdsCallback(YouTubeApi $receiver, Function2<? super List<Video>, ? super String, Unit> $callback) {
        super(2);
        this.this$0 = $receiver;
        this.$callback = (Function2<List<Video>, String, Unit>) (Function2) $callback;
    }

    @Override
    public Unit invoke(List<String> videoIds, String errMsg1) {
        // An empty batch sends no request and passes the error message through unchanged with an
        // empty video list.
        if (!videoIds.isEmpty()) {
            this.this$0.fetchVideos(videoIds, new PrefixedErrorCallback(this.$callback, errMsg1));
        } else {
            this.$callback.invoke(CollectionsKt.emptyList(), errMsg1);
        }
        return Unit.INSTANCE;
    }
}
