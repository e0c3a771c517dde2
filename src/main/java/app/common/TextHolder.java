/*
 * Plain holder for a title, subtitle and description, with no behaviour.
 */
package app.common;

public class TextHolder {

    public String description = "";
    public String subtitle = "";
    public String title = "";
}
