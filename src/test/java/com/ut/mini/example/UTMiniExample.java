package com.ut.mini.example;

import android.util.Base64;

import com.ut.mini.base.UTMCConstants;
import com.ut.mini.base.UTMCStatConfig;
import com.ut.mini.core.logcache.UTMCGetCacheLogHelper.GetCacheLogResult;
import com.ut.mini.core.logcache.UTMCGetCacheLogHelper.GetCacheLogResult.CacheLogItem;
import com.ut.mini.core.request.UTMCTransferDataBuilder;
import com.ut.mini.core.request.UTMCUrlWrapper;
import com.ut.mini.core.sign.UTSecuritySDKRequestAuthentication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/**
 * Example of the com.ut.mini upload kit (not part of the normal test run; its name matches no test pattern):
 * configures the kit, builds the payload of two cached log items and wraps the transfer URL, then prints both.
 * Run: mvn -q test -Dtest=UTMiniExample
 */
@RunWith(RobolectricTestRunner.class)
public class UTMiniExample {

    @Test
    public void run() throws Exception {
        UTMCStatConfig config = UTMCStatConfig.getInstance();
        config.setContext(RuntimeEnvironment.getApplication());
        config.setAppkey("demo-appkey");
        config.setChannel("demo");
        // Uses the same appkey, since signatures are HMAC-keyed with it.
        config.setRequestAuthenticationInstance(new UTSecuritySDKRequestAuthentication("demo-appkey"));

        GetCacheLogResult logs = new GetCacheLogResult();
        // stm_p collects both lines. stm_x collects only the first.
        logs.addCacheLogItem(new CacheLogItem("page=home|t=1", "stm_p", "stm_x"));
        logs.addCacheLogItem(new CacheLogItem("click=search|t=2", "stm_p"));

        // Would be null if no item had text. Here both items do.
        Map<String, Object> payload = UTMCTransferDataBuilder.buildPostRequestMap(logs);
        for (Map.Entry<String, Object> stream : payload.entrySet()) {
            // The payload is binary (RC4 of gzip), so it is Base64-encoded for printing.
            System.out.println("payload " + stream.getKey() + " (RC4 of gzip, base64): "
                    + Base64.encodeToString((byte[]) stream.getValue(), Base64.NO_WRAP));
        }
        System.out.println("total " + logs.getUploadPackageSize() + " bytes, average " + logs.getPackageAvgSize());
        // Passes the configured transfer URL explicitly. Passing null selects the same URL.
        System.out.println("url " + UTMCUrlWrapper.getSignedTransferUrl(UTMCConstants.getTransferUrl(), null, payload));
    }
}
