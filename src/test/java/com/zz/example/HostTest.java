package com.zz.example;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.zz.standin.StandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.function.BooleanSupplier;

/** Starts the stand-in server and the example host for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTest {
    protected StandInServer server;
    protected ActivityController<GameActivity> controller;
    protected GameActivity host;

    @Before
    public void startHost() throws Exception {
        server = StandInServer.start();
        server.forgetReceived();
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        host = controller.get();
    }

    @After
    public void closeHost() {
        if (!host.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    /** The next screen the host started for a result. */
    protected ShadowActivity.IntentForResult started() {
        ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        assertNotNull(request);
        return request;
    }

    /** Hands that screen's reply back to the host, as the other app would. */
    protected void reply(ShadowActivity.IntentForResult request, int resultCode, Intent data) {
        shadowOf(host).receiveResult(request.intent, resultCode, data);
    }

    /** Waits until the stand-in server has received on path a JSON body whose key holds value. */
    protected JSONObject received(String path, String key, Object value) throws InterruptedException {
        JSONObject[] found = new JSONObject[1];
        await(() -> {
            for (JSONObject body : server.received(path)) {
                if (String.valueOf(value).equals(body.opt(key) + "")) {
                    found[0] = body;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Runs the main looper until done holds, as the game's main thread would. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
