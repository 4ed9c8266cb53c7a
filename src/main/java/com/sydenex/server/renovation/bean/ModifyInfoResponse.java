/*
 * Reply that carries only the shared retcode and retinfo, adding no fields.
 */
package com.sydenex.server.renovation.bean;

public class ModifyInfoResponse extends BaseResponse {
}
