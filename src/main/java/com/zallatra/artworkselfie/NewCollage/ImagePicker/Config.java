package com.zallatra.artworkselfie.NewCollage.ImagePicker;

/**
 * How the collage's photos are picked: one to MAX_PHOTOS of them.
 */
public class Config {
    public static final int MAX_PHOTOS = 5;
}
