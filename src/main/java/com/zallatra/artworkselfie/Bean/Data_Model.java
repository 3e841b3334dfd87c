package com.zallatra.artworkselfie.Bean;

/**
 * One brush shape: the drawable that previews it.
 */
public class Data_Model {
    private final int image;

    public Data_Model(int image) {
        this.image = image;
    }

    public int getImage() {
        return image;
    }
}
