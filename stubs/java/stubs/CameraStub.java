/*
 * Stand-in for the phone's camera (a device; README, "Stand-ins"): a Robolectric shadow of android.hardware.Camera,
 * registered in src/test/resources/robolectric.properties, that remembers the camera the app opened. show() holds
 * a printed code in front of it: the code drawn with ZXing's writer into an NV21 frame of the preview size, handed
 * to the app's preview callback as a camera would.
 */
package stubs;

import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowCamera;

import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

@Implements(Camera.class)
public class CameraStub extends ShadowCamera {

    private static Camera opened;

    @Implementation
    protected static Camera open() {
        opened = ShadowCamera.open();
        return opened;
    }

    @Implementation
    protected static Camera open(int cameraId) {
        opened = ShadowCamera.open(cameraId);
        return opened;
    }

    @Resetter
    public static void forget() {
        opened = null;
    }

    /** Puts this code in front of the camera (null: a frame with no code in it). */
    public static void show(String text, BarcodeFormat format) throws WriterException {
        Camera.Size size = opened.getParameters().getPreviewSize();
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 0xFF);
        Arrays.fill(frame, size.width * size.height, frame.length, (byte) 0x80);
        if (text != null) {
            int width = format == BarcodeFormat.QR_CODE ? size.height * 3 / 4 : size.width * 3 / 4;
            int height = format == BarcodeFormat.QR_CODE ? width : size.height / 3;
            BitMatrix code = new MultiFormatWriter().encode(text, format, width, height);
            int left = (size.width - code.getWidth()) / 2;
            int top = (size.height - code.getHeight()) / 2;
            for (int y = 0; y < code.getHeight(); y++) {
                for (int x = 0; x < code.getWidth(); x++) {
                    if (code.get(x, y)) {
                        frame[(top + y) * size.width + left + x] = 0;
                    }
                }
            }
        }
        shadowOf(opened).invokePreviewCallback(frame);
    }
}
