/*
 * Home screen of the app: it applies the saved language, sets up storage permissions, and on first
 * start records the device identifier or otherwise resumes the authentication flow the user
 * picked. Each button handler stores a page code in nextPageCode and calls doPostExcute, which
 * opens an in-app screen through dropToNextController or an external page through an ACTION_VIEW
 * intent. The NFC and NCODE choices set isNfcAuthority or isQRAuthority and may ask for
 * permissions first; doAgreeNext reads those flags to pick where to go. Back handling shares
 * isExit and hasTask with a TimerTask scheduled on tExit.
 */
package com.galvalia.c2v.common.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.galvalia.c2v.authlib.util.MD5;
import com.galvalia.c2v.authlib.util.PreferencesUtils;
import com.galvalia.c2v.common.constants.COMMConstants;
import com.galvalia.c2v.common.constants.CommonEnum;
import com.galvalia.c2v.common.core.BaseActivity;
import com.galvalia.c2v.common.util.ApplicationEx;
import com.galvalia.c2v.common.util.PhoneInfoUtil;
import com.galvalia.c2v.common.util.StringUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.talnolor.c2v.CID19020NACN.R;

/**
 * The Class MainActivity.
 *
 */
public class MainActivity extends BaseActivity {

    /** The has task. */
    private boolean hasTask = false;
    /** The is exit. */
    private boolean isExit = false;
    /** Phone device information **/
    PhoneInfoUtil phoneInfo = null;

    /**
     * Single timer behind the two-press exit; onDestroy cancels it so its background thread stops
     * with the activity.
     */
    Timer tExit = new Timer();
    /**
     * next page code
     */
    private String nextPageCode = "";

    /**
     * Parameters for reading the phone information
     **/
    private HashMap<String, Object> map;
    /**
     * imeiCode
     */
    private String imeiCode;

    /**
     * is NFC Authentication or NCODE Authentication selected
     */
    private boolean isNfcAuthority;

    /**
     * Set only by the NCODE branch of doPostExcute, which also clears isNfcAuthority (the NFC
     * branch does the reverse), so at most one of the two flags is true and doAgreeNext can route
     * on them without repeating the first-start work.
     */
    private boolean isQRAuthority;

    /**
     * The theme and the language read from the "lang" preference are applied before
     * super.onCreate, with the device locale as the fallback when no language has been saved.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppBaseTheme);
        String lang = PreferencesUtils.getString(this, "lang", getLanguageStr(Locale.getDefault()));
        switchLanguage(lang);
        setLayoutId(R.layout.main);
        super.onCreate(savedInstanceState);
        setTitleBarText(getString(R.string.main_title));
        map = new HashMap<String, Object>();
        // PhoneInfoUtil receives the application context under the IMEI key, not an IMEI value;
        // the identifier it finds comes back later under PARAM_KEY_RIMEI.
        map.put(COMMConstants.PARAM_KEY_IMEI, getApplicationContext());
        isQRAuthority = false;
        isNfcAuthority = false;
        isShowSetting = true;
        isClosed = true;
        initalizePermissons();
        // On Android 6.0 (M) and above, a true checkPemission() starts the permission request for
        // the list just built; in every other case start-up continues directly in doAgreeNext.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkPemission()) {
            startRequestPermission();
        } else {
            doAgreeNext();
        }

    }

    @Override
    public void doAgreeNext() {
        // The work below runs only when checkPemission() is false on M and above, or always below
        // M; super.doAgreeNext is called in every case.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !checkPemission() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M)) {
            nextPageCode = "";
            // With neither authority flag set, this is the first start: checkAuthority(1) runs
            // only when checkNet() reports a network, and the device identifier is saved under the
            // "imeiCode" preference. If getResulMap returns null, nothing is saved and the earlier
            // preference value stays.
            if (!isQRAuthority && !isNfcAuthority) {
                //check network state
                if (checkNet()) {
                    checkAuthority(1);
                }

                //New acquisition phone device information
                phoneInfo = new PhoneInfoUtil(map);
                HashMap<String, Object> result = phoneInfo.getResulMap();
                if (result != null) {
                    // get phone imeiCode
                    imeiCode = (String) result.get(COMMConstants.PARAM_KEY_RIMEI);
                    PreferencesUtils.putString(this, "imeiCode", imeiCode);
                }

            } else if (isQRAuthority) {
                // go to NCODE Authentication
                dropToNextController(COMMConstants.TARGETACTIVITY_URL_NCODE);
            } else if (isNfcAuthority) {
                // go to NFC Authentication
                dropToNextController(COMMConstants.TARGETACTIVITY_NFC_START);
            }
        }
        super.doAgreeNext();
    }

    /**
     * Start-up needs only the two storage permissions; clearing first replaces whatever list the
     * base class already holds.
     */
    @SuppressLint("InlinedApi")
    private void initalizePermissons() {
        permissions.clear();
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Override
    protected void onStart() {
        Log.i("C2V=============", "onStart");
        super.onStart();
    }

    @Override
    protected void onRestart() {
        Log.i("C2V=============", "onRestart");
        super.onRestart();
    }

    @Override
    protected void onPause() {
        Log.i("C2V=============", "onPause");
        super.onPause();
    }

    @Override
    protected void onStop() {
        Log.i("C2V=============", "onStop");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        Log.i("C2V=============", "onDestroy");
        tExit.cancel();

        super.onDestroy();
    }

    @Override
    public void onResume() {
        Log.i("C2V=============", "onResume");
        super.onResume();
        // Coming back to the screen resets the back-press state, so the next back press shows the
        // hint again instead of exiting.
        isExit = false;
        hasTask = false;
    }

    /**
     * First press shows a hint, a second press within two seconds exits the app.
     */
    @Override
    public void onBackPressed() {
        if (!isExit) {
            isExit = true;
            Toast.makeText(this, R.string.exit_txt,
                    Toast.LENGTH_LONG).show();
            // The timer is armed once per hint; its task clears isExit after two seconds.
            if (!hasTask)
                tExit.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        isExit = false;
                        hasTask = false;
                    }
                }, 2000);
        } else {
            // A second press while isExit is still true exits at once through ApplicationEx,
            // without waiting for the timer.
            ApplicationEx.getInstance().exit();
        }
    }


    /**
     * method : NFC authentication on-click action
     * @param view
     */
    public void calcChkClick(View view) {
        // Each click handler only records a page code; the routing lives in doPostExcute, so a new
        // button also needs a matching branch there.
        nextPageCode = CommonEnum.PAGE_INFO.NFC_PAGE.getCode();
        doPostExcute();
    }

    /**
     * method : NCODE authentication on-click action
     * @param view
     */
    public void ncodeOnClick(View view) {
        nextPageCode = CommonEnum.PAGE_INFO.NCODE_PAGE.getCode();
        doPostExcute();
    }

    /**
     * method : serial number check on-click action
     * @param view
     */
    public void uidOnClick(View view) {
        nextPageCode = CommonEnum.PAGE_INFO.UID_PAGE.getCode();
        doPostExcute();
    }

    /**
     * method : setting on-click action
     * @param view
     */
    public void settingClick(View view) {
        nextPageCode = CommonEnum.PAGE_INFO.SETTING_PAGE.getCode();
        doPostExcute();
    }

    /**
     * method : link 1 on-click action
     * @param view
     */
    public void urlOneOnClick(View view) {
        nextPageCode = CommonEnum.PAGE_INFO.URL_ONE_PAGE.getCode();
        doPostExcute();
    }


    /**
     * method : link 2 on-click action
     * @param view
     */
    public void urlTwoOnClick(View view) {
        nextPageCode = CommonEnum.PAGE_INFO.URL_TWO_PAGE.getCode();
        doPostExcute();
    }

    /**
     * method : link 3 on-click action
     * @param view
     */
    public void urlThreeOnClick(View view) {
        nextPageCode = CommonEnum.PAGE_INFO.URL_THREE_PAGE.getCode();
        doPostExcute();
    }

    /**
     * Opens the page selected by nextPageCode.
     */
    @Override
    protected void doPostExcute() {
        // An empty code does nothing. The NFC and NCODE branches first set the authority flags and
        // the permission list, so when a permission request is started, doAgreeNext can later pick
        // the same destination from those flags.
        if (StringUtil.isNotEmpty(nextPageCode)) {
            if (StringUtil.isEqual(nextPageCode, CommonEnum.PAGE_INFO.NFC_PAGE.getCode())) {
                //go to nfc authority
                isNfcAuthority = true;
                isQRAuthority = false;
                isShowSetting = true;
                isClosed = false;
                permissions.clear();
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkPemission()) {
                    startRequestPermission();
                } else {
                    dropToNextController(COMMConstants.TARGETACTIVITY_NFC_START);
                }
            } else if (StringUtil.isEqual(nextPageCode, CommonEnum.PAGE_INFO.NCODE_PAGE.getCode())) {
                // go to ncode authority
                isNfcAuthority = false;
                isQRAuthority = true;
                isShowSetting = true;
                isClosed = false;
                permissions.clear();
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                // NCODE also needs the camera, so its list holds three permissions, against two
                // for NFC.
                permissions.add(Manifest.permission.CAMERA);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkPemission()) {
                    startRequestPermission();
                } else {
                    dropToNextController(COMMConstants.TARGETACTIVITY_URL_NCODE);
                }
            } else if (StringUtil.isEqual(nextPageCode, CommonEnum.PAGE_INFO.SETTING_PAGE.getCode())) {
                // go to setting page
                dropToNextController(COMMConstants.TARGETACTIVITY_SETTING);
            } else if (StringUtil.isEqual(nextPageCode, CommonEnum.PAGE_INFO.UID_PAGE.getCode())) {
                // go to the check sn initialization page in website
                String lang = PreferencesUtils.getString(getApplicationContext(), "Language", getLanguageStr(Locale.getDefault()));
                // Maps the "Language" preference to the page's language parameter: "en", which is
                // Locale.ENGLISH.toString(), gives "EN"; a value isChinese accepts gives "ZH_CN";
                // anything else gives "JA_JP". This key differs from the "lang" key read in
                // onCreate.
                String language;
                if (lang.equals(Locale.ENGLISH.toString())) {
                    language = "EN";
                } else if (isChinese(lang)) {
                    language = "ZH_CN";
                } else {
                    language = "JA_JP";
                }
                String customerCode = "CID19020NACN";
                // The customer code goes into the query string as its MD5 hash, not in plain form.
                customerCode = MD5.getMD5(customerCode);
                String uidUrl = "https://auth-service.example/admin/staticresource/checksninit?language=" + language + "&customerCode=" + customerCode;
                Uri melong = Uri.parse(uidUrl);
                Intent returnIt = new Intent(Intent.ACTION_VIEW, melong);
                startActivity(returnIt);
                // Each external link uses the same slide transition as the in-app screens.
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

            } else if (StringUtil.isEqual(nextPageCode, CommonEnum.PAGE_INFO.URL_ONE_PAGE.getCode())) {
                // Link 1 is a fixed address, while links 2 and 3 come from string resources and so
                // can differ per locale.
                String uidUrl = "https://brand-site.example/v.html";
                Uri melong = Uri.parse(uidUrl);
                Intent returnIt = new Intent(Intent.ACTION_VIEW, melong);
                startActivity(returnIt);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            } else if (StringUtil.isEqual(nextPageCode, CommonEnum.PAGE_INFO.URL_TWO_PAGE.getCode())) {
                String uidUrl = getResources().getString(R.string.main_link2_url);
                Uri melong = Uri.parse(uidUrl);
                Intent returnIt = new Intent(Intent.ACTION_VIEW, melong);
                startActivity(returnIt);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            } else if (StringUtil.isEqual(nextPageCode, CommonEnum.PAGE_INFO.URL_THREE_PAGE.getCode())) {
                String uidUrl = getResources().getString(R.string.main_link3_url);
                Uri melong = Uri.parse(uidUrl);
                Intent returnIt = new Intent(Intent.ACTION_VIEW, melong);
                startActivity(returnIt);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }

        }
    }


}
