/*
 * Four marital status values, which PersonEntity stores as the constant's name.
 */
package com.ro.lib.common.domain.person;

public enum MaritalStatus {

	SINGLE, MARRIED, DIVORCED, WIDOWED;
}
