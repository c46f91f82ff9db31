/*
 * Declares an empty class in the service package with no members.
 */
package com.lanrevik.renvara.service;

public class SearchLocationOrAddress {
}
