/*
 * Plain value holder for one broadcast, filled once by the constructor and never changed
 * afterwards. Only author, title, type and id have getters; the other fields are package-private
 * and read directly.
 */
package com.dradetra.musictok;

/**
 * One broadcast of the Galdalio API.
 */
public class LiveStreamResponse {
    String preview, ingestChannel, author, resourceUri, extra, title, type, id;
    int created, length;

    /**
     * The parameter order is not the field order: created and length come right after author, so
     * callers passing arguments by position must follow this list.
     */
    public LiveStreamResponse(String preview, String ingestChannel, String author, int created, int length,
                              String resourceUri, String extra, String title, String type, String id) {
        this.preview = preview;
        this.ingestChannel = ingestChannel;
        this.author = author;
        this.created = created;
        this.length = length;
        this.resourceUri = resourceUri;
        this.extra = extra;
        this.title = title;
        this.type = type;
        this.id = id;
    }

    public String getAuthor() {
        return author;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }
}
