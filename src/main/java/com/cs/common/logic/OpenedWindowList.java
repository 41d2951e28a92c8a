/*
 * Returns the window stored under a given key in the table kept by a CommonValue, or null when
 * that table is absent or holds no entry for the key.
 */
package com.cs.common.logic;

/**
 * Looks up opened windows stored in the common values
 */
public class OpenedWindowList {

    public static java.awt.Component getOpenedWindow( CommonValue comValue, String classType ) {
        java.util.Hashtable<String, java.awt.Component> openedWindows = comValue.getOpenedWindowList();
        // Hashtable rejects null keys, so a null classType throws NullPointerException here once
        // the table exists.
        if ( ( openedWindows != null ) && ( openedWindows.get( classType ) != null ) ) {
            return openedWindows.get( classType );
        } else {
            return null;
        }
    }

}
