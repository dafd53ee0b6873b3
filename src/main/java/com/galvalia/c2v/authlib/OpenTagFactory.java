/*
 * Concrete factory whose each call returns a new OpenPUFtag001.
 */
package com.galvalia.c2v.authlib;

public class OpenTagFactory extends AbstractFactory1 {

	@Override
	public OpenPUFtag001 createPUFtag001() {
		return new OpenPUFtag001();
	}
}
