/*
 * Pairs a display string with a checked flag. Both fields are public, so code can change them
 * without the setters.
 */
package com.dortemex.android.platform.dialog.model;

public class CheckableItem {
    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String value;
    public boolean checked;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public CheckableItem(String text) {
        this.value = text;
        checked = false;
    }

    public CheckableItem(String text, boolean checked) {
        this.value = text;
        this.checked = checked;
    }

    /**
     * Leaves value null and checked false until they are set.
     */
    public CheckableItem() {

    }
}
