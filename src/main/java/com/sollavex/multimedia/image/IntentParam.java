/*
 * Holds the extra keys that screens use to pass image and album data, plus a serializable carrier
 * for the current image position, a sort flag and the album (bucket) name.
 */
package com.sollavex.multimedia.image;

import java.io.Serializable;

public class IntentParam implements Serializable {

    public static final String IMAGE_URI_PARAM = "image_uri";

    public static final String SELECTED_IMAGE_PATH = "selected_image_path";

    public static final String CUSTOM_ALBUM_PARAM = "custom_album"; // 自定义相册

    public static final String TYPE_PARAM="TYPE_PARAM"; // 不同类型

    public static final String PLAYING_PARAM="PLAYING_PARAM"; // 是否播放

    public static final String PLAY_POSITION_PARAM="PLAY_POSITION_PARAM"; // 播放位置

    public static final String POSITION_PARAM="POSITION_PARAM";// 当前显示图片位置

    public static final String ID_PARAM="ID_PARAM";// 用媒介库中的ID

    public static final String PATH_PARAM="PATH_PARAM";// 用媒介库中的路径

    public static final String ALBUM_PARAM="ALBUM_PARAM";// 文件夹名

    public static final String INTENT_PARAM="INTENT_PARAM";

    /**
     * A fixed serial version keeps serialized instances readable after compatible changes to this
     * class.
     */
    private static final long serialVersionUID = -2649633668055614315L;

    private int mCurrentPositon;
    private boolean mSort;
    private String mBucketName;

    /**
     * The sort flag is not a constructor parameter and starts as false until setSort is called.
     */
    public IntentParam(int currentPositon, String bucketName) {
        this.mCurrentPositon = currentPositon;
        this.mBucketName = bucketName;
    }

    public int getCurrentPositon() {
        return mCurrentPositon;
    }

    public void setCurrentPositon(int currentPositon) {
        this.mCurrentPositon = currentPositon;
    }

    public boolean isSort() {
        return mSort;
    }

    public void setSort(boolean sort) {
        mSort = sort;
    }

    public String getBucketName() {
        return mBucketName;
    }

    public void setBucketName(String bucketName) {
        mBucketName = bucketName;
    }
}
