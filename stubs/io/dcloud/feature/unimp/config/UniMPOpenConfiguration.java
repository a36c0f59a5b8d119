package io.dcloud.feature.unimp.config;

import org.json.JSONObject;

/** Stand-in for the uni mini-program SDK's open options. */
public class UniMPOpenConfiguration {
    public String redirectPath;
    public JSONObject extraData;
}
