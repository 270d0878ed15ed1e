/*
 * Callback through which Transformer hands back its IpStatus result.
 */
package com.dalberia.zakerin.network;

public interface TransformerListener {
    void onTransformed(IpStatus status);
}
