/*
 * A three-valued enum, in which UNKNOWN stands for neither of the other two values.
 */
package com.ralbenia.playdata.object;

public enum Gender {

	MALE, FEMALE, UNKNOWN,
	
}
