/*
 * Resolves the principal id tied to an API key of a given type by running a named-parameter query
 * and returning its single long result.
 */
package com.ro.lib.api.dao;

import com.ro.lib.api.auth.ApiKeyType;
import com.ro.lib.data.dao.AbstractDao;
import com.ro.lib.data.exception.DataAccessException;
import com.ro.lib.util.MapUtils;

import java.io.IOException;
import java.util.Map;

import org.springframework.dao.IncorrectResultSizeDataAccessException;
import org.springframework.stereotype.Repository;

/**
 * The DAO implementation for Principal id.
 *
 */
@Repository
public class ApiKeyDao extends AbstractDao {

	public long getPrincipalIdForApiKey(ApiKeyType type, long apiKeyId) throws DataAccessException {

		Map<String, Object> paramMap = MapUtils.asMap("apiKeyId", apiKeyId, "type", type.name());

		try {
			return super.namedTemplate.queryForLong(getQuery(), paramMap);
		} catch (IOException e) {
			throw new DataAccessException("Unable to identify Principal Id associated with key");
		} catch (IncorrectResultSizeDataAccessException irsdae) { // No or too many data results
			throw new DataAccessException("Unable to identify Principal Id associated with key");
		}
	}

}
