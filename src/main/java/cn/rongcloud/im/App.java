/*
 * Sets up process-wide state in onCreate and exposes it through static getters for the rest of the
 * program.
 */
package cn.rongcloud.im;

import android.app.Application;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import io.rong.imageloader.core.ImageLoader;
import io.rong.imkit.RongIM;

/**
 * The start: readies the image loader, the chat SDK and the local friend cache, and keeps the app
 * server's address from the app_server setting.
 */
public class App extends Application {

    /**
     * One options object shared by every caller; the same placeholder shows while an image loads
     * and when it fails, and loaded images are cached in memory.
     */
    private static final DisplayImageOptions OPTIONS = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.im_pub_no_image)
            .showImageOnFail(R.drawable.im_pub_no_image)
            .cacheInMemory(true)
            .build();

    private static String sServer;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be set before SealUserInfoManager.init, which may queue a friend fetch whose URL is
        // built from getServer().
        sServer = getString(R.string.app_server);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        RongIM.init(this);
        SealUserInfoManager.init(this);
    }

    public static DisplayImageOptions getOptions() {
        return OPTIONS;
    }

    public static String getServer() {
        return sServer;
    }
}
