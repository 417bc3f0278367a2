package com.mw.nice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.mw.nice.service.GoMsgPushService;

import io.wecloud.message.ClientService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.PushMessage;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void pushMessageOpensMain() {
        Application app = RuntimeEnvironment.getApplication();
        PushMessage message = new PushMessage();
        message.title = "New wallpapers";
        Intent intent = new Intent(app, GoMsgPushService.class).putExtra(ClientService.EXTRA_MESSAGE, message);
        Robolectric.buildService(GoMsgPushService.class, intent).create().startCommand(0, 1);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, opened.getFlags());
    }
}
