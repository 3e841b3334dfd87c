package com.zallatra.artworkselfie.exit.services;

import java.util.ArrayList;

/**
 * The "more apps" lists that SettingService fills from the app server.
 */
public class Common {
    public static ArrayList<AppItem> allAppsArrayList = new ArrayList<>();
    public static ArrayList<AppItem> withBannersArrayList = new ArrayList<>();
    public static ArrayList<AppItem> withoutBannersArrayList = new ArrayList<>();
    public static ArrayList<AppItem> commonAllAppsArrayList = new ArrayList<>();
}
