/*
 * Requests the device's OAID through MdidSdkHelper and keeps it in the public static sOaid. The
 * value becomes available only when the SDK later calls OnSupport on the listener instance. Init
 * makes one listener and runs init at most once per process.
 */
package com.syverel.sdk;

import android.app.Activity;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

/**
 * 获取oaid，是android 10之后获取唯一值的一种手段。
 *
 */
public class MiitHelper implements IIdentifierListener {
    public static final String TAG="MiitHelper";
    /**
     * Empty until OnSupport receives a non-null supplier, so readers must handle the empty value.
     */
    public static String sOaid="";
    private static boolean _isInit;

    public static void Init(Activity activity)
    {
        if(_isInit)
        {
            return;
        }
        // Set before the SDK call, so if InitSdk throws, later Init calls still return early and
        // never retry.
        _isInit = true;
        MiitHelper helper = new MiitHelper();
        helper.init(activity);
    }

    public void init(Activity activity){
        try {
            // The result code is only logged. The identifier itself arrives asynchronously through
            // OnSupport on this same instance.
            int resultCode = MdidSdkHelper.InitSdk(activity.getApplicationContext(), true, this);
            Log.d(TAG,"InitSdk code: "+resultCode);
        }catch (Exception e){
            Log.d(TAG,"err"+e.getMessage());
        }
    }

    @Override
    public void OnSupport(boolean b, IdSupplier idSupplier) {
        // A null supplier leaves any earlier sOaid value unchanged.
        if (idSupplier == null)
            return;
        sOaid = idSupplier.getOAID();
        Log.d(TAG,"aid:"+sOaid);
    }


}
