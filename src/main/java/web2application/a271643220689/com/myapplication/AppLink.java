package web2application.a271643220689.com.myapplication;

// A menu link (bottom tab) of the builder's app data
public class AppLink {

    private String linkText;
    private String linkUrl;
    private String linkIcon;

    public String getLinkText() {
        return linkText;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getLinkIcon() {
        return linkIcon;
    }
}
