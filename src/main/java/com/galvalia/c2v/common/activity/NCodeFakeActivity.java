/*
 * Shows the message and serial-number line carried in the NCodeAuthResult extra "ncodeAuth" and,
 * on first creation only, sends the whole result as a history record to a web service. onCreate
 * builds a map of the result fields plus device and app details and passes it to newThread with
 * THREAD_INSERT_HISTORY; doThread, keyed on that request code, posts the map to
 * insertNCodeAuthOpenResult. The three link buttons store a page code that doPostExcute turns into
 * an ACTION_VIEW intent.
 */
package com.galvalia.c2v.common.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galvalia.c2v.common.constants.CommonEnum;
import com.galvalia.c2v.common.core.BaseActivity;
import com.galvalia.c2v.common.dto.NCodeAuthResult;
import com.galvalia.c2v.common.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import jp.co.talnolor.c2v.CID19020NACN.R;

/**
 * The Class NCodeFakeActivity.
 *
 */
public class NCodeFakeActivity extends BaseActivity {
    /**
     * ncodeproofText
     */
    private TextView ncodeproofText;
    /**
     * next page code
     */
    private String nextPageCode = "";
    /**
     * THREAD_INSERT_HISTORY
     */
    private final int THREAD_INSERT_HISTORY = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setLayoutId(R.layout.ncode_fake);
        super.onCreate(savedInstanceState);
        // Views are looked up before the extras are read, because the message and serial-number
        // lines write into them.
        findViews();
        setTitleBarText(getString(R.string.proof_title));
        Bundle bundle = getIntent().getExtras();
        NCodeAuthResult authDto = (NCodeAuthResult) bundle.getSerializable("ncodeAuth");
        if (authDto != null) {
            if (StringUtil.isNotEmpty(authDto.getNgMsg())) {
                // Each "#n#" marker in the message becomes a real line break.
                ncodeproofText.setText(authDto.getNgMsg().replaceAll("#n#", "\n"));
            }
            // Only flag "0" touches the serial-number view. It shows the entered serial after
            // the instruction text, or hides the view when nothing was entered. Views do not keep
            // this state, so a recreated activity sets it again.
            if ("0".equals(authDto.getSnNoCheckFlg())) {
                TextView ncodeSnNoGamen = (TextView) findViewById(R.id.ncodeSnNoGamen);
                if (!"".equals(authDto.getSnNoInput()) && authDto.getSnNoInput() != null) {
                    ncodeSnNoGamen.setText(getString(R.string.snNoGamen_instructions)+authDto.getSnNoInput());
                } else {
                    ncodeSnNoGamen.setVisibility(View.INVISIBLE);
                }
            }
            // Guarded by savedInstanceState == null so that a recreated activity, for example
            // after rotation, does not post the same history record a second time.
            if (savedInstanceState == null) {
                Map<String, Object> map = new HashMap<String, Object>();
                // Here the customer code is sent in plain form, unlike the MD5 hash MainActivity
                // puts into its link.
                map.put("customerCode", "CID19020NACN");
                map.put("deviceId", authDto.getImeiCode());
                if (StringUtil.isEmpty(authDto.getQrCode())) {
                    // An empty QR code is replaced by a fixed default before sending, and the
                    // replacement is also written back into authDto.
                    authDto.setQrCode("https://brand-site.example/v.html?");
                }
                map.put("twoDBarCode", authDto.getQrCode());
                map.put("genuineCode", authDto.getGenuineCode());
                map.put("authResult", authDto.getAuthResult());
                map.put("authTime", authDto.getAuthTime());
                map.put("deviceType", authDto.getDeviceType());
                map.put("ngMailFlag", authDto.getNgMailFlag());
                map.put("overMaxTimesMailFlag", authDto.getOverMaxTimesMailFlag());
                map.put("multiPhoneMailFlag", authDto.getMultiPhoneMailFlag());
                map.put("longitude", authDto.getLongitude());
                map.put("latitude", authDto.getLatitude());
                map.put("productCode", authDto.getItemCode());
                map.put("serialNoCheckFlg", authDto.getSnNoCheckFlg());
                map.put("serialNo", authDto.getSnNo());
                map.put("serialNoInput", authDto.getSnNoInput());
                map.put("authType", authDto.getAuthType());
                map.put("reasonType", authDto.getReasonType());
                // The OS version, maker and model are read from android.os.Build when the record
                // is built, not taken from the result object.
                map.put("osVersion", android.os.Build.VERSION.RELEASE);
                map.put("makerName", android.os.Build.MANUFACTURER);
                map.put("modelName", android.os.Build.MODEL);
                map.put("platformInfo", "Android");
                map.put("appKey", getResources().getString(R.string.appKey_CID19020NACN));
                newThread(THREAD_INSERT_HISTORY, map, true);
            }

        }

    }


    @Override
    protected void findViews() {
        ncodeproofText = (TextView) findViewById(R.id.ncodeproofText);
    }

    /**
     * Custom thread implementation
     *
     * @param argData     thread parameter
     * @param requestCode thread id
     * @return resultMap
     */
    @Override
    public Map<String, Object> doThread(Map<String, Object> argData, int requestCode) {
        // requestCode chooses the call, and any code other than THREAD_INSERT_HISTORY does
        // nothing. The method returns the map it was given; the value of getWebServiceData is not
        // placed in it.
        switch (requestCode) {
            case THREAD_INSERT_HISTORY:
                getWebServiceData("/C2V_WS/TagAuthOpenWebService/", "insertNCodeAuthOpenResult", argData);
                break;
            default:
                break;
        }
        return argData;
    }

    /**
     * link 1 on-click action
     *
     * @param view
     */
    public void urlOneOnClick(View view) {
        // As in MainActivity, each handler only records a page code for doPostExcute to act on.
        nextPageCode = CommonEnum.PAGE_INFO.URL_ONE_PAGE.getCode();
        doPostExcute();
    }


    /**
     * link 2 on-click action
     *
     * @param view
     */
    public void urlTwoOnClick(View view) {
        nextPageCode = CommonEnum.PAGE_INFO.URL_TWO_PAGE.getCode();
        doPostExcute();
    }

    /**
     * link 3 on-click action
     *
     * @param view
     */
    public void urlThreeOnClick(View view) {
        nextPageCode = CommonEnum.PAGE_INFO.URL_THREE_PAGE.getCode();
        doPostExcute();
    }

    /**
     * Opens the link selected by nextPageCode.
     */
    @Override
    protected void doPostExcute() {
        // Each known link code opens its address in an external viewer with the slide transition;
        // an empty or unknown code does nothing.
        if (StringUtil.isNotEmpty(nextPageCode)) {
            if (StringUtil.isEqual(nextPageCode, CommonEnum.PAGE_INFO.URL_ONE_PAGE.getCode())) {
                String uidUrl = "http://www.360.com";
                Uri melong = Uri.parse(uidUrl);
                Intent returnIt = new Intent(Intent.ACTION_VIEW, melong);
                startActivity(returnIt);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            } else if (StringUtil.isEqual(nextPageCode, CommonEnum.PAGE_INFO.URL_TWO_PAGE.getCode())) {
                String uidUrl = "http://www.360.com";
                Uri melong = Uri.parse(uidUrl);
                Intent returnIt = new Intent(Intent.ACTION_VIEW, melong);
                startActivity(returnIt);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            } else if (StringUtil.isEqual(nextPageCode, CommonEnum.PAGE_INFO.URL_THREE_PAGE.getCode())) {
                String uidUrl = "http://www.360.com";
                Uri melong = Uri.parse(uidUrl);
                Intent returnIt = new Intent(Intent.ACTION_VIEW, melong);
                startActivity(returnIt);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }

        }
    }
}
