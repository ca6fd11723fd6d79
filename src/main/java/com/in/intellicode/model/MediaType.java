package com.in.intellicode.model;

/**
 * Media Type Enumeration
 */
public enum MediaType {
    /**
     * Tags each Media posted on the event bus as photo, video or audio.
     */
    PHOTO, VIDEO, AUDIO
}
