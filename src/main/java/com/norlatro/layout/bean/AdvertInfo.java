/*
 * Holds one carousel entry's image, link and name; with no setters, an instance cannot be changed
 * after it is created.
 */
package com.norlatro.layout.bean;

/**
 * 广告轮播信息
 */
public class AdvertInfo {
    private String carouselImage;
    private String carouselLink;
    private String carouselName;

    public String getCarouselImage() {
        return carouselImage;
    }

    public String getCarouselLink() {
        return carouselLink;
    }

    public String getCarouselName() {
        return carouselName;
    }
}
