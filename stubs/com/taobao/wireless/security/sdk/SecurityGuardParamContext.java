/*
 * Stand-in for the security SDK's SecurityGuardParamContext (see SecurityGuardManager): the request handed to
 * ISecureSignatureComponent.signRequest; UTSecuritySDKRequestAuthentication sets its fields by reflection and puts the
 * digest under "INPUT" in paramMap.
 */
package com.taobao.wireless.security.sdk;

import java.util.HashMap;
import java.util.Map;

public class SecurityGuardParamContext {
    public String appKey;
    public Map<String, String> paramMap = new HashMap<>();
    public int requestType;
}
