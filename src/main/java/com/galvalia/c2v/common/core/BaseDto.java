package com.galvalia.c2v.common.core;

import java.io.Serializable;

/**
 * Base of the DTOs handed between screens in a Bundle.
 */
public class BaseDto implements Serializable {

	private static final long serialVersionUID = 1L;
}
