package com.veldelia.events;

/**
 * Posted when the album changed; isVideo tells which kind of item.
 */
public class ToggleEvent {

    /**
     * True for a video item, false for any other kind.
     */
    public final boolean isVideo;

    public ToggleEvent(boolean isVideo) {
        this.isVideo = isVideo;
    }
}
