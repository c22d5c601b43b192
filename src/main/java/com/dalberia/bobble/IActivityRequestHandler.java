/*
 * Single callback a host platform implements to show or hide ads.
 */
package com.dalberia.bobble;

public interface IActivityRequestHandler
{
	void showAds(boolean show);
}
