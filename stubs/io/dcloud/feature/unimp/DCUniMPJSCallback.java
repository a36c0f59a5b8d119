package io.dcloud.feature.unimp;

/** Stand-in for the uni mini-program SDK's reply handle that comes with an applet's event. */
public class DCUniMPJSCallback {
}
