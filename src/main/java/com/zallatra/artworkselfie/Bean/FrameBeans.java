/*
 * Holds one collage theme read from the JSON: its folder name, its background and preview names
 * and its mask list. The mask list is public and is also returned by getArrayList.
 */
package com.zallatra.artworkselfie.Bean;

import java.util.ArrayList;

/**
 * One collage theme of defcollage.json: its folder, background, preview and masks.
 */
public class FrameBeans {
    private String id;
    private String dirName;
    private String background;
    private String preview;
    /**
     * Public and returned as the same object by getArrayList, so changes made through either one
     * reach this theme.
     */
    public ArrayList<MaskBeen> arrayList;

    public FrameBeans(String id, String dirName, String background, String preview, ArrayList<MaskBeen> arrayList) {
        this.id = id;
        this.dirName = dirName;
        this.background = background;
        this.preview = preview;
        // Keeps the caller's list itself, so later changes to that list show up here.
        this.arrayList = arrayList;
    }

    public String getDirName() {
        return dirName;
    }

    public void setDirName(String dirName) {
        this.dirName = dirName;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public ArrayList<MaskBeen> getArrayList() {
        return arrayList;
    }
}
