/*
 * Stand-in for the Pangle/GroMore ad SDK (an outside ad service, not part of this project): only
 * the members this project calls. See TTAdSdk for how it answers.
 */
package com.bytedance.sdk.openadsdk.mediation.manager;

public interface MediationBaseManager {
    boolean isReady();

    MediationAdEcpmInfo getShowEcpm();
}
