/*
 * Serializable one-day weather record in which every field is a string, including temperature and
 * wind. Separate image names and titles are kept for the two halves of the day, so a display can
 * show each half on its own.
 */
package com.pritalix.laosiji.data;

import java.io.Serializable;

public class WeatherData implements Serializable {

    /**
     * 气压
     */
    public String fl;
    /**
     * 上午
     */
    public String xc;
    /**
     * 风力
     */
    public String wind;
    /**
     * 温度
     */
    public String temp;
    /**
     * 天气
     */
    public String weather;
    /**
     * 晚上图片名称
     */
    public String img2;
    /**
     * 上午图片名称
     */
    public String img1;
    /**
     * 晚上图片title
     */
    public String img2_title;
    /**
     * 上午图片title
     */
    public String img1_title;
    /**
     * 日期
     */
    public String date;

}
