package io.dcloud.feature.sdk;

/** Stand-in for the uni mini-program SDK's capsule menu item. */
public class MenuActionSheetItem {
    public final String title;
    public final String id;

    public MenuActionSheetItem(final String title, final String id) {
        this.title = title;
        this.id = id;
    }
}
