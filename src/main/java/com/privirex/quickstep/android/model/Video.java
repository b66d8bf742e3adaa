/*
 * A video entry with its id, title and named time points. Gson leaves points null when the JSON
 * omits it.
 */
package com.privirex.quickstep.android.model;

import java.util.List;

public class Video {

    private int id;
    private String title;
    private List<VideoPoint> points;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public List<VideoPoint> getPoints() {
        return points;
    }
}
