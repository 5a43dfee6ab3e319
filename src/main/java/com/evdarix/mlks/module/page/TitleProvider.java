/*
 * Contract for screens that expose a title string, which may be null.
 */
package com.evdarix.mlks.module.page;

public interface TitleProvider {

	String getTitle();
}
