/*
 * Holds one process-wide mutable token, null until some code assigns it.
 */
package com.obdera.chinaacc.news.phone.config;

public class ConfigToken {

	public static String token = null;
}
