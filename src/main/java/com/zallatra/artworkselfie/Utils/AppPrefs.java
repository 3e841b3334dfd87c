/*
 * Persists the app's settings in the private SharedPreferences file "ArtworkSelfiePrefs" through
 * one string getter and setter pair per key. Reads fall back to "", so a caller cannot tell an
 * unset key from one set to "". Each setter writes at once with commit, so a new AppPrefs built
 * right after a set reads the new value.
 */
package com.zallatra.artworkselfie.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's persisted settings. Every value is a String and reads as "" until it is set.
 */
public class AppPrefs {
    /**
     * Every AppPrefs opens this same file, so all instances share their values.
     */
    private static final String PREFS_NAME = "ArtworkSelfiePrefs";
    private final SharedPreferences prefs;

    public AppPrefs(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private String get(String key) {
        // "" is the default for every key; callers that expect a number or a flag must handle ""
        // themselves.
        return prefs.getString(key, "");
    }

    private void set(String key, String value) {
        // commit writes synchronously before returning, on the calling thread; its boolean result
        // is ignored, so a failed write goes unnoticed.
        prefs.edit().putString(key, value).commit();
    }

    public String getCategoryName() {
        return get("CategoryName");
    }

    public void setCategoryName(String categoryName) {
        set("CategoryName", categoryName);
    }

    /**
     * Read together with getPipName to build the frame path, for example "12" and "Gold.zip"
     * become "12/Gold/frame.png".
     */
    public String getPipId() {
        return get("PipId");
    }

    public void setPipId(String pipId) {
        set("PipId", pipId);
    }

    /**
     * Stored with its ".zip" ending; the frame editor strips it when building paths.
     */
    public String getPipName() {
        return get("PipName");
    }

    public void setPipName(String pipName) {
        set("PipName", pipName);
    }

    public String getFrameType() {
        return get("FrameType");
    }

    public void setFrameType(String frameType) {
        set("FrameType", frameType);
    }

    public String getFrameName() {
        return get("FrameName");
    }

    public void setFrameName(String frameName) {
        set("FrameName", frameName);
    }

    public String getIsExtraURL() {
        return get("IsExtraURL");
    }

    public void setIsExtraURL(String isExtraURL) {
        set("IsExtraURL", isExtraURL);
    }

    public String getIsFirstTimeLoading() {
        return get("IsFirstTimeLoading");
    }

    public void setIsFirstTimeLoading(String isFirstTimeLoading) {
        set("IsFirstTimeLoading", isFirstTimeLoading);
    }

    /**
     * A count kept as text, so callers must parse it, and "" when no count has been stored.
     */
    public String getDownloadCNT() {
        return get("DownloadCNT");
    }

    public void setDownloadCNT(String downloadCNT) {
        set("DownloadCNT", downloadCNT);
    }

    public String getDownloadURL() {
        return get("DownloadURL");
    }

    public void setDownloadURL(String downloadURL) {
        set("DownloadURL", downloadURL);
    }

    public String getFileName() {
        return get("FileName");
    }

    public void setFileName(String fileName) {
        set("FileName", fileName);
    }

    /**
     * BASEKey sets this to "", the marker that the Base64 readers strip before decoding.
     */
    public String getText() {
        return get("Text");
    }

    public void setText(String text) {
        set("Text", text);
    }

    /**
     * Each of the URL keys from here on holds one content feed's address and reads "" until a
     * setter stores one.
     */
    public String getShimmerURL() {
        return get("ShimmerURL");
    }

    public void setShimmerURL(String shimmerURL) {
        set("ShimmerURL", shimmerURL);
    }

    public String getColorSplashURL() {
        return get("ColorSplashURL");
    }

    public void setColorSplashURL(String colorSplashURL) {
        set("ColorSplashURL", colorSplashURL);
    }

    public String getWaterURL() {
        return get("WaterURL");
    }

    public void setWaterURL(String waterURL) {
        set("WaterURL", waterURL);
    }

    public String getPhotoFilterURL() {
        return get("PhotoFilterURL");
    }

    public void setPhotoFilterURL(String photoFilterURL) {
        set("PhotoFilterURL", photoFilterURL);
    }

    public String getLightURL() {
        return get("LightURL");
    }

    public void setLightURL(String lightURL) {
        set("LightURL", lightURL);
    }

    public String getBokehURL() {
        return get("BokehURL");
    }

    public void setBokehURL(String bokehURL) {
        set("BokehURL", bokehURL);
    }

    public String getCreativeURL() {
        return get("CreativeURL");
    }

    public void setCreativeURL(String creativeURL) {
        set("CreativeURL", creativeURL);
    }

    public String getLensFlairURL() {
        return get("LensFlairURL");
    }

    public void setLensFlairURL(String lensFlairURL) {
        set("LensFlairURL", lensFlairURL);
    }

    public String getPhotoEffectURL() {
        return get("PhotoEffectURL");
    }

    public void setPhotoEffectURL(String photoEffectURL) {
        set("PhotoEffectURL", photoEffectURL);
    }

    public String getTypoURL() {
        return get("TypoURL");
    }

    public void setTypoURL(String typoURL) {
        set("TypoURL", typoURL);
    }

    public String getLovePFrameURL() {
        return get("LovePFrameURL");
    }

    public void setLovePFrameURL(String lovePFrameURL) {
        set("LovePFrameURL", lovePFrameURL);
    }

    public String getPhotoLabURL() {
        return get("PhotoLabURL");
    }

    public void setPhotoLabURL(String photoLabURL) {
        set("PhotoLabURL", photoLabURL);
    }
}
