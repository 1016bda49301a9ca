/*
 * Preference keys used with SharedPref; each value equals its name, so the stored key can be read
 * straight off the constant.
 */
package web2application.a271643220689.com.myapplication;

// Keys of the app's preferences
public class Strings {

    public static final String APP_DATA = "APP_DATA";
    public static final String NOT_FIRST_RUN = "NOT_FIRST_RUN";
    /**
     * The USER_ keys hold the signed-up member; Host.saveMember writes the name, email and app id,
     * and the delete test expects USER_EMAIL to be gone afterwards.
     */
    public static final String USER_NAME = "USER_NAME";
    public static final String USER_EMAIL = "USER_EMAIL";
    public static final String USER_PHONE = "USER_PHONE";
    public static final String USER_DOB = "USER_DOB";
    public static final String USER_CATEGORY = "USER_CATEGORY";
    public static final String USER_APP_ID = "USER_APP_ID";
}
