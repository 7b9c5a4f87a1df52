/*
 * Stand-in for the MSA OAID SDK, the device service that hands out the advertising id (OAID): only
 * the members this project calls. This device's OAID is one random id made once per run.
 */
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.util.UUID;

public class MdidSdkHelper {
    private static final String OAID = UUID.randomUUID().toString();

    /** Answers the listener at once and returns 0, the code for a supported device. */
    public static int InitSdk(Context context, boolean isLog, IIdentifierListener listener) {
        IdSupplier supplier = () -> OAID;
        listener.OnSupport(true, supplier);
        return 0;
    }
}
