package com.torvavel.cdservice;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.torvavel.cdservice.http.service.LianDongService;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import cn.lanbebex.anychat.AnychatService;
import cn.lanbebex.utils.PrefsUtil;
import cn.lanbebex.utils.ServerConfig;
import cn.lanbebex.web.WebService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The intercom service logs its account in through mcServlet, keeps a push connection with
 * heartbeats, and a door machine's pushed call and a door open run through its receivers. Nothing
 * in the app starts the intercom (see the README), so the test starts its services with the
 * intercom account stored, as the intercom's missing entry would.
 */
public class IntercomTest extends AppTestBase {

    static final String STAFF = "860000000000101";
    static final String DOOR = "DM0001";

    private ServiceController<AnychatService> intercom;

    @After
    public void stopIntercom() throws Exception {
        if (intercom != null) {
            intercom.destroy();
        }
        backend.intercom.stopPush();
    }

    @Test
    public void doorMachineCallsAndOpensThroughThePushServer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        backend.intercom.startPush(55579);
        ServerConfig.serverAddress = "127.0.0.1";
        ServerConfig.webAddress = "127.0.0.1:" + backend.port();
        PrefsUtil.putString(context, "username", STAFF);
        PrefsUtil.putString(context, "password", "ld101101");
        Robolectric.buildService(LianDongService.class).create();
        intercom = Robolectric.buildService(AnychatService.class).create().startCommand(0, 1);
        await(() -> backend.intercom.isOnline(STAFF));

        // The alarm the service set sends a heartbeat on the push connection.
        shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation.send();
        await(() -> backend.intercom.heartbeats(STAFF) > 0);

        try (Socket door = new Socket("127.0.0.1", 55579)) {
            Writer out = new OutputStreamWriter(door.getOutputStream(), StandardCharsets.UTF_8);
            BufferedReader in = new BufferedReader(new InputStreamReader(door.getInputStream(), StandardCharsets.UTF_8));
            out.write("@{\"type\":\"LOGIN\",\"imei\":\"" + DOOR + "\",\"password\":\"dm0001\"}");
            out.write("@{\"type\":\"CALL\",\"imei\":\"" + DOOR + "\",\"aimId\":\"" + STAFF + "\",\"tokenCode\":\"tk201\"}");
            out.flush();
            assertTrue(in.readLine().contains("connect"));
            assertTrue(in.readLine().contains("SUCCEED"));
            // The pushed call makes the service take the call up with the video server it names.
            await(() -> WebService.getInstance().isCalling());

            context.sendBroadcast(new Intent("org.load.anychat.needlogin").putExtra("msg", "NEED_OPEN_LOCK")
                    .putExtra("id", DOOR).putExtra("type", 1).putExtra("callId", 7));
            await(() -> "开门操作成功!".equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(in.readLine().contains("\"aimId\":\"" + DOOR + "\""));
        }

        // A door machine that is not online is refused with the service's message.
        context.sendBroadcast(new Intent("org.load.anychat.needlogin").putExtra("msg", "NEED_OPEN_LOCK")
                .putExtra("id", "DM0009").putExtra("type", 1).putExtra("callId", 8));
        await(() -> "该门禁机器不在线".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, backend.intercom.received.stream().filter(m -> m.get("type").getAsString().equals("CALL")).count());
    }
}
