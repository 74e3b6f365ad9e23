/*
 * Drives the push path from end to end in Robolectric. Each test fills a GCM-style extras bundle,
 * broadcasts it as a GCM RECEIVE intent, runs the GCMNotificationIntentService that the receiver
 * started, and inspects the posted notification. Before each test a loopback JDK HttpServer
 * starts, serving the same small PNG at every path for the icon and picture URLs, and it stops
 * after each test. The cases are: the isCostom flag opening the app; a .png picture push linking
 * to play_link; a .gif URL giving a custom layout; and no message posting nothing.
 */
package selvirix.xrayclothscanner.gcm_notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

import selvirix.xrayclothscanner.BackActivity;
import selvirix.xrayclothscanner.R;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    /**
     * One application object is shared by the broadcast, the started-service record and the
     * notification manager.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit creates a new instance for each test method, so extras from one test never carry into
     * the next.
     */
    private final Bundle push = new Bundle();
    private HttpServer images;

    @Before
    public void serveImages() throws IOException {
        // A 3x2 PNG at every path, as application/octet-stream: the JDK's URL.getContent decodes image/png itself.
        final ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Blank 3x2 image; the tests later check for width 3 to prove a bitmap was downloaded from
        // this server.
        ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", png);
        // Port 0 lets the system choose a free port, read back below, so runs do not collide; the
        // server listens only on loopback.
        images = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        images.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
                // The exact length is sent before the body, so the response is written in one
                // piece, not chunked.
                exchange.sendResponseHeaders(200, png.size());
                png.writeTo(exchange.getResponseBody());
                exchange.close();
            }
        });
        images.start();
        String base = "http://localhost:" + images.getAddress().getPort() + "/";
        push.putString("icon", base + "icon");
        // The icon URL has no extension but this one ends in .png; the third test rewrites it to
        // .gif and then expects the custom-view notification.
        push.putString("image_url", base + "picture.png");
        push.putString("app_name", "Other App");
        // For pushes without the isCostom flag, the tests expect app_name as the title and
        // play_link as the tap target.
        push.putString("play_link", "market://details?id=other.app");
    }

    @After
    public void stopImages() {
        // stop(0) closes at once without waiting for open exchanges, so the port is freed before
        // the next test.
        images.stop(0);
    }

    /** Sends the push as GCM does, runs the service that the receiver started, and returns what it showed. */
    private Notification receive() {
        // Sent as an ordered broadcast; a null permission means receivers need none.
        app.sendOrderedBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtras(push), null);
        // Robolectric delivers broadcasts on the main looper, so idle() runs the receiver before
        // the started service is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GCMNotificationIntentService.class.getName(), started.getComponent().getClassName());
        // The receiver must hold a wake lock while the service is pending, and the check after
        // handleIntent expects the service to release it.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        // handleIntent runs the service's work on this thread, so the image downloads finish
        // before it returns.
        Robolectric.buildIntentService(GCMNotificationIntentService.class, started).create().handleIntent();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        NotificationManager manager = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        // Returns null, not an exception, when nothing was posted, as the no-message case needs;
        // otherwise it returns the first active notification.
        return manager.getActiveNotifications().length == 0 ? null
                : manager.getActiveNotifications()[0].getNotification();
    }

    @Test
    public void customPushOpensTheApp() {
        // The string "true" under the isCostom key selects the notification that opens the app
        // instead of play_link.
        push.putString("isCostom", "true");
        push.putString("message", "New scan modes");
        Notification notification = receive();

        // This kind of push takes its title from the app's own name, not from the app_name extra.
        assertEquals(app.getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("New scan modes", notification.extras.getString(Notification.EXTRA_TEXT));
        // Matching EXTRA_BIG_TEXT shows the message also sits in the big-text expanded style.
        assertEquals("New scan modes", notification.extras.getString(Notification.EXTRA_BIG_TEXT));
        // getSavedIntent shows what tapping would start: BackActivity, with fromNotification set
        // to true.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(BackActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("fromNotification", false));
    }

    @Test
    public void imagePushShowsTheFetchedIconAndPicture() {
        push.putString("message", "Try our new app");
        Notification notification = receive();

        assertEquals("Other App", notification.extras.getString(Notification.EXTRA_TITLE));
        // Width 3 matches the served PNG for both the large icon and the big picture, so each was
        // fetched and decoded.
        assertEquals(3, notification.getLargeIcon().getBitmap().getWidth());
        assertEquals(3, ((Bitmap) notification.extras.getParcelable(Notification.EXTRA_PICTURE)).getWidth());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // With no isCostom flag, a tap opens the play_link URI through ACTION_VIEW.
        assertEquals("market://details?id=other.app", open.getDataString());
    }

    @Test
    public void otherPushShowsTheCustomViewAndNoMessageShowsNothing() {
        // Only the extension changes and the server still returns the same PNG, so the choice of
        // style is expected to depend on the URL alone.
        push.putString("image_url", push.getString("image_url").replace(".png", ".gif"));
        // No message extra is set yet, so nothing may be posted.
        assertNull(receive());

        push.putString("message", "Try our new app");
        Notification notification = receive();
        // apply inflates the RemoteViews under a throwaway parent so that its text views can be
        // read.
        View view = notification.contentView.apply(app, new FrameLayout(app));
        assertEquals("Other App", ((TextView) view.findViewById(R.id.title)).getText().toString());
        assertEquals("Try our new app", ((TextView) view.findViewById(R.id.text)).getText().toString());
        assertEquals("market://details?id=other.app",
                shadowOf(notification.contentIntent).getSavedIntent().getDataString());
    }
}
