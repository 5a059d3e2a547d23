/*
 * Stand-in for the Tapjoy offers SDK, which no package registry serves. Only what MainLogic calls
 * is here; it is not the SDK and does no network work.
 */
package com.tapjoy;

public interface TapjoySpendPointsNotifier {
}
