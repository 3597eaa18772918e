/*
 * Serializable program guide for one date: an id, date and weekday strings, and that day's Program
 * list.
 */
package com.letv.sdk.data;

import java.io.Serializable;
import java.util.List;

public class Epg implements Serializable {

    private static final long serialVersionUID = 1215029651258998525L;
    public long id;
    public String date;
    public String weekly;
    public List<Program> program;
}
