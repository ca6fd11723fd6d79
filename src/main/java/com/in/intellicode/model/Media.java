/*
 * Plain holder with no checks: both fields start null and stay so until set, so readers must
 * expect a null path or type.
 */
package com.in.intellicode.model;

/**
 * A picked or captured file: its path and whether it is a photo, video or audio.
 */
public class Media {
    private String path;
    private MediaType mediaType;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    public void setMediaType(MediaType mediaType) {
        this.mediaType = mediaType;
    }
}
