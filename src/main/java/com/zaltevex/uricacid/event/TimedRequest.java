package com.zaltevex.uricacid.event;

import com.zaltevex.uricacid.core.RequestType;

/**
 * Immutable request event. Every field is final and set only in the constructor.
 */
public class TimedRequest {
    public final RequestType request;
    public final boolean forceRefresh;
    private final long timestamp;

    public TimedRequest(long timestamp, RequestType request, boolean forceRefresh) {
        // The timestamp is stored as given, with no range or ordering check.
        this.timestamp = timestamp;

        this.request = request;
        this.forceRefresh = forceRefresh;
    }
}
