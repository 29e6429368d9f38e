/*
 * Stand-in for the security SDK's SecurityGuardManager, which com.ut.mini.core.sign.UTSecuritySDKRequestAuthentication
 * loads by reflection (no registry serves that SDK). Only the members the reflection calls: getInstance(Context) and
 * getSecureSignatureComp(). It has no isOpen(), so the caller takes the SDK as open (request type 1).
 * The signature component signs paramMap["INPUT"] as the lowercase hex HMAC-SHA1 keyed with the request's app key;
 * null when the app key or the input is missing.
 */
package com.taobao.wireless.security.sdk;

import android.content.Context;

import com.taobao.wireless.security.sdk.securesignature.ISecureSignatureComponent;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SecurityGuardManager {
    private static SecurityGuardManager instance;

    private final ISecureSignatureComponent secureSignatureComp = new HmacSignatureComponent();

    public static synchronized SecurityGuardManager getInstance(Context context) {
        if (instance == null) {
            instance = new SecurityGuardManager();
        }
        return instance;
    }

    public ISecureSignatureComponent getSecureSignatureComp() {
        return secureSignatureComp;
    }

    private static final class HmacSignatureComponent implements ISecureSignatureComponent {
        @Override
        public String signRequest(SecurityGuardParamContext context) {
            String input = context.paramMap == null ? null : context.paramMap.get("INPUT");
            if (context.appKey == null || context.appKey.isEmpty() || input == null) {
                return null;
            }
            try {
                Mac mac = Mac.getInstance("HmacSHA1");
                mac.init(new SecretKeySpec(context.appKey.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
                StringBuilder sb = new StringBuilder();
                for (byte b : mac.doFinal(input.getBytes(StandardCharsets.UTF_8))) {
                    sb.append(String.format("%02x", b & 0xff));
                }
                return sb.toString();
            } catch (GeneralSecurityException e) {
                return null;
            }
        }
    }
}
