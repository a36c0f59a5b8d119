/*
 * Tests the uni-app module that HostExample.createModule builds, checking how its JS methods drive
 * GDTAction. Each test calls methods by name through HostExample.jsCall and checks two records:
 * the payloads the module handed to the shared JsReply, in call order, and the messages logged
 * under the tag "GDTAction", read back from Robolectric's ShadowLog.
 */
package com.jallavel.snplugin.gdt;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.renlavo.huabaobao.HostExample;

import io.dcloud.feature.uniapp.common.UniModule;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SnUniGDTModuleTest {
    /**
     * Map equality compares entries only, so any Map the module passes with code 0 and msg
     * "success" matches, whatever its class.
     */
    private static final Map<String, Object> SUCCESS = Map.of("code", 0, "msg", "success");
    private UniModule module;
    private final HostExample.JsReply reply = new HostExample.JsReply();

    @Before
    public void setUp() throws Exception {
        this.module = HostExample.createModule(RuntimeEnvironment.getApplication());
    }

    /**
     * Keeps only the message text, in log order, so assertions compare plain strings such as "init
     * 1100 k1".
     */
    private static List<String> gdt() {
        return ShadowLog.getLogsForTag("GDTAction").stream().map(item -> item.msg).collect(Collectors.toList());
    }

    private void init(final String json) throws Exception {
        HostExample.jsCall(this.module, "init", JSONObject.parseObject(json), this.reply);
    }

    @Test
    public void initStartsGdtWithTheNewOrTheOlderNames() throws Exception {
        this.init("{\"userActionSetId\":\"1100\",\"appSecretKey\":\"k1\",\"keyid\":\"9\",\"secretKey\":\"s9\"}");
        // The empty userActionSetId counts as absent, so the older keyid and secretKey are used
        // and the log reads "init 1200 k2"; in the call above the newer names win over keyid 9.
        this.init("{\"userActionSetId\":\"\",\"keyid\":\"1200\",\"secretKey\":\"k2\"}");
        assertEquals(List.of(SUCCESS, SUCCESS), this.reply.data);
        assertEquals(List.of("init 1100 k1", "init 1200 k2"), gdt());
    }

    @Test
    public void initPassesTheChannelAndItsId() throws Exception {
        this.init("{\"userActionSetId\":\"1100\",\"appSecretKey\":\"k1\",\"channel\":1,\"channelId\":\"c1\"}");
        // channel 1 comes out as CHANNEL_TENCENT, the ChannelType constant at ordinal 1, followed
        // by the channelId.
        assertEquals(List.of("init 1100 k1 CHANNEL_TENCENT c1"), gdt());
    }

    @Test
    public void initRejectsAMissingIdOrKey() throws Exception {
        this.init("{\"appSecretKey\":\"k1\"}");
        this.init("{\"keyid\":\"1100\"}");
        // Neither rejected call reaches GDTAction: without an id the error is "keyid is null", and
        // without a key it is "secretKey is null".
        assertEquals(List.of(Map.of("code", -1, "msg", "keyid is null"), Map.of("code", -1, "msg", "secretKey is null")), this.reply.data);
        assertEquals(List.of(), gdt());
    }

    @Test
    public void setUserUniqueIdReachesGdt() throws Exception {
        HostExample.jsCall(this.module, "setUserUniqueId", "user-1");
        assertEquals(List.of("setUserUniqueId user-1"), gdt());
    }

    @Test
    public void logActionSendsTheParamsOrTheBareActionAndRejectsAnEmptyType() throws Exception {
        HostExample.jsCall(this.module, "logAction", "PURCHASE", JSONObject.parseObject("{\"value\":6}"), this.reply);
        HostExample.jsCall(this.module, "logAction", "START", new JSONObject(), this.reply);
        HostExample.jsCall(this.module, "logAction", "", new JSONObject(), this.reply);
        assertEquals(List.of(SUCCESS, SUCCESS, Map.of("code", -1, "msg", "actionType is null")), this.reply.data);
        // Non-empty params are passed along as JSON. An empty object selects the one-argument
        // logAction, so nothing follows the type, and an empty type stops before GDTAction.
        assertEquals(List.of("logAction PURCHASE {\"value\":6}", "logAction START"), gdt());
    }
}
