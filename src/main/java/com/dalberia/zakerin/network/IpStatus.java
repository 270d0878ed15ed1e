/*
 * Outcomes Transformer reports: inside when is_valid is true, outside when false, failed
 * otherwise.
 */
package com.dalberia.zakerin.network;

public enum IpStatus {
    inside,
    outside,
    failed
}
