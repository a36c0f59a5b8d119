/*
 * The real uni mini-program SDK launches the applet's own screens, but openUniMP in this stub
 * starts nothing. It returns an OpenedUniMP that only keeps a running flag and the events sent to
 * it.
 */
package io.dcloud.feature.sdk;

import android.content.Context;

import io.dcloud.feature.sdk.Interface.IDCUniMPPreInitCallback;
import io.dcloud.feature.sdk.Interface.IUniMP;
import io.dcloud.feature.unimp.DCUniMPJSCallback;
import io.dcloud.feature.unimp.config.UniMPOpenConfiguration;
import io.dcloud.feature.unimp.config.UniMPReleaseConfiguration;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;

/**
 * Stand-in for the uni mini-program SDK, a runtime that can't be had here. It releases .wgt files
 * into the run path and reads their manifest.json for real; an opened applet is only a handle, and
 * the callbacks that the applet and its user would fire are kept in public fields for the host.
 */
public class DCUniMPSDK {
    private static final DCUniMPSDK INSTANCE = new DCUniMPSDK();

    public Context context;
    public DCSDKInitConfig config;
    public CloseCallBack closeCallBack;
    public EventCallBack eventCallBack;
    public MenuButtonClickCallBack menuButtonClickCallBack;

    public static DCUniMPSDK getInstance() {
        return INSTANCE;
    }

    public void initialize(final Context context, final DCSDKInitConfig config, final IDCUniMPPreInitCallback callback) {
        this.context = context;
        this.config = config;
        callback.onInitFinished(true);
    }

    public boolean isInitialize() {
        return this.config != null;
    }

    public void setUniMPOnCloseCallBack(final CloseCallBack callBack) {
        this.closeCallBack = callBack;
    }

    public void setOnUniMPEventCallBack(final EventCallBack callBack) {
        this.eventCallBack = callBack;
    }

    public void setDefMenuButtonClickCallBack(final MenuButtonClickCallBack callBack) {
        this.menuButtonClickCallBack = callBack;
    }

    public String getAppBasePath(final Context context) {
        return context.getFilesDir().getPath() + "/apps/";
    }

    /** Unzips the .wgt into the appid's www folder: code 1, or -1 with the reason. */
    public void releaseWgtToRunPath(final String appid, final UniMPReleaseConfiguration config, final ReleaseCallBack callBack) {
        final File www = this.wwwOf(appid);
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(config.wgtPath))) {
            ZipEntry entry = zip.getNextEntry();
            if (entry == null) {
                throw new IOException("not a zip: " + config.wgtPath);
            }
            for (; entry != null; entry = zip.getNextEntry()) {
                final File target = new File(www, entry.getName());
                if (!entry.isDirectory()) {
                    target.getParentFile().mkdirs();
                    Files.copy(zip, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            }
        } catch (final IOException e) {
            callBack.onCallBack(-1, e.toString());
            return;
        }
        callBack.onCallBack(1, www.getPath());
    }

    public boolean isExistsApp(final String appid) {
        return this.wwwOf(appid).isDirectory();
    }

    /** name and code of the released manifest.json's version; null when not released. */
    public JSONObject getAppVersionInfo(final String appid) throws Exception {
        final File manifest = new File(this.wwwOf(appid), "manifest.json");
        if (!manifest.isFile()) {
            return null;
        }
        final JSONObject version = new JSONObject(new String(Files.readAllBytes(manifest.toPath()), StandardCharsets.UTF_8)).getJSONObject("version");
        return new JSONObject().put("name", version.get("name")).put("code", version.get("code"));
    }

    public IUniMP openUniMP(final Context context, final String appid, final UniMPOpenConfiguration config) throws Exception {
        if (!this.isInitialize()) {
            throw new IllegalStateException("SDK not initialized");
        }
        if (!this.isExistsApp(appid)) {
            throw new IllegalArgumentException("not released: " + appid);
        }
        return new OpenedUniMP(appid, config);
    }

    private File wwwOf(final String appid) {
        return new File(this.getAppBasePath(this.context), appid + "/www");
    }

    public interface CloseCallBack {
        void onClose(String appid);
    }

    public interface EventCallBack {
        void onUniMPEventReceive(String appid, String event, Object data, DCUniMPJSCallback callback);
    }

    public interface MenuButtonClickCallBack {
        void onClick(String appid, String menuId);
    }

    public interface ReleaseCallBack {
        void onCallBack(int code, Object pArgs);
    }

    /** An opened applet; the events sent to it are kept in {@link #events}. */
    public class OpenedUniMP implements IUniMP {
        public final String appid;
        public final UniMPOpenConfiguration config;
        public final List<Object[]> events = new ArrayList<>();
        public boolean running = true;

        OpenedUniMP(final String appid, final UniMPOpenConfiguration config) {
            this.appid = appid;
            this.config = config;
        }

        @Override
        public String getAppid() {
            return this.appid;
        }

        @Override
        public String getCurrentPageUrl() {
            return this.config.redirectPath == null ? "" : this.config.redirectPath;
        }

        /** Moving an applet between foreground and background needs the init config's background mode. */
        @Override
        public boolean showUniMP() {
            return this.running && DCUniMPSDK.this.config.enableBackground;
        }

        @Override
        public boolean hideUniMP() {
            return this.running && DCUniMPSDK.this.config.enableBackground;
        }

        @Override
        public boolean sendUniMPEvent(final String event, final Object data) {
            // In this stub the event is only stored in events, while the real SDK delivers it to
            // the running applet.
            if (this.running) {
                this.events.add(new Object[] {event, data});
            }
            return this.running;
        }

        @Override
        public boolean closeUniMP() {
            this.running = false;
            if (DCUniMPSDK.this.closeCallBack != null) {
                DCUniMPSDK.this.closeCallBack.onClose(this.appid);
            }
            return true;
        }
    }
}
