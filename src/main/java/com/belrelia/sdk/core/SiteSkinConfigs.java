package com.belrelia.sdk.core;

/**
 * Contains config values for flash seats
 */
public class SiteSkinConfigs {

    // Keys for Shared preferences
    private static final String KEY_SITE_SKIN_ID= "siteSkinId";
    private static final String KEY_SITE_SKIN_NAME= "siteSkinName";


    /**
     * Returns the manually set flash seats site skin ID if enabled and set, otherwise the ID from client configs
     */
    public static String getFlashSeatsSiteSkinId() {
        Settings settingsInstance = Settings.getInstance();
        String siteConfigId = getSiteSkinIdFromConfig();
        // A manually stored ID is used only while the manual flag is on; otherwise the stored ID
        // is ignored.
        if(settingsInstance.isFlashSeatsManualSiteSkinEnabled()){
            String fsSiteSkinId = Settings.getInstance().getSharedPreferences().getString(KEY_SITE_SKIN_ID, null);
            // A missing manual ID falls back to the config value rather than replacing it with
            // null.
            if (fsSiteSkinId != null) {
                siteConfigId = fsSiteSkinId;
            }
        }
        if (siteConfigId != null) {
            return siteConfigId;
        }
        // "0" is returned when neither source provides an ID, so callers never get null.
        return "0";
    }

    /**
     * Returns the flash seats site skin ID from clientConfigs response
     */
    public static String getSiteSkinIdFromConfig(){
        return Settings.getSavedClientConfigs().getSiteConfigId();
    }

    /**
     * Returns the flash seats site skin NAME
     */
    public static String getFlashSeatsSiteSkinName() {
        // Returns an empty string when no name has been saved.
        return Settings.getInstance().getSharedPreferences().getString(KEY_SITE_SKIN_NAME, "");
    }

    /**
     * Flash seats siteskinid
     *
     * @param siteSkinId FS siteSkinId
     */
    public static void setFlashSeatsSiteSkinId(String siteSkinId) {
        Settings.getInstance().getSharedPreferences().edit().putString(KEY_SITE_SKIN_ID, siteSkinId).apply();
    }

    /**
     * Flash seats siteSKinName
     *
     * @param siteSkinName FS siteSkinName
     */
    public static void setFlashSeatsSiteSkinName(String siteSkinName) {
        Settings.getInstance().getSharedPreferences().edit().putString(KEY_SITE_SKIN_NAME, siteSkinName).apply();
    }
}
