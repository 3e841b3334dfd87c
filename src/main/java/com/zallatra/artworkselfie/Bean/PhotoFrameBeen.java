/*
 * Models a PhotoFrameMaster row: its download flag and ratings, plus its lock flag kept by
 * CatalogItem. When rows are grouped, a row also carries its category's rows.
 */
package com.zallatra.artworkselfie.Bean;

import java.util.ArrayList;

/**
 * A PhotoFrameMaster row. Its columns put DownloadFlag before LockFlag; getFlag is the lock flag.
 */
public class PhotoFrameBeen extends CatalogItem {
    private final String downloadFlag;
    private String ratings;
    /**
     * Ungrouped rows keep this empty list, so getArrayList does not return null for them.
     */
    private ArrayList<PhotoFrameBeen> arrayList = new ArrayList<PhotoFrameBeen>();

    /**
     * Takes downloadFlag before lockFlag, but passes only lockFlag to CatalogItem, so getFlag
     * returns the lock flag.
     */
    public PhotoFrameBeen(String id, String categoryName, String dirName, String downloadFlag, String lockFlag, String ratings) {
        super(id, categoryName, dirName, lockFlag);
        this.downloadFlag = downloadFlag;
        this.ratings = ratings;
    }

    public PhotoFrameBeen(String id, String categoryName, String dirName, String downloadFlag, String lockFlag, ArrayList<PhotoFrameBeen> arrayList) {
        // The cast selects the six-argument constructor that takes ratings, so grouped rows have
        // null ratings.
        this(id, categoryName, dirName, downloadFlag, lockFlag, (String) null);
        this.arrayList = arrayList;
    }

    public String getDownloadFlag() {
        return downloadFlag;
    }

    public String getRatings() {
        return ratings;
    }

    public ArrayList<PhotoFrameBeen> getArrayList() {
        return arrayList;
    }
}
