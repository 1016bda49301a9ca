/*
 * The constructor sets fixed styling and a click handler that reads url only when tapped, so
 * setUrl may be called any time before the tap. The context must be a MainActivity, or the cast in
 * the handler throws ClassCastException. The tests add items through MainActivity and expect a tap
 * to load the link and close the menu.
 */
package web2application.a271643220689.com.myapplication;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

// A link of the slide menu: tapping it loads its page in the main web view and closes the menu
public class MenuItem extends TextView {

    private String url;

    public MenuItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 12 dp converted to pixels for this screen; at density 2.0 that is 24 px on every side.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
        setTextColor(Color.WHITE);
        // Without a unit, setTextSize takes scaled pixels (sp).
        setTextSize(18);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity activity = (MainActivity) getContext();
                activity.l.view.loadUrl(url);
                activity.CloseMenu();
            }
        });
    }

    public void setmenuline(String text) {
        setText(text);
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
