/*
 * Stand-in for the MSA OAID SDK, the device service that hands out the advertising id (OAID): only
 * the members this project calls. This device's OAID is one random id made once per run.
 */
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();
}
