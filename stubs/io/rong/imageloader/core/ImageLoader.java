/*
 * Stand-in for the chat SDK's copy of Universal Image Loader: hands on to the served
 * com.nostra13.universalimageloader, with a loader of its own.
 */
package io.rong.imageloader.core;

public class ImageLoader extends com.nostra13.universalimageloader.core.ImageLoader {

    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }
}
