package com.zallatra.artworkselfie.Bean;

/**
 * A CollageCategories row: one collage theme for a photo count ("One" to "Five").
 */
public class CollageThemeBeen extends CatalogItem {
    public CollageThemeBeen(String id, String categoryName, String dirName, String lockFlag) {
        super(id, categoryName, dirName, lockFlag);
    }
}
