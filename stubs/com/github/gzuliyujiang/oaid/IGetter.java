/*
 * Stand-in for the OAID library's callback (com.github.gzuliyujiang.oaid, not served by a registry
 * reachable here). Only the members DeviceUtil calls.
 */
package com.github.gzuliyujiang.oaid;

public interface IGetter {
    void onOAIDGetComplete(String oaid);

    void onOAIDGetError(Exception error);
}
