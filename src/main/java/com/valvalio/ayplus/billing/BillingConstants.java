/*
 * Holds static values named for an unset time, an unset id and a protocol version.
 */
package com.valvalio.ayplus.billing;

final class BillingConstants {
    static long UNSET_TIME = -1L;
    static int UNSET_ID = -2;

    static int PROTOCOL_VERSION = 2;
}
