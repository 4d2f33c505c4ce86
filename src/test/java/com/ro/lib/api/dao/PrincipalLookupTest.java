/*
 * Checks three lookups that map an identifier to a principal id: an API key by type and id, a
 * loyalty source name, and a terminal code. Each seeded value returns its principal. Each unknown
 * value throws DataAccessException with a fixed message.
 */
package com.ro.lib.api.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ro.lib.api.ContextTestBase;
import com.ro.lib.api.auth.ApiKeyType;
import com.ro.lib.api.auth.SourcePrincipalResolver;
import com.ro.lib.data.exception.DataAccessException;

import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

public class PrincipalLookupTest extends ContextTestBase {

	@Autowired
	private ApiKeyDao apiKeyDao;

	@Autowired
	private SourcePrincipalResolver sourcePrincipalResolver;

	@Autowired
	private TerminalDao terminalDao;

	@Before
	public void insertKeys() {
		// The api_key row reads as id, type, principal; the loyalty_source and terminal rows read
		// as identifier, principal.
		sql("INSERT INTO api_key VALUES (7, 'LOYALTY', 100)", "INSERT INTO loyalty_source VALUES ('src-1', 200)",
				"INSERT INTO terminal VALUES ('T-1', 300)");
	}

	@Test
	public void keySourceAndTerminalGiveTheirPrincipal() {
		assertEquals(100, apiKeyDao.getPrincipalIdForApiKey(ApiKeyType.LOYALTY, 7));
		assertEquals(200, sourcePrincipalResolver.resolvePrincipalForLoyaltySource("src-1"));
		assertEquals(300, terminalDao.getPrincipalIdForTerminal("T-1"));
	}

	@Test
	public void unknownKeySourceOrTerminalThrows() {
		try {
			// Key 8 has no row; only key 7 was seeded.
			apiKeyDao.getPrincipalIdForApiKey(ApiKeyType.LOYALTY, 8);
			fail();
		} catch (DataAccessException e) {
			assertEquals("Unable to identify Principal Id associated with key", e.getMessage());
		}
		try {
			sourcePrincipalResolver.resolvePrincipalForLoyaltySource("src-2");
			fail();
		} catch (DataAccessException e) {
			// The loyalty-source lookup is expected to report the same message as the terminal
			// lookup.
			assertEquals("Unable to identify Principal Id associated with terminal", e.getMessage());
		}
		try {
			terminalDao.getPrincipalIdForTerminal("T-2");
			fail();
		} catch (DataAccessException e) {
			assertEquals("Unable to identify Principal Id associated with terminal", e.getMessage());
		}
	}
}
