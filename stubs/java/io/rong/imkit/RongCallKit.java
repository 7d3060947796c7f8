// Stand-in for the RongCloud call kit: no call service, it only keeps the last call asked for.
package io.rong.imkit;

import android.content.Context;

public final class RongCallKit {

    public enum CallMediaType {
        CALL_MEDIA_TYPE_AUDIO, CALL_MEDIA_TYPE_VIDEO
    }

    public static volatile String lastTargetId;
    public static volatile CallMediaType lastMediaType;
    public static volatile String lastExtra;

    private RongCallKit() {
    }

    public static void startSingleCall(Context context, String targetId, CallMediaType mediaType, String extra) {
        lastTargetId = targetId;
        lastMediaType = mediaType;
        lastExtra = extra;
    }
}
