/*
 * This activity shows the result of a passed code check. That result arrives as a serialized
 * NCodeAuthResult in the "ncodeAuth" extra, and on first creation the activity sends the check
 * record to a web service on a background call. onCreate fills the message views and builds a key
 * map from the result, the device's Build fields and the app key. It then calls newThread with
 * THREAD_INSERT_HISTORY, which doThread matches in order to post that map. onResume rewrites the
 * extension rows and the serial number line each time the screen returns. The three link handlers
 * store a page code in nextPageCode and call doPostExcute, which opens a web page for that code.
 */
package com.galvalia.c2v.common.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvalia.c2v.common.constants.COMMConstants;
import com.galvalia.c2v.common.constants.CommonEnum;
import com.galvalia.c2v.common.core.BaseActivity;
import com.galvalia.c2v.common.dto.NCodeAuthResult;
import com.galvalia.c2v.common.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import jp.co.talnolor.c2v.CID19020NACN.R;

/**
 * 8桁リモートN-CODE：2次元正規コード検品OK画面
 * 
 */
public class NCodeProofActivity extends BaseActivity {

    // 証文
    private TextView proofText;
    // 最終認証日時
    private TextView lastHistoryTimeTxt;
    // 認証試行回数
    private TextView authTimes;
    // 最終認証エリア
    private LinearLayout lastHistoryArea;
    // 最大認証エリア
    private LinearLayout maxAuthArea;
    // 最大認証回数
    private TextView maxAuthTxt;
    // 次画面コード
    private String nextPageCode = "";
    
    // 画面情報
    private NCodeAuthResult authDto;
    
    // スレッド
    private final int THREAD_INSERT_HISTORY = 0;

    /*
     * Activityの作成
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout id is handed to the base class before super.onCreate, and findViews runs only
        // after it, so the lookups happen once the base setup with this layout is done.
        setLayoutId(R.layout.ncode_proof);
        super.onCreate(savedInstanceState);
        findViews();

        // タイトル設定
        setTitleBarText(getString(R.string.proof_title));
        
        // Barcode読み取り画面から情報を取得する。
        authDto = (NCodeAuthResult) getIntent().getExtras().getSerializable("ncodeAuth");
        
        // When the extra holds no result, no text is set and no record is sent, so the screen
        // keeps the layout's default texts.
        if (authDto != null) {
            // 証文
            if (StringUtil.isNotEmpty(authDto.getProofMsg())) {
                // The server marks line breaks as "#n#", and each one becomes a newline. For
                // example, "OK#n#Genuine" shows as two lines. replaceAll reads the pattern as a
                // regex, but "#n#" has no special characters, so it matches literally. A null or
                // empty message leaves the view unchanged.
                proofText.setText(authDto.getProofMsg().replaceAll("#n#", "\n"));
            }
            // Uses the same "#n#" to newline rule as the proof message, and the max-times message
            // below follows it too.
            if (StringUtil.isNotEmpty(authDto.getHistoryMsg())) {
                // 最終認証日時
                lastHistoryTimeTxt.setText(authDto.getHistoryMsg().replaceAll("#n#", "\n"));
            }
            // 最大認証回数
            if (StringUtil.isNotEmpty(authDto.getMaxtimesMsg())) {
                maxAuthTxt.setText(authDto.getMaxtimesMsg().replaceAll("#n#", "\n")); 
            }
            
         // インサートを起動する。
            if (savedInstanceState == null) {
                // The insert runs only when savedInstanceState is null, that is on a fresh start.
                // After a rotation or a restore the bundle is non-null, so the same check is not
                // posted a second time.
                Map<String, Object> keyMap = new HashMap<String, Object>();
                // The keys are the field names the service call receives, and several differ from
                // the getter names: imeiCode goes out as deviceId, qrCode as twoDBarCode, itemCode
                // as productCode, snNoCheckFlg as serialNoCheckFlg and snNo as serialNo. Renaming
                // a key changes the request.
                keyMap.put("customerCode", authDto.getCustomerCode());
                keyMap.put("deviceId", authDto.getImeiCode());
                keyMap.put("twoDBarCode", authDto.getQrCode());
                keyMap.put("genuineCode", authDto.getGenuineCode());
                keyMap.put("authResult", authDto.getAuthResult());
                keyMap.put("authTime", authDto.getAuthTime());
                keyMap.put("deviceType", authDto.getDeviceType());
                keyMap.put("ngMailFlag", authDto.getNgMailFlag());
                keyMap.put("overMaxTimesMailFlag", authDto.getOverMaxTimesMailFlag());
                keyMap.put("multiPhoneMailFlag", authDto.getMultiPhoneMailFlag());
                keyMap.put("longitude", authDto.getLongitude());
                keyMap.put("latitude", authDto.getLatitude());
                keyMap.put("productCode", authDto.getItemCode());
                keyMap.put("serialNoCheckFlg", authDto.getSnNoCheckFlg());
                keyMap.put("serialNo", authDto.getSnNo());
                keyMap.put("authType", authDto.getAuthType());
                keyMap.put("reasonType", authDto.getReasonType());
                
                // OS情報取得できる項目追加
                keyMap.put("osVersion", android.os.Build.VERSION.RELEASE);
                // These values are read from android.os.Build on the device at call time rather
                // than from the result object. platformInfo is a fixed literal.
                keyMap.put("makerName", android.os.Build.MANUFACTURER);
                keyMap.put("modelName", android.os.Build.MODEL);
                keyMap.put("platformInfo", "Android");

                // アプリ情報取得できる項目追加
                keyMap.put("appKey", getResources().getString(R.string.appKey_CID19020NACN));

                // 拡張項目、追加します。
                keyMap.put("extension1", this.authDto.getExtension1());
                // All ten extension values are sent as they are, null or empty included, unlike
                // onResume, which replaces missing values with "" for display.
                keyMap.put("extension2", this.authDto.getExtension2());
                keyMap.put("extension3", this.authDto.getExtension3());
                keyMap.put("extension4", this.authDto.getExtension4());
                keyMap.put("extension5", this.authDto.getExtension5());
                keyMap.put("extension6", this.authDto.getExtension6());
                keyMap.put("extension7", this.authDto.getExtension7());
                keyMap.put("extension8", this.authDto.getExtension8());
                keyMap.put("extension9", this.authDto.getExtension9());
                keyMap.put("extension10", this.authDto.getExtension10());
                // 認証結果を登録する
                newThread(THREAD_INSERT_HISTORY, keyMap, true);
            }
        }
    }

    @Override
    protected void findViews() {
        // Only these five views are cached as fields. The extension rows and the serial number
        // view are looked up again in every onResume.
        lastHistoryTimeTxt = (TextView) findViewById(R.id.lastHistoryTimeTxt);
        lastHistoryArea = (LinearLayout) findViewById(R.id.lastHistoryArea);
        maxAuthArea = (LinearLayout) findViewById(R.id.maxAuthArea);
        proofText = (TextView) findViewById(R.id.proofText);
        maxAuthTxt = (TextView) findViewById(R.id.maxAuthTxt);
    }

    /**
     * 「読み取り」ボタン押下処理。
     * 
     * @param view
     */
    public void scanOnClick(View view) {
        // 画面アクセスログ
        recordPageVisit(CommonEnum.PAGE_INFO.BARCODE_PAGE.getCode());
        // 遷移
        dropToNextController(COMMConstants.TARGETACTIVITY_URL_NCODE, "barcodeFlg", "1");
    }

    /**
     * doThread is chosen by callNo. Only THREAD_INSERT_HISTORY triggers a request, any other
     * number does nothing, and the same map object passed in is returned in both cases.
     */
    @Override
    public Map<String, Object> doThread(Map<String, Object> arg, int callNo) {
        Map<String, Object> map = arg;
        switch (callNo) {
        case THREAD_INSERT_HISTORY:
            // The call passes the service path, the operation name and the key map built in
            // onCreate.
            getWebServiceData("/C2V_WS/TagAuthOpenWebService/", "insertNCodeAuthOpenResult", map);
            break;
        default:
            break;
        }
        return map;    
    }

    /**
     * 「オプションメッセージ第1リンク」ボタン押下処理
     *
     * @param view
     */
    public void urlOneOnClick(View view) {
        // 次画面コード
        nextPageCode = CommonEnum.PAGE_INFO.URL_ONE_PAGE.getCode();
        // リンク先を開く
        doPostExcute();
    }

    /**
     * 「オプションメッセージ第2リンク」ボタン押下処理
     *
     * @param view
     */
    public void urlTwoOnClick(View view) {
        // 次画面コード
        nextPageCode = CommonEnum.PAGE_INFO.URL_TWO_PAGE.getCode();
        // リンク先を開く
        doPostExcute();
    }

    /**
     * 「オプションメッセージ第3リンク」ボタン押下処理
     *
     * @param view
     */
    public void urlThreeOnClick(View view) {
        // 次画面コード
        nextPageCode = CommonEnum.PAGE_INFO.URL_THREE_PAGE.getCode();
        // リンク先を開く
        doPostExcute();
    }

    /**
     * The three link handlers call this directly after setting nextPageCode, so the branch taken
     * depends on the most recently pressed link.
     */
    @Override
    protected void doPostExcute() {
        
        // nextPageCode starts as "", so a call before any link press opens nothing. A code that
        // matches none of the three page codes also falls through without action.
        if (StringUtil.isNotEmpty(nextPageCode)) {
            if (StringUtil.isEqual(nextPageCode, CommonEnum.PAGE_INFO.URL_ONE_PAGE.getCode())) {
                // Each branch builds an ACTION_VIEW intent for a fixed web address, which lets the
                // system pick an app that can display it. startActivity throws
                // ActivityNotFoundException when no app handles the intent.
                String uidUrl = "http://www.baidu.com";
                Uri melong = Uri.parse(uidUrl);
                Intent returnIt = new Intent(Intent.ACTION_VIEW, melong);
                startActivity(returnIt);
                // overridePendingTransition has to follow startActivity so the slide-in and
                // slide-out animations apply to that transition.
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            } else if (StringUtil.isEqual(nextPageCode, CommonEnum.PAGE_INFO.URL_TWO_PAGE.getCode())) {
                String uidUrl = "http://www.baidu.com";
                Uri melong = Uri.parse(uidUrl);
                Intent returnIt = new Intent(Intent.ACTION_VIEW, melong);
                startActivity(returnIt);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            } else if (StringUtil.isEqual(nextPageCode, CommonEnum.PAGE_INFO.URL_THREE_PAGE.getCode())) {
                String uidUrl = "http://www.baidu.com";
                Uri melong = Uri.parse(uidUrl);
                Intent returnIt = new Intent(Intent.ACTION_VIEW, melong);
                startActivity(returnIt);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        }
    }
    
    /* （非 Javadoc）
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        // Without the "ncodeAuth" extra there are no rows or serial number to show.
        if (this.authDto == null) {
            // super.onResume still has to run on this early path, because Activity throws
            // SuperNotCalledException when an override skips it.
            super.onResume();
            return;
        }
        // 拡張項目１－10
        if (!"".equals(this.authDto.getExtensionName1()) && this.authDto.getExtensionName1() != null) {
            // A row is filled only when its name is neither null nor empty. The "".equals form is
            // null-safe because it is called on the literal. Rows without a name keep the layout's
            // text. The same rule repeats for rows 2 to 10, each with its own view id and getters.
            TextView extension1Tv = (TextView) findViewById(R.id.extensionName1);
            String extension1 = "";
            // A null or empty value falls back to "", so the row never shows the word "null".
            if (!"".equals(this.authDto.getExtension1()) && this.authDto.getExtension1() != null) {
                extension1 = this.authDto.getExtension1();
            }
            // The row text is the name, then the extension_colon resource, then the value. For
            // example, name "Lot" with value null gives "Lot", then the colon resource, then
            // nothing.
            extension1Tv.setText(this.authDto.getExtensionName1()
                    + getResources().getString(R.string.extension_colon) + extension1);
        }
        // Row 2 follows the same name check and value fallback as row 1.
        if (!"".equals(this.authDto.getExtensionName2()) && this.authDto.getExtensionName2() != null) {
            TextView extension2Tv = (TextView) findViewById(R.id.extensionName2);
            String extension2 = "";
            if (!"".equals(this.authDto.getExtension2()) && this.authDto.getExtension2() != null) {
                extension2 = this.authDto.getExtension2();
            }
            extension2Tv.setText(this.authDto.getExtensionName2()
                    + getResources().getString(R.string.extension_colon) + extension2);
        }
        if (!"".equals(this.authDto.getExtensionName3()) && this.authDto.getExtensionName3() != null) {
            TextView extension3Tv = (TextView) findViewById(R.id.extensionName3);
            String extension3 = "";
            if (!"".equals(this.authDto.getExtension3()) && this.authDto.getExtension3() != null) {
                extension3 = this.authDto.getExtension3();
            }
            extension3Tv.setText(this.authDto.getExtensionName3()
                    + getResources().getString(R.string.extension_colon) + extension3);
        }
        if (!"".equals(this.authDto.getExtensionName4()) && this.authDto.getExtensionName4() != null) {
            TextView extension4Tv = (TextView) findViewById(R.id.extensionName4);
            String extension4 = "";
            if (!"".equals(this.authDto.getExtension4()) && this.authDto.getExtension4() != null) {
                extension4 = this.authDto.getExtension4();
            }
            extension4Tv.setText(this.authDto.getExtensionName4()
                    + getResources().getString(R.string.extension_colon) + extension4);
        }
        if (!"".equals(this.authDto.getExtensionName5()) && this.authDto.getExtensionName5() != null) {
            TextView extension5Tv = (TextView) findViewById(R.id.extensionName5);
            String extension5 = "";
            if (!"".equals(this.authDto.getExtension5()) && this.authDto.getExtension5() != null) {
                extension5 = this.authDto.getExtension5();
            }
            extension5Tv.setText(this.authDto.getExtensionName5()
                    + getResources().getString(R.string.extension_colon) + extension5);
        }
        if (!"".equals(this.authDto.getExtensionName6()) && this.authDto.getExtensionName6() != null) {
            TextView extension6Tv = (TextView) findViewById(R.id.extensionName6);
            String extension6 = "";
            if (!"".equals(this.authDto.getExtension6()) && this.authDto.getExtension6() != null) {
                extension6 = this.authDto.getExtension6();
            }
            extension6Tv.setText(this.authDto.getExtensionName6()
                    + getResources().getString(R.string.extension_colon) + extension6);
        }
        if (!"".equals(this.authDto.getExtensionName7()) && this.authDto.getExtensionName7() != null) {
            TextView extension7Tv = (TextView) findViewById(R.id.extensionName7);
            String extension7 = "";
            if (!"".equals(this.authDto.getExtension7()) && this.authDto.getExtension7() != null) {
                extension7 = this.authDto.getExtension7();
            }
            extension7Tv.setText(this.authDto.getExtensionName7()
                    + getResources().getString(R.string.extension_colon) + extension7);
        }
        if (!"".equals(this.authDto.getExtensionName8()) && this.authDto.getExtensionName8() != null) {
            TextView extension8Tv = (TextView) findViewById(R.id.extensionName8);
            String extension8 = "";
            if (!"".equals(this.authDto.getExtension8()) && this.authDto.getExtension8() != null) {
                extension8 = this.authDto.getExtension8();
            }
            extension8Tv.setText(this.authDto.getExtensionName8()
                    + getResources().getString(R.string.extension_colon) + extension8);
        }
        if (!"".equals(this.authDto.getExtensionName9()) && this.authDto.getExtensionName9() != null) {
            TextView extension9Tv = (TextView) findViewById(R.id.extensionName9);
            String extension9 = "";
            if (!"".equals(this.authDto.getExtension9()) && this.authDto.getExtension9() != null) {
                extension9 = this.authDto.getExtension9();
            }
            extension9Tv.setText(this.authDto.getExtensionName9()
                    + getResources().getString(R.string.extension_colon) + extension9);
        }
        // Row 10 is the last extension row. Since all ten are rewritten on every resume, coming
        // back to the screen gives the same texts.
        if (!"".equals(this.authDto.getExtensionName10()) && this.authDto.getExtensionName10() != null) {
            TextView extension10Tv = (TextView) findViewById(R.id.extensionName10);
            String extension10 = "";
            if (!"".equals(this.authDto.getExtension10()) && this.authDto.getExtension10() != null) {
                extension10 = this.authDto.getExtension10();
            }
            extension10Tv.setText(this.authDto.getExtensionName10()
                    + getResources().getString(R.string.extension_colon) + extension10);
        }
        // シリアっNO
        String snnoGamen = getResources().getString(R.string.snNoGamen_null);
        // The serial number line starts from the snNoGamen_null resource and is replaced only by a
        // non-empty value.
        TextView snnoGamenTv = (TextView) findViewById(R.id.snnoGamen);
        // Any check flag other than "0", null included, shows snNo. A flag of "0" shows snNoInput
        // instead. For example, flag "1" with snNo "A123" shows "A123", while flag "0" with an
        // empty snNoInput keeps the default resource text.
        if (!"0".equals(this.authDto.getSnNoCheckFlg())) {
            // 入力チェックありの場合、SNnoを取得する。
            if (!"".equals(this.authDto.getSnNo()) && this.authDto.getSnNo() != null) {
                snnoGamen = this.authDto.getSnNo();
            }
        } else {
            // 入力チェックなしの場合、入力したSNnoを使う。
            if (!"".equals(this.authDto.getSnNoInput()) && this.authDto.getSnNoInput() != null) {
                snnoGamen = this.authDto.getSnNoInput();
            }
        }
        // The snNoGamen_instructions resource is placed before the chosen serial number.
        snnoGamenTv.setText(getResources().getString(R.string.snNoGamen_instructions) + snnoGamen);
        // On this path super.onResume runs last, after every text has been set.
        super.onResume();
    }
}
