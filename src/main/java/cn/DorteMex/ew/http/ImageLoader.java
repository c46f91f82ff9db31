/*
 * Abstract hook that subclasses implement to load a list of image URLs.
 */
package cn.DorteMex.ew.http;

import java.util.List;

public abstract class ImageLoader {

    /**
     * 图片加载接口
     *
     * @param imageUrls 图片链接集合
     */
    public abstract void loadImages(List<String> imageUrls);

}
