package com.zallatra.artworkselfie.exit.services;

/**
 * One app that the "more apps" lists promote.
 */
public class AppItem {
    private final String packageName;

    public AppItem(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }
}
