/*
 * Feeds hand-made camera frames to ScanQRCodeActivity and checks the verdict shown in the latest
 * dialog. An unpaid order is refused and scanning goes on. A paid order finishes the scanner and
 * opens PaySuccessActivity with the order's details. Codes outside the detection window or of
 * another format produce no dialog, and each refused code shows the server's own message. scan
 * paints an NV21 frame and pushes it through the shadow camera's preview callback, hud reads the
 * latest dialog's text, and refusal runs a fresh scanner on one code.
 */
package cn.ralsavik.needit.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;

import cn.ralsavik.needit.AppTestSupport;
import cn.ralsavik.needit.R;
import cn.ralsavik.needit.activity.MainActivity;
import cn.ralsavik.needit.activity.PaySuccessActivity;
import cn.ralsavik.needit.activity.ScanQRCodeActivity;
import cn.ralsavik.needit.stubserver.StubServer;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ScanQRCodeTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void merchantScansPaidOrderFromMyTabAndSeesReceipt() throws Exception {
		AppTestSupport.login("13800000002", "654321");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.button4).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View scanRow = main.findViewById(R.id.scan_qr_layout);
		// The scan row must be visible to the merchant account logged in above.
		assertEquals(View.VISIBLE, scanRow.getVisibility());
		scanRow.performClick();
		Intent toScan = shadowOf(main).getNextStartedActivity();
		assertEquals(ScanQRCodeActivity.class.getName(), toScan.getComponent().getClassName());
		ScanQRCodeActivity scan = Robolectric.buildActivity(ScanQRCodeActivity.class, toScan).setup().get();
		// Runs the main-looper work left by setup before any frame is fed.
		shadowOf(Looper.getMainLooper()).idle();

		Dialog loginHud = ShadowDialog.getLatestDialog();
		scan(scan, null, 0);
		// A frame with no code opens no dialog, so the latest dialog is still the login one.
		assertSame(loginHud, ShadowDialog.getLatestDialog());

		// unpaid order: refused, scanning goes on
		scan(scan, qr("2025120110000003", 200), 220);
		AppTestSupport.waitFor(() -> hud().equals("订单未支付"));
		// The refusal leaves the scanner running.
		assertFalse(scan.isFinishing());

		scan(scan, qr("2025120110000002", 200), 220);
		AppTestSupport.waitFor(scan::isFinishing);
		assertEquals("交易成功~", hud());
		Intent receipt = shadowOf(scan).getNextStartedActivity();
		assertEquals(PaySuccessActivity.class.getName(), receipt.getComponent().getClassName());
		// The total extra is the float 36.0, and the receipt shows it as 36.0元.
		assertEquals(36.0f, receipt.getFloatExtra("total", 0), 0);
		PaySuccessActivity paid = Robolectric.buildActivity(PaySuccessActivity.class, receipt).setup().get();
		String shown = AppTestSupport.describe(paid.getWindow().getDecorView());
		// The receipt shows the customer's phone and name, not those of the merchant who scanned.
		for (String s : new String[] {"13800000001", "张三", "拿铁两杯", "2025120110000002", "36.0元"}) {
			assertTrue(shown, shown.contains(s));
		}
	}

	@Test
	public void onlyQrCodesInsideTheDetectRectAreRead() throws Exception {
		AppTestSupport.login("13800000002", "654321");
		// The dialog is captured before the scanner starts, so any dialog a frame opens would
		// differ from it.
		Dialog loginHud = ShadowDialog.getLatestDialog();
		ScanQRCodeActivity scan = Robolectric.buildActivity(ScanQRCodeActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// the 240dp window maps to frame x 156..482: a QR at x 10..130 is outside it
		scan(scan, qr("2025120110000002", 120), 10);
		// a bar code inside it is not of the formats set
		scan(scan, new Code128Writer().encode("2025120110000002", BarcodeFormat.CODE_128, 300, 100), 170);
		// Neither frame above produced a dialog.
		assertSame(loginHud, ShadowDialog.getLatestDialog());
		// The scanner line is still visible, so scanning never stopped.
		assertEquals(View.VISIBLE, scan.findViewById(R.id.scanner_line).getVisibility());
		// The same 120 px code at x 260 to 380 lies inside 156 to 482, so it is read.
		scan(scan, qr("2025120110000002", 120), 260);
		AppTestSupport.waitFor(() -> hud().equals("交易成功~"));
		// Scanning the order again after it succeeded is refused as already verified.
		assertEquals("订单已验证过", refusal("2025120110000002"));
	}

	@Test
	public void refusedCodesShowTheServersMessage() throws Exception {
		// a customer cannot settle, even a paid order
		AppTestSupport.login("13800000001", "123456");
		assertEquals("只有商家可以验证订单", refusal("2025120110000002"));
		AppTestSupport.login("13800000002", "654321");
		// 9999 matches no order. Order ...001 was verified in the seed data, so the server rejects
		// it as already verified.
		assertEquals("订单不存在", refusal("9999"));
		assertEquals("订单已验证过", refusal("2025120110000001"));
	}

	private String refusal(String code) throws Exception {
		ScanQRCodeActivity scan = Robolectric.buildActivity(ScanQRCodeActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		scan(scan, qr(code, 200), 220);
		// Once the hud leaves the processing text, whatever it shows is the result.
		AppTestSupport.waitFor(() -> !hud().equals("正在处理..."));
		assertFalse(scan.isFinishing());
		return hud();
	}

	private static String hud() {
		return AppTestSupport.describe(ShadowDialog.getLatestDialog().getWindow().getDecorView());
	}

	private static BitMatrix qr(String code, int size) throws Exception {
		return new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, size, size);
	}

	/** Feeds the camera one 640x480 NV21 frame: white, with the code (if any) at left, centred in height. */
	private static void scan(ScanQRCodeActivity activity, BitMatrix code, int left) {
		// 640×480 luma bytes plus half as many interleaved chroma bytes gives 307200 + 153600 =
		// 460800 bytes.
		byte[] frame = new byte[640 * 480 * 3 / 2];
		// Luma 255 makes every pixel white.
		Arrays.fill(frame, 0, 640 * 480, (byte) 255);
		// Chroma 128 is neutral, so the frame has no colour.
		Arrays.fill(frame, 640 * 480, frame.length, (byte) 128);
		for (int y = 0; code != null && y < code.getHeight(); y++) {
			for (int x = 0; x < code.getWidth(); x++) {
				if (code.get(x, y)) {
					// Only the luma plane is painted. For a 200 px code the top row is (480 − 200)
					// / 2 = 140, so module (x, y) lands at (140 + y) × 640 + left + x. left plus
					// the width must stay within 640, or pixels spill onto the next row.
					frame[((480 - code.getHeight()) / 2 + y) * 640 + left + x] = 0;
				}
			}
		}
		// scanView and camera are read by reflection, so these strings must match the private
		// field names.
		Object view = ReflectionHelpers.getField(activity, "scanView");
		Camera camera = ReflectionHelpers.getField(view, "camera");
		// The frame goes to the preview callback registered on the camera, just as a real preview
		// frame would.
		shadowOf(camera).invokePreviewCallback(frame);
	}
}
