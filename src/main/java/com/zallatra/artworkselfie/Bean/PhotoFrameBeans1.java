/*
 * Models a MagicEffectMaster row; grouped rows also carry the other rows of their category in a
 * list.
 */
package com.zallatra.artworkselfie.Bean;

import java.util.ArrayList;

/**
 * A MagicEffectMaster row (LockFlag before DownloadFlag), with the rows of its category when
 * grouped.
 */
public class PhotoFrameBeans1 extends CatalogItem {
    /**
     * Ungrouped rows keep this empty list, so getArrayList never returns null for them.
     */
    private ArrayList<PhotoFrameBeans1> arrayList = new ArrayList<PhotoFrameBeans1>();

    public PhotoFrameBeans1(String id, String categoryName, String dirName, String lockFlag, String downloadFlag) {
        super(id, categoryName, dirName, lockFlag);
    }

    public PhotoFrameBeans1(String id, String categoryName, String dirName, String lockFlag, String downloadFlag, ArrayList<PhotoFrameBeans1> arrayList) {
        this(id, categoryName, dirName, lockFlag, downloadFlag);
        // Replaces the default list with the caller's list of rows for this category.
        this.arrayList = arrayList;
    }

    public ArrayList<PhotoFrameBeans1> getArrayList() {
        return arrayList;
    }
}
