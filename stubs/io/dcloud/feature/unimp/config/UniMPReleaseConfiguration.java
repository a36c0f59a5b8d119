package io.dcloud.feature.unimp.config;

/** Stand-in for the uni mini-program SDK's release options. */
public class UniMPReleaseConfiguration {
    public String wgtPath;
}
