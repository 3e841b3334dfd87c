package com.zallatra.artworkselfie.Bean;

import java.util.ArrayList;

/**
 * A CreativeMaster or ColorSplash row (with the rows of its category when grouped), or a SketchArt
 * row, whose background name is its DirName.
 */
public class ShimmerBean extends CatalogItem {
    private ArrayList<ShimmerBean> arrayList = new ArrayList<ShimmerBean>();

    public ShimmerBean(String id, String categoryName, String dirName, String lockFlag) {
        super(id, categoryName, dirName, lockFlag);
    }

    public ShimmerBean(String id, String categoryName, String dirName, String lockFlag, ArrayList<ShimmerBean> arrayList) {
        this(id, categoryName, dirName, lockFlag);
        this.arrayList = arrayList;
    }

    public ShimmerBean(String categoryName, String bgName) {
        this(null, categoryName, bgName, null);
    }

    public ArrayList<ShimmerBean> getArrayList() {
        return arrayList;
    }
}
