/*
 * Resolves the principal id that a loyalty source id maps to, through a named-parameter query
 * bound to sourceId that must return exactly one long.
 */
package com.ro.lib.api.dao;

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
public class LoyaltyDao extends AbstractDao {


	public long getPrincipalIdForLoyaltySource(String sourceId) throws DataAccessException {

		Map<String, Object> paramMap = MapUtils.asMap("sourceId", sourceId);

		try {
			return super.namedTemplate.queryForLong(getQuery(), paramMap);
		} catch (IOException e) {
			// An IOException from the try block and a zero-or-many-row result both end here as the
			// library's DataAccessException, with the original exception dropped.
			throw new DataAccessException("Unable to identify Principal Id associated with terminal");
		} catch (IncorrectResultSizeDataAccessException irsdae) { // No or too many data results
			throw new DataAccessException("Unable to identify Principal Id associated with terminal");
		}
	}

}
