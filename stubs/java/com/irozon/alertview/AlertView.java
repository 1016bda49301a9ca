// Stand-in for the AlertView library (com.irozon.alertview, served by no registry here): called members only.
// It shows a plain dialog with one button per action; a button runs its action's listener.
package com.irozon.alertview;

import android.app.Activity;
import android.app.AlertDialog;

import com.irozon.alertview.objects.AlertAction;

import java.util.ArrayList;
import java.util.List;

public class AlertView {

    private final String title;
    private final String message;
    private final List<AlertAction> actions = new ArrayList<>();

    public AlertView(String title, String message, AlertStyle style) {
        this.title = title;
        this.message = message;
    }

    public void addAction(AlertAction action) {
        actions.add(action);
    }

    public void show(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(message);
        for (AlertAction action : actions) {
            if (action.getStyle() == AlertActionStyle.NEGATIVE) {
                builder.setNegativeButton(action.getTitle(), (dialog, which) -> action.run());
            } else {
                builder.setPositiveButton(action.getTitle(), (dialog, which) -> action.run());
            }
        }
        builder.show();
    }
}
