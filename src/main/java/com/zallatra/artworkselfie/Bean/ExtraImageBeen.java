package com.zallatra.artworkselfie.Bean;

/**
 * An ExtraMaterial row: one extra image of a feeds category.
 */
public class ExtraImageBeen extends CatalogItem {
    public ExtraImageBeen(String id, String categoryName, String dirName, String lockFlag) {
        super(id, categoryName, dirName, lockFlag);
    }
}
