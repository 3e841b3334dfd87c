package com.zallatra.artworkselfie.Bean;

/**
 * A Backgrounds row: its list ("Backgrounds", "Textures", "Patterns" or "Gradiants") and image.
 */
public class BackgroundBean {
    private final String categoryName;
    private final String imageName;

    public BackgroundBean(String categoryName, String imageName) {
        this.categoryName = categoryName;
        this.imageName = imageName;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getImageName() {
        return imageName;
    }
}
