/*
 * Stand-in for the Qiyu customer-service SDK (an outside service, not served here): only the
 * members this project calls. See Unicorn for what it does.
 */
package com.qiyukf.unicorn.api;

public class YSFUserInfo {
    public String userId;
    public String data;
}
