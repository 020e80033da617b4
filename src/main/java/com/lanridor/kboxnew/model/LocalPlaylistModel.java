/*
 * Serializable so the whole playlist can travel as an intent extra. LocalPlayActivity reads it
 * under "localvidid" and begins at position, an index into list where 0 is the first download.
 */
package com.lanridor.kboxnew.model;

import java.io.Serializable;
import java.util.ArrayList;

/** The local playlist and the position to start at. */
public class LocalPlaylistModel implements Serializable {
    private final int position;
    private final ArrayList<LocalVidModel> list;

    public LocalPlaylistModel(int position, ArrayList<LocalVidModel> list) {
        this.position = position;
        this.list = list;
    }

    public int getPosition() { return position; }
    public ArrayList<LocalVidModel> getList() { return list; }
}
