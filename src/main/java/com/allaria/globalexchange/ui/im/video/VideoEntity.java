/*
 * Plain holder for one local video, with public mutable fields.
 */
package com.allaria.globalexchange.ui.im.video;

/**
 * 描述：本地视频实体
 */
public class VideoEntity {

    public int ID;
    public int size;
    public int duration;
    public String filePath;
    public String title;

}
