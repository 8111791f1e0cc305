/*
 * Base class for the Robolectric tests. Before each test it starts ApiServer on a free port and
 * points HostService at it through the garvaza.host property, then stops the server afterwards.
 * The helpers drive the app as a user would: starting activities, clicking views, reading toasts,
 * logging in, and feeding CaptureActivity a built camera frame. waitFor is how background requests
 * are allowed to finish, since their results arrive on the main looper.
 */
package com.garvaza.cruise;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;

import com.garvaza.cruise.fragment.LoginIn;
import com.garvaza.mercheat.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zxing.activity.CaptureActivity;

import java.util.Arrays;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.ApiServer;

/** Starts the API stand-in for each test and points the app at it; shared steps of the tests. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected ApiServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port. The trailing slash matters because HostService
        // appends the method name directly to the host.
        server = ApiServer.start(0);
        System.setProperty("garvaza.host", "http://127.0.0.1:" + server.getPort() + "/");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    protected static void waitFor(Callable<Boolean> done) throws Exception {
        // Polls every 10 ms and idles the main looper between checks, so posted results such as
        // onPostExecute get to run. The final idle flushes work posted just before the condition
        // held, which is why waitFor(() -> true) simply idles once.
        for (long end = System.currentTimeMillis() + 10000; !done.call(); Thread.sleep(10)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next activity that the given one starts, waited for. */
    protected static Intent next(final Activity activity) throws Exception {
        // A one-element array is used because the anonymous Callable can only write through a
        // final reference. getNextStartedActivity removes the intent it returns, so successive
        // calls yield successive activities.
        final Intent[] found = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return (found[0] = shadowOf(activity).getNextStartedActivity()) != null;
            }
        });
        return found[0];
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Logs the store owner in through LoginIn; returns the intent it hands on (MainActivity). */
    protected static Intent login() throws Exception {
        final LoginIn login = start(LoginIn.class, null);
        ((EditText) login.findViewById(R.id.username)).setText("13800138000");
        // The code field is filled asynchronously after the get-code request, so the test waits
        // for it before pressing login.
        click(login, R.id.btnGetCode);
        final EditText code = (EditText) login.findViewById(R.id.txCode);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return code.length() > 0;
            }
        });
        click(login, R.id.btnLogin);
        Intent main = next(login);
        assertNotNull(main);
        return main;
    }

    protected static View view(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /** Shows CaptureActivity's camera a 640x480 NV21 preview frame holding a QR code of the text. */
    protected static void scan(CaptureActivity capture, String text) throws Exception {
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) org.robolectric.shadow.api.Shadow
                .extract((SurfaceView) capture.findViewById(R.id.preview_view))).getFakeSurfaceHolder();
        // The callbacks are copied to an array so that surfaceCreated, which opens the camera, can
        // run even if a callback changes the list.
        for (SurfaceHolder.Callback callback : holder.getCallbacks().toArray(new SurfaceHolder.Callback[0])) {
            callback.surfaceCreated(holder);
        }
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        // NV21 layout: a 640*480 = 307200-byte luminance plane followed by half as many chroma
        // bytes, 460800 in all, and 128 leaves the chroma neutral. The 300x300 code is centred at
        // (640-300)/2 = 170 and (480-300)/2 = 90, so it covers x 170..469 and y 90..389.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < 480; y++) {
            for (int x = 0; x < 640; x++) {
                boolean black = x >= 170 && x < 470 && y >= 90 && y < 390 && qr.get(x - 170, y - 90);
                frame[y * 640 + x] = black ? 0 : (byte) 255;
            }
        }
        // Reads the activity's private camera field and fires its preview callback, which runs
        // onPreviewFrame with this frame.
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        shadowOf(camera).invokePreviewCallback(frame);
    }
}
