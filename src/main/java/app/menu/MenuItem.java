/*
 * Holds one menu entry: a label, an optional drawable resource id and a click listener, with
 * getters only and no setters. MenuAdapter reads these three values when it binds a row. Equality
 * and hashing use all three fields, so two items match only when their text, icon and listener all
 * compare equal, with the listener judged by its own equals.
 */
package app.menu;

import android.view.View;

import java.util.Objects;

/**
 * Item for [MenuAdapter].
 */
public final class MenuItem {

    private String text;
    private Integer icon;
    private View.OnClickListener onClickListener;

    public final Integer getIcon() {
        return this.icon;
    }

    public final View.OnClickListener getOnClickListener() {
        return this.onClickListener;
    }

    public final String getText() {
        return this.text;
    }

    /**
     * Identity gives true at once; otherwise other must be a MenuItem whose three fields each pass
     * Objects.equals, which counts two nulls as equal.
     */
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof MenuItem) {
                MenuItem item = (MenuItem) other;
                if (Objects.equals(this.text, item.text) && Objects.equals(this.icon, item.icon)
                        && Objects.equals(this.onClickListener, item.onClickListener)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    /**
     * Builds (textHash * 31 + iconHash) * 31 + listenerHash, using 0 for any null field. Example:
     * text null, icon 5 and listener null give (0 * 31 + 5) * 31 + 0 = 155.
     */
    public int hashCode() {
        String text = this.text;
        int listenerHash = 0;
        int hash;
        if (text != null) {
            hash = text.hashCode();
        } else {
            hash = 0;
        }

        int result = hash * 31;
        Integer icon = this.icon;
        if (icon != null) {
            hash = icon.hashCode();
        } else {
            hash = 0;
        }

        result = (result + hash) * 31;
        View.OnClickListener listener = this.onClickListener;
        if (listener != null) {
            listenerHash = listener.hashCode();
        }

        return result + listenerHash;
    }

    public MenuItem(String text, Integer icon, View.OnClickListener onClickListener) {
        this.text = text;
        this.icon = icon;
        this.onClickListener = onClickListener;
    }

    public String toString() {
        return "MenuItem(text=" + this.text + ", icon=" + this.icon + ", onClickListener=" + this.onClickListener + ")";
    }

}
