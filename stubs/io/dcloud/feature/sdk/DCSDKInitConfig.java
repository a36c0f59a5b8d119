package io.dcloud.feature.sdk;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the uni mini-program SDK's init config and its builder. */
public class DCSDKInitConfig {
    public boolean njs;
    public String customOAID;
    public boolean capsule;
    public DCUniMPCapsuleButtonStyle capsuleButtonStyle;
    public String menuDefFontSize;
    public String menuDefFontColor;
    public String menuDefFontWeight;
    public List<MenuActionSheetItem> menuActionSheetItems = new ArrayList<>();
    public boolean enableBackground;
    public boolean uniMPFromRecents;

    public static class Builder {
        private final DCSDKInitConfig config = new DCSDKInitConfig();

        public Builder setNJS(final boolean njs) {
            this.config.njs = njs;
            return this;
        }

        public Builder setCustomOAID(final String oaid) {
            this.config.customOAID = oaid;
            return this;
        }

        public Builder setCapsule(final boolean capsule) {
            this.config.capsule = capsule;
            return this;
        }

        public Builder setCapsuleButtonStyle(final DCUniMPCapsuleButtonStyle style) {
            this.config.capsuleButtonStyle = style;
            return this;
        }

        public Builder setMenuDefFontSize(final String size) {
            this.config.menuDefFontSize = size;
            return this;
        }

        public Builder setMenuDefFontColor(final String color) {
            this.config.menuDefFontColor = color;
            return this;
        }

        public Builder setMenuDefFontWeight(final String weight) {
            this.config.menuDefFontWeight = weight;
            return this;
        }

        public Builder setMenuActionSheetItems(final List<MenuActionSheetItem> items) {
            this.config.menuActionSheetItems = items;
            return this;
        }

        public Builder setEnableBackground(final boolean enable) {
            this.config.enableBackground = enable;
            return this;
        }

        public Builder setUniMPFromRecents(final boolean fromRecents) {
            this.config.uniMPFromRecents = fromRecents;
            return this;
        }

        public DCSDKInitConfig build() {
            return this.config;
        }
    }
}
