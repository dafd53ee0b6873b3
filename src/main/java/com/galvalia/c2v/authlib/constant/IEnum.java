package com.galvalia.c2v.authlib.constant;

/**
 * Code/label enum: the lookups in AuthEnum and CommonEnum go through this type.
 */
public interface IEnum {

	String getEnumName();

	String getLabel();

	String getCode();
}
