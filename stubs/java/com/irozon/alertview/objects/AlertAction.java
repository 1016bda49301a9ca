// Stand-in for the AlertView library (com.irozon.alertview, served by no registry here): called members only.
package com.irozon.alertview.objects;

import com.irozon.alertview.AlertActionStyle;

import java.util.function.Consumer;

public class AlertAction {

    final String title;
    final AlertActionStyle style;
    final Consumer<AlertAction> action;

    public AlertAction(String title, AlertActionStyle style, Consumer<AlertAction> action) {
        this.title = title;
        this.style = style;
        this.action = action;
    }

    public String getTitle() {
        return title;
    }

    public AlertActionStyle getStyle() {
        return style;
    }

    public void run() {
        action.accept(this);
    }
}
