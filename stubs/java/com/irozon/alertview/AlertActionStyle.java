// Stand-in for the AlertView library (com.irozon.alertview, served by no registry here): called members only.
package com.irozon.alertview;

public enum AlertActionStyle {
    DEFAULT,
    NEGATIVE
}
