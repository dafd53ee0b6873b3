package com.galvalia.c2v.common.constants;

/**
 * Enum whose key is a resource id.
 */
public interface IKeyEnum {

    String getEnumName();

    int getKey();
}
