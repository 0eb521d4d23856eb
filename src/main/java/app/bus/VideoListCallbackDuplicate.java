/*
 * Does the same forwarding as VideoListCallback through the e method: the list and message go to
 * onResult, then the list is offered to VideoRepository's cache under the stored key.
 */
package app.bus;

import java.util.List;

public final class VideoListCallbackDuplicate extends ta.g_2 implements sa.p_2 {
    public final sa.p_2<List<e9.a_2>, String, ha.m_2> onResult;
    public final String key;

    public VideoListCallbackDuplicate(final sa.p_2<? super List<e9.a_2>, ? super String, ha.m_2> onResult, final String key) {
        super(2);
        this.onResult = (sa.p_2<List<e9.a_2>, String, ha.m_2>) (sa.p_2) onResult;
        this.key = key;
    }

    @Override
    public Object e(Object obj, Object obj2) {
        // The arguments arrive untyped and are cast, so a wrong type throws ClassCastException
        // before onResult runs.
        List list = (List) obj;
        String errMsg = (String) obj2;
        this.onResult.e(list, errMsg);
        VideoRepository.Companion.cacheVideos(VideoRepository.Companion, this.key, list);
        return ha.m_2.a;
    }
}
