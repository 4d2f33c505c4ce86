/*
 * Five occupation values, which PersonEntity stores as the constant's name.
 */
package com.ro.lib.common.domain.person;

public enum Occupation {

	EMPLOYED, SELF_EMPLOYED, STUDENT, RETIRED, UNEMPLOYED;
}
