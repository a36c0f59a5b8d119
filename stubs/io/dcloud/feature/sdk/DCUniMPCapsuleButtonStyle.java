package io.dcloud.feature.sdk;

/** Stand-in for the uni mini-program SDK's capsule button colours. */
public class DCUniMPCapsuleButtonStyle {
    public String textColor;
    public String borderColor;
    public String highlightColor;
    public String backgroundColor;

    public void setTextColor(final String textColor) {
        this.textColor = textColor;
    }

    public void setBorderColor(final String borderColor) {
        this.borderColor = borderColor;
    }

    public void setHighlightColor(final String highlightColor) {
        this.highlightColor = highlightColor;
    }

    public void setBackgroundColor(final String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }
}
