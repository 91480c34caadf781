package com.zaltevex.uricacid.event;

import com.zaltevex.uricacid.core.RequestType;

/**
 * Immutable. Differs from RequestFinishedEvent only in having no success flag.
 */
public class RequestStartedEvent {
    public final RequestType request;
    private final long readingId;

    public RequestStartedEvent(long readingId, RequestType request) {
        this.readingId = readingId;

        this.request = request;
    }
}
