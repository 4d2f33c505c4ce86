/*
 * Registers an empty Spring service bean in the common package; it declares no members.
 */
package com.ro.lib.common.service;

import org.springframework.stereotype.Service;

@Service
public class CommonService {
}
