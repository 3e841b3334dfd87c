package com.zallatra.artworkselfie.Bean;

import java.util.ArrayList;

/**
 * A PIPMaster row with its small preview's file name, and the rows of its category when grouped.
 */
public class PipBean extends CatalogItem {
    private final String smallpreview;
    private ArrayList<PipBean> arrayList = new ArrayList<PipBean>();

    public PipBean(String id, String categoryName, String dirName, String smallpreview, String lockFlag) {
        super(id, categoryName, dirName, lockFlag);
        this.smallpreview = smallpreview;
    }

    public PipBean(String id, String categoryName, String dirName, String smallpreview, String lockFlag, ArrayList<PipBean> arrayList) {
        this(id, categoryName, dirName, smallpreview, lockFlag);
        this.arrayList = arrayList;
    }

    public String getSmallpreview() {
        return smallpreview;
    }

    public ArrayList<PipBean> getArrayList() {
        return arrayList;
    }
}
