package com.galvalia.c2v.authlib;

/**
 * Creates the tag type checks.
 */
public abstract class AbstractFactory1 {

	public abstract OpenPUFtag001 createPUFtag001();
}
