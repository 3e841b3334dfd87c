package com.zallatra.artworkselfie.Bean;

/**
 * A CategoryReadyImage row: one ready image of its category.
 */
public class CategoryReadyImage extends CatalogItem {
    public CategoryReadyImage(String id, String categoryName, String dirName, String lockFlag) {
        super(id, categoryName, dirName, lockFlag);
    }
}
