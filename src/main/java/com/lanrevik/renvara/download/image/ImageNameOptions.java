/*
 * Suffix constants that mark image names as selected or not selected.
 */
package com.lanrevik.renvara.download.image;

public interface ImageNameOptions {
    /*选中后缀*/
    String SELECT = "_select";
    /*没选中后缀*/
    String NO_SELECT = "_noselect";
}
