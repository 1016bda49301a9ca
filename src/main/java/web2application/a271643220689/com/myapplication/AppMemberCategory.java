package web2application.a271643220689.com.myapplication;

// A member group that signup offers
public class AppMemberCategory {

    private String name;
    private boolean active;

    public String getName() {
        return name;
    }

    public boolean isActive() {
        return active;
    }
}
