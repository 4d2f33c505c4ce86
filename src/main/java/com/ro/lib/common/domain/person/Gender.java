/*
 * Fixed set of gender values, which PersonEntity stores as the constant's name.
 */
package com.ro.lib.common.domain.person;

public enum Gender {

	MALE, FEMALE, NA;
}
