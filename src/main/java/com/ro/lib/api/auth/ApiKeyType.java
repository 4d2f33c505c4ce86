package com.ro.lib.api.auth;

/**
 * The type of the key.
 *
 */
public enum ApiKeyType {

	/**
	 * The constant's name() is bound as the "type" query parameter in ApiKeyDao, so renaming it
	 * changes what the lookup matches.
	 */
	LOYALTY;
}
