/*
 * A lazily created singleton that supplies Universal Image Loader display options. The options
 * show the def drawable while loading, for an empty URI and on failure, and cache images in memory
 * and on disk.
 */
package com.syravik.one.utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.syravik.one.R;

/**
 * 图片加载的默认显示配置
 */
public class ImageLoaderHelper {

    private static ImageLoaderHelper instance;

    /**
     * synchronized ensures that concurrent first calls create only one instance.
     */
    public static synchronized ImageLoaderHelper getInstance() {
        if (instance == null) {
            instance = new ImageLoaderHelper();
        }
        return instance;
    }

    public DisplayImageOptions getDefaultOptions() {
        // A new options object is built on every call; the helper itself holds no state.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.def)
                .showImageForEmptyUri(R.drawable.def)
                .showImageOnFail(R.drawable.def)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }
}
