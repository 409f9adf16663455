package com.alnoria.android.bussevilla.model;

import android.database.Cursor;

/**
 * Two cursors loaded together: the main query in first and, when asked for, the favourite bus
 * stops in second. Either may be null.
 */
public class CursorPair {

    public Cursor first;
    public Cursor second;
}
