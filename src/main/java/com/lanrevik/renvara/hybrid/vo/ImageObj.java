/*
 * Pairs an image URL with its size as a long.
 */
package com.lanrevik.renvara.hybrid.vo;

public class ImageObj {
    public String url;
    public long sizeLength;
}
