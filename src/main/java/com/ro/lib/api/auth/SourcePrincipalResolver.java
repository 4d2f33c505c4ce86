package com.ro.lib.api.auth;

import com.ro.lib.api.dao.LoyaltyDao;

import lombok.Data;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * This class takes care of obtaining the principal associated with a loyalty source.
 * 
 *
 */
@Data
@Component
public class SourcePrincipalResolver {

	@Autowired
	private LoyaltyDao loyalityDao;

	/**
	 * Returns the identifier of the principal the loyalty source is associated with.
	 * 
	 * @param sourceId The loyalty source to check
	 * @return The id of the associated principal
	 */
	public long resolvePrincipalForLoyaltySource(String sourceId) {
		// A lookup failure, including no matching row or several, reaches the caller as the DAO's
		// DataAccessException.
		return loyalityDao.getPrincipalIdForLoyaltySource(sourceId);
	}
}
