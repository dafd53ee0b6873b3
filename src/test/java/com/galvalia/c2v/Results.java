package com.galvalia.c2v;

import android.content.Context;

import com.galvalia.c2v.authlib.OpenTagAuth;
import com.galvalia.c2v.authlib.dto.AuthResultOpenDto;
import com.galvalia.c2v.authlib.dto.HttpInDto;
import com.galvalia.c2v.authlib.util.JSONUtils;
import com.galvalia.c2v.authlib.util.PreferencesUtils;
import com.galvalia.c2v.common.dto.SerializableMap;

import stubs.NfcTagStub;

/** What the result screens' callers hand over, made the way those callers make it, from the service stand-in. */
public final class Results {

    private Results() {
    }

    /** NfcStartActivity's map for a tag whose check gave this verdict. */
    public static SerializableMap nfc(Context context, String uid, String authResult) {
        HttpInDto host = new HttpInDto();
        host.setWebServiceType("https://");
        host.setHost("www.auth-service.example");
        OpenTagAuth auth = new OpenTagAuth(context, NfcTagStub.tag(uid, "00"), host);
        auth.setCustomerCode("CID19020NACN");
        AuthResultOpenDto result = auth.baseAuth();
        result.setAuthResult(authResult);
        SerializableMap map = new SerializableMap();
        map.setMap(JSONUtils.getMap(JSONUtils.bean2json(result)));
        return map;
    }

    /** A fix taken just now, as LocationManager stores it. */
    public static void located(Context context) {
        PreferencesUtils.putString(context, "lat", "35.68");
        PreferencesUtils.putString(context, "lon", "139.76");
        PreferencesUtils.putLong(context, "locationTime", System.currentTimeMillis());
    }
}
