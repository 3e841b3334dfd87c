package com.zallatra.artworkselfie.Bean;

/**
 * One catalog row as DatabaseAdapter reads it: its id, category, directory (or file) name and
 * lock flag ("1" = locked).
 */
public class CatalogItem {
    private final String id;
    private final String categoryName;
    private final String dirName;
    private final String flag;

    public CatalogItem(String id, String categoryName, String dirName, String flag) {
        this.id = id;
        this.categoryName = categoryName;
        this.dirName = dirName;
        this.flag = flag;
    }

    public String getID() {
        return id;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getDirName() {
        return dirName;
    }

    public String getFlag() {
        return flag;
    }
}
