package web2application.a271643220689.com.myapplication;

import java.util.List;

public class Constants {

    // this app's id at the site builder
    public static final String APP_ID = "271643220689";

    // the app data that MainActivity reads once from the cached builder answer
    public static AppData APP_DATA = null;
    public static List<AppLink> APP_LINKS = null;
    public static AppSetting APP_SETTINGS = null;
    public static List<AppPush> APP_PUSH = null;
    public static String SHOW_SIGNUP = "false";
    public static boolean NOT_FIRST_RUN = false;
}
