/*
 * Models a StickerCategories or ABCCategories row with its id, category, directory name and lock
 * flag.
 */
package com.zallatra.artworkselfie.Bean;

/**
 * A StickerCategories or ABCCategories row.
 */
public class StickerCategoryBean extends CatalogItem {
    public StickerCategoryBean(String id, String categoryName, String dirName, String lockFlag) {
        super(id, categoryName, dirName, lockFlag);
    }
}
