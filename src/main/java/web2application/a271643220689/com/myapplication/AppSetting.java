/*
 * Gson fills this object from the "settings" object of the app data, matching each field to a JSON
 * key of the same spelling. Every field is a string except the three formLabel…Active ints. A
 * string key missing from the JSON stays null, and a missing int stays 0. On/off options arrive as
 * text, so the JSON must keep the exact values the reading code compares against. For example,
 * Host.startWith sets disableWebviewCache to "1", and the tests then expect
 * WebSettings.LOAD_NO_CACHE.
 */
package web2application.a271643220689.com.myapplication;

// The app's settings in the builder's app data
public class AppSetting {

    private String allowFullScreen;
    private String keepScreenOn;
    private String allowLandscape;
    private String signupForm;
    /**
     * Gson binds by field name, so this exact spelling must match the JSON key; renaming the field
     * without a name annotation would leave the value null.
     */
    private String andoidConcatToken;
    /**
     * The tests cache this as "1" through Host.startWith and expect the web view's cache mode to
     * become LOAD_NO_CACHE.
     */
    private String disableWebviewCache;
    private String androidMediaAgent;
    private String androidCustomMediaAgent;
    private String askLocation;
    private String askCameraFiles;
    private String askAudio;
    private String rememberPassword;
    private String allowZoom;
    private String allowProgressBar;
    /**
     * Kept as text even though it is read as a setting about a percentage, so any numeric use
     * needs its own parsing and its own handling of null.
     */
    private String loadingScreenPercentage;
    private String disablePullToRefresh;
    private String disableNoInternet;
    private String openToBrowser;
    private String pushHistoryTab;
    private String pushHistoryTitle;
    private String exitTitle;
    private String exitMessage;
    private String exitYes;
    private String exitNo;
    private String showEditMemberIn;
    /**
     * Colours are text. When one reaches Utils.generateButton it goes through Color.parseColor,
     * which accepts forms such as "#RRGGBB" and "#AARRGGBB" and throws IllegalArgumentException on
     * anything else, so a bad value in the builder's data fails at that point rather than during
     * parsing.
     */
    private String androidMemberButtonBgcolor;
    private String androidMemberButtonTextColor;
    /**
     * Texts and the header image of the signup form and its dialogs. They are held exactly as the
     * builder sent them, with no fallback, so a label the JSON leaves out reaches the reading code
     * as null.
     */
    private String formHeaderImage;
    private String formLabelTitle;
    private String formLabelDesc;
    private String formLabelName;
    private String formLabelEmail;
    private String formLabelPhone;
    private String formLabelBirth;
    private String formLabelGroup;
    private String formLabelSubmit;
    private String formLabelSubmitBgcolor;
    private String formLabelSubmitTextColor;
    private String formLabelDelete;
    private String formLabelDeleteBgcolor;
    private String formLabelDeleteTextColor;
    private String formLabelSelectGroupTitle;
    private String formLabelDone;
    private String formLabelConfirm;
    private String formLabelConfirmText;
    private String formLabelConfirmYes;
    private String formLabelConfirmCancel;
    /**
     * Gson reads these as ints. A quoted number such as "1" is also accepted, but non-numeric text
     * makes the whole fromJson call throw JsonSyntaxException, which stops SplashActivity before
     * it caches anything.
     */
    private int formLabelPhoneActive;
    private int formLabelBirthActive;
    private int formLabelGroupActive;

    /**
     * Each getter returns its field as stored, with no trimming, default or conversion, so checks
     * for null and for the expected text belong to the caller.
     */
    public String getAllowFullScreen() {
        return allowFullScreen;
    }

    public String getKeepScreenOn() {
        return keepScreenOn;
    }

    public String getAllowLandscape() {
        return allowLandscape;
    }

    public String getSignupForm() {
        return signupForm;
    }

    public String getAndoidConcatToken() {
        return andoidConcatToken;
    }

    public String getDisableWebviewCache() {
        return disableWebviewCache;
    }

    public String getAndroidMediaAgent() {
        return androidMediaAgent;
    }

    public String getAndroidCustomMediaAgent() {
        return androidCustomMediaAgent;
    }

    public String getAskLocation() {
        return askLocation;
    }

    public String getAskCameraFiles() {
        return askCameraFiles;
    }

    public String getAskAudio() {
        return askAudio;
    }

    public String getRememberPassword() {
        return rememberPassword;
    }

    public String getAllowZoom() {
        return allowZoom;
    }

    public String getAllowProgressBar() {
        return allowProgressBar;
    }

    public String getLoadingScreenPercentage() {
        return loadingScreenPercentage;
    }

    public String getDisablePullToRefresh() {
        return disablePullToRefresh;
    }

    public String getDisableNoInternet() {
        return disableNoInternet;
    }

    public String getOpenToBrowser() {
        return openToBrowser;
    }

    public String getPushHistoryTab() {
        return pushHistoryTab;
    }

    public String getPushHistoryTitle() {
        return pushHistoryTitle;
    }

    public String getExitTitle() {
        return exitTitle;
    }

    public String getExitMessage() {
        return exitMessage;
    }

    public String getExitYes() {
        return exitYes;
    }

    public String getExitNo() {
        return exitNo;
    }

    public String getShowEditMemberIn() {
        return showEditMemberIn;
    }

    public String getAndroidMemberButtonBgcolor() {
        return androidMemberButtonBgcolor;
    }

    public String getAndroidMemberButtonTextColor() {
        return androidMemberButtonTextColor;
    }

    public String getFormHeaderImage() {
        return formHeaderImage;
    }

    public String getFormLabelTitle() {
        return formLabelTitle;
    }

    public String getFormLabelDesc() {
        return formLabelDesc;
    }

    public String getFormLabelName() {
        return formLabelName;
    }

    public String getFormLabelEmail() {
        return formLabelEmail;
    }

    public String getFormLabelPhone() {
        return formLabelPhone;
    }

    public String getFormLabelBirth() {
        return formLabelBirth;
    }

    public String getFormLabelGroup() {
        return formLabelGroup;
    }

    public String getFormLabelSubmit() {
        return formLabelSubmit;
    }

    public String getFormLabelSubmitBgcolor() {
        return formLabelSubmitBgcolor;
    }

    public String getFormLabelSubmitTextColor() {
        return formLabelSubmitTextColor;
    }

    public String getFormLabelDelete() {
        return formLabelDelete;
    }

    public String getFormLabelDeleteBgcolor() {
        return formLabelDeleteBgcolor;
    }

    public String getFormLabelDeleteTextColor() {
        return formLabelDeleteTextColor;
    }

    public String getFormLabelSelectGroupTitle() {
        return formLabelSelectGroupTitle;
    }

    public String getFormLabelDone() {
        return formLabelDone;
    }

    public String getFormLabelConfirm() {
        return formLabelConfirm;
    }

    public String getFormLabelConfirmText() {
        return formLabelConfirmText;
    }

    public String getFormLabelConfirmYes() {
        return formLabelConfirmYes;
    }

    public String getFormLabelConfirmCancel() {
        return formLabelConfirmCancel;
    }

    public int getFormLabelPhoneActive() {
        return formLabelPhoneActive;
    }

    public int getFormLabelBirthActive() {
        return formLabelBirthActive;
    }

    public int getFormLabelGroupActive() {
        return formLabelGroupActive;
    }
}
