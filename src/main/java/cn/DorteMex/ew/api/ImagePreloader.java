/*
 * Abstract hook that subclasses implement to load a list of image URLs ahead of use.
 */
package cn.DorteMex.ew.api;

import java.util.List;

/**
 * 图片预加载
 */
public abstract class ImagePreloader {

    public abstract void loadImages(List<String> urlList);
}
