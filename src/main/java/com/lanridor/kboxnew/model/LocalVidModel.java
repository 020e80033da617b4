package com.lanridor.kboxnew.model;

import java.io.Serializable;

/** A completed download to play locally: its download id and URI. */
public class LocalVidModel implements Serializable {
    private final String id;
    private final String uri;

    public LocalVidModel(String id, String uri) {
        this.id = id;
        this.uri = uri;
    }

    public String getId() { return id; }
    public String getUri() { return uri; }
}
