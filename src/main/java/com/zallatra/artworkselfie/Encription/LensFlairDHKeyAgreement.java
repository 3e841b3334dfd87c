package com.zallatra.artworkselfie.Encription;

import android.content.Context;

import com.zallatra.artworkselfie.Utils.AppPrefs;

/**
 * Stores the LensFlare content's base URL in AppPrefs, before the catalog is fetched. The arguments are not used.
 */
public class LensFlairDHKeyAgreement {
    public static void CIPHER_TO_DHKEY_AGREEMENT_256BIT_KEYGENERATOR(String hash, String mode, Context context) {
        new AppPrefs(context).setLensFlairURL("http://appsdata.example/admin/AppsData/LensFlare/");
    }
}
