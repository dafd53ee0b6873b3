/*
 * Runs a camera preview and decodes frames with one zxing reader until a frame yields a code, then
 * stops decoding and hands the text to newThread. doThread adds location and the time-zone offset
 * before calling the service, or builds a local result when a forced update is pending. handlePost
 * reads the JSON result and picks the next screen. The camera is opened in onResume and released
 * in onPause.
 */
package com.galvalia.common.zxing;

import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.galvalia.c2v.authlib.constant.AuthEnum;
import com.galvalia.c2v.authlib.dto.AuthResultOpenDto;
import com.galvalia.c2v.authlib.util.JSONUtils;
import com.galvalia.c2v.authlib.util.LocationUtil;
import com.galvalia.c2v.authlib.util.PreferencesUtils;
import com.galvalia.c2v.common.constants.COMMConstants;
import com.galvalia.c2v.common.constants.CommonEnum;
import com.galvalia.c2v.common.constants.WSConstants;
import com.galvalia.c2v.common.core.BaseActivity;
import com.galvalia.c2v.common.core.Global;
import com.galvalia.c2v.common.core.UpdateManager;
import com.galvalia.c2v.common.util.StringUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Arrays;
import java.util.Calendar;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import jp.co.talnolor.c2v.CID19020NACN.R;

/**
 * 扫码页面: decodes the camera's preview frames (QR code, CODE_128) and checks the first code found with the
 * authentication service.
 */
public class CaptureActivity extends BaseActivity implements Camera.PreviewCallback, SurfaceHolder.Callback {

	/**
	 * Request code passed to newThread and back into doThread and handlePost; the code here does
	 * not branch on it.
	 */
	private final int THREAD_NCODE_AUTH = 0;

	private Camera camera;
	private SurfaceHolder holder;
	/**
	 * Set to false on the first decoded code so that frames already queued are ignored.
	 */
	private boolean scanning = true;
	private final MultiFormatReader reader = new MultiFormatReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setLayoutId(R.layout.capture);
		super.onCreate(savedInstanceState);
		setTitleBarText(getString(R.string.scan));
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.POSSIBLE_FORMATS, Arrays.asList(BarcodeFormat.QR_CODE, BarcodeFormat.CODE_128));
		reader.setHints(hints);
		holder = ((SurfaceView) findViewById(R.id.preview)).getHolder();
		holder.addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
			toastShow(getString(R.string.EXCEPTION));
		}
	}

	@Override
	protected void onPause() {
		// 释放相机
		if (camera != null) {
			// The callback is cleared before stopping and releasing, so no frame arrives for a
			// released camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		super.onPause();
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		try {
			if (camera != null) {
				// Covers a surface created after onResume opened the camera, binding the preview
				// to the surface once it exists.
				camera.setPreviewDisplay(surfaceHolder);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (!scanning) {
			return;
		}
		Camera.Size size = camera.getParameters().getPreviewSize();
		Result result;
		try {
			result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
					new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false))));
		} catch (ReaderException e) {
			// 没有找到码，继续扫描
			return;
		} finally {
			// reset runs after success and failure alike, clearing the reader's state before the
			// next frame.
			reader.reset();
		}
		scanning = false;
		// Removing the callback stops further frames, so only this first code is sent for
		// checking.
		camera.setPreviewCallback(null);
		Map<String, Object> map = new HashMap<String, Object>();
		// The format is compared by name. A CODE_128 result goes under genuineCode and any other
		// format, which here means a QR code, under twoDBarCode, each with its own auth type code.
		if (StringUtil.isEqual(COMMConstants.BARCODE_TYPE_CODE_128, result.getBarcodeFormat().toString())) {
			map.put("genuineCode", result.getText());
			map.put("authType", AuthEnum.AUTH_TYPE.GENUINE_CODE.getCode());
		} else {
			map.put("twoDBarCode", result.getText());
			map.put("authType", AuthEnum.AUTH_TYPE.QR_CODE.getCode());
		}
		newThread(THREAD_NCODE_AUTH, map, true);
	}

	@Override
	public Map<String, Object> doThread(Map<String, Object> argData, int requestCode) {
		Map<String, Object> resultMap = new HashMap<String, Object>();
		// 强制更新时不认证
		if (getVersionInfo() == 1 && StringUtil.isEqual(Global.forceUpdate, COMMConstants.FORCEUPDATE)) {
			// Instead of calling the service, a success result carrying only versionInfo is
			// serialized as data, so handlePost takes its forced-update branch.
			AuthResultOpenDto authResult = new AuthResultOpenDto();
			authResult.setResult(CommonEnum.WEBSERVICE_RESULT.SUCCESS.getCode());
			authResult.setVersionInfo(Global.forceUpdate);
			resultMap.put("data", JSONUtils.bean2json(authResult));
			return resultMap;
		}
		// Location values are merged into the request, and the same map supplies the longitude and
		// latitude copied into resultMap below.
		argData.putAll(new LocationUtil(getApplicationContext()).getLocationInfo(System.currentTimeMillis()));
		// The device's offset from UTC in milliseconds at this moment, daylight saving included;
		// for UTC+8 it is 28800000.
		argData.put("timeZoneRowOffset", TimeZone.getDefault().getOffset(Calendar.getInstance().getTimeInMillis()));
		resultMap.put("data", getWebServiceData(WSConstants.WEB_SERVICE_AUTH, WSConstants.WEB_SERVICE_NCODESERVICE, argData));
		resultMap.put("longitude", argData.get("longitude"));
		resultMap.put("latitude", argData.get("latitude"));
		resultMap.put("authType", argData.get("authType"));
		return resultMap;
	}

	@Override
	public void handlePost(int requestCode, Map<String, Object> resultMap) {
		Map<String, Object> ret = JSONUtils.getMap(StringUtil.nvl(resultMap.get("data")));
		// When the data cannot be turned into a map, only the error toast is shown.
		if (ret == null) {
			toastShow(getString(R.string.AUTH_EXCEPTION));
		} else if (!StringUtil.isEmpty(StringUtil.nvl(ret.get("versionInfo")))) {
			// 强制更新
			new UpdateManager(this, PreferencesUtils.getString(this, "imeiCode")).showforceNoticeDialog();
			Global.forceUpdate = COMMConstants.FORCEUPDATE_NOT;
		} else {
			// 1 is passed as the default, so a result that falls back to it cannot meet the 0
			// required below.
			int result = StringUtil.formatInt(ret.get("result"), 1);
			// 需要输入系列号的正品先到系列号输入画面
			if (result == 0 && StringUtil.isEqual(AuthEnum.AUTH_RESULT.SUCCESS.getCode(), StringUtil.nvl(ret.get("authResult")))
					&& StringUtil.isEqual("0", StringUtil.nvl(ret.get("serialNoCheckFlg")))) {
				// The result is converted and passed under "ncodeAuth"; every other outcome goes
				// to handleNCodeResult with the raw map and resultMap.
				dropToNextController(COMMConstants.TARGETACTIVITY_SNNO, "ncodeAuth", toNCodeAuthResult(ret, resultMap), false);
			} else {
				handleNCodeResult(result, ret, resultMap);
			}
		}
	}
}
