package com.galvalia.c2v.authlib;

import android.content.Context;
import android.nfc.Tag;

import com.galvalia.c2v.authlib.dto.AuthResultOpenDto;
import com.galvalia.c2v.authlib.dto.HttpInDto;

/**
 * A tag type's own check, run after the base check left the verdict open. The result is written
 * into the given dto.
 */
public interface ISpecialOpenAuth {

	void auth(Context pContext, Tag mTag, String mImeiCode, HttpInDto theHttpIn, long pTime, AuthResultOpenDto authResultOpenDto);
}
