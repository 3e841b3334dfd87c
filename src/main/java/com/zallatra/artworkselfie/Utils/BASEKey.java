package com.zallatra.artworkselfie.Utils;

import android.content.Context;

/**
 * Stores the marker that the Base64 readers strip from downloaded text files before decoding. The
 * content carries no marker, so it is empty. The arguments are not used.
 */
public class BASEKey {
    public static void CIPHER_TO_DHKEY_AGREEMENT_256BIT_KEYGENERATOR(String hash, String mode, Context context) {
        new AppPrefs(context).setText("");
    }
}
