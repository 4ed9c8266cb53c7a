/*
 * Construction-site reply: the shared retcode and retinfo plus a ConstructionSiteDoc payload.
 */
package com.sydenex.server.renovation.bean;

public class ConstructionSiteResponse extends BaseResponse {
    private ConstructionSiteDoc doc;

    public ConstructionSiteDoc getDoc() {
        return doc;
    }
}
