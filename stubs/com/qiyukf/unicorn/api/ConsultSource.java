/*
 * Stand-in for the Qiyu customer-service SDK (an outside service, not served here): only the
 * members this project calls. See Unicorn for what it does.
 */
package com.qiyukf.unicorn.api;

public class ConsultSource {
    public String uri;
    public String title;
    public String custom;

    public ConsultSource(String uri, String title, String custom) {
        this.uri = uri;
        this.title = title;
        this.custom = custom;
    }
}
