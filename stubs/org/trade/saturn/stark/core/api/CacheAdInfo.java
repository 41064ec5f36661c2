/*
 * A plain stand-in for the ad SDK's information on a shown ad here; the adapters read none of it.
 */
package org.trade.saturn.stark.core.api;

public class CacheAdInfo {
}
