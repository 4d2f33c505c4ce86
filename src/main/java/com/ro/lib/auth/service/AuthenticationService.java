/*
 * Registers an empty Spring service bean in the auth package; it declares no fields or methods.
 */
package com.ro.lib.auth.service;

import org.springframework.stereotype.Service;

@Service
public class AuthenticationService {
}
