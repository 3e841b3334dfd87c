package com.zallatra.artworkselfie.Encription;

import android.content.Context;

import com.zallatra.artworkselfie.Utils.AppPrefs;

/**
 * Stores the catalog's base URL and file name in AppPrefs, before the catalog is fetched. The arguments are not used.
 */
public class MainDHKeyAgreement {
    public static void CIPHER_TO_DHKEY_AGREEMENT_256BIT_KEYGENERATOR(String hash, String mode, Context context) {
        AppPrefs appPrefs = new AppPrefs(context);
        appPrefs.setDownloadURL("http://appsdata.example/admin/AppsData/");
        appPrefs.setFileName("ArtworkSelfie.json");
    }
}
