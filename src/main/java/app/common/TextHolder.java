package app.common;

import java.util.ArrayList;

/**
 * Three public text fields, each starting empty rather than null.
 */
public class TextHolder {

    public String description = "";
    public String subtitle = "";
    public String title = "";

    static {
        new ArrayList<>();
        new ArrayList<>();
    }
}
