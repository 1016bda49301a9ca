/*
 * Gson fills one entry of the app data's push array with four strings; sendDate is kept as raw
 * text, which the tests expect the push history to show as a separate date and time.
 */
package web2application.a271643220689.com.myapplication;

// A push of the builder's push history
public class AppPush {

    private String sendDate;
    private String title;
    private String text;
    private String link;

    public String getSendDate() {
        return sendDate;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getLink() {
        return link;
    }
}
