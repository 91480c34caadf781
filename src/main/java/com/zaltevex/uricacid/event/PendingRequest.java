package com.zaltevex.uricacid.event;

import com.zaltevex.uricacid.core.RequestType;

/**
 * Immutable. Differs from TimedRequest only in having no forceRefresh flag.
 */
public class PendingRequest {
    public final RequestType request;
    private final long timestamp;

    public PendingRequest(long timestamp, RequestType request) {
        this.timestamp = timestamp;

        this.request = request;
    }
}
