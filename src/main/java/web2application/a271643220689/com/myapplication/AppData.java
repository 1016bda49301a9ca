/*
 * Gson fills these fields from the builder's JSON by matching field names to keys, and the getters
 * return them unchanged. A key missing from the answer therefore leaves null, and no default is
 * supplied. Flags and colours arrive as strings, so callers compare text rather than booleans;
 * Host.cache, for example, sets appPaied to "1" for a paid plan. The nested settings object maps
 * to AppSetting, and the menuLinks and push arrays map to lists of AppLink and AppPush.
 */
package web2application.a271643220689.com.myapplication;

import java.util.List;

// The builder's app data, as Gson reads it from get_app_data.php
public class AppData {

    private String appId;
    /**
     * The field name must stay spelled exactly as the JSON key; a renamed field without a Gson
     * name annotation would silently stay null.
     */
    private String appPaied;
    private String allowApi;
    private String baseUrl;
    private String appIcon;
    private String appSplash;
    private String appNoInternet;
    private String appHeaderEnable;
    private String appMenuBackground;
    private String appMenuLinkColor;
    private String appMenuUnselectedLinkColor;
    private String appMenuIsRTL;
    private List<AppLink> menuLinks;
    private AppSetting settings;
    private List<AppPush> push;

    public String getAppId() {
        return appId;
    }

    public String getAppPaied() {
        return appPaied;
    }

    public String getAllowApi() {
        return allowApi;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public String getAppSplash() {
        return appSplash;
    }

    public String getAppNoInternet() {
        return appNoInternet;
    }

    public String getAppHeaderEnable() {
        return appHeaderEnable;
    }

    public String getAppMenuBackground() {
        return appMenuBackground;
    }

    public String getAppMenuLinkColor() {
        return appMenuLinkColor;
    }

    public String getAppMenuUnselectedLinkColor() {
        return appMenuUnselectedLinkColor;
    }

    public String getAppMenuIsRTL() {
        return appMenuIsRTL;
    }

    public List<AppLink> getMenuLinks() {
        return menuLinks;
    }

    public AppSetting getSettings() {
        return settings;
    }

    public List<AppPush> getPush() {
        return push;
    }
}
