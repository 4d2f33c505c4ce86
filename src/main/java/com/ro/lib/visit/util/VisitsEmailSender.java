/*
 * Registers an empty Spring component in the visit util package; it declares no members.
 */
package com.ro.lib.visit.util;

import org.springframework.stereotype.Component;

@Component
public class VisitsEmailSender {
}
