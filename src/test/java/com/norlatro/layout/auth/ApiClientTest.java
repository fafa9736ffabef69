/*
 * Calls ApiClient.getRebateGearPropList once against a ProtocolServer and checks both ends of the
 * exchange. The decrypted request must carry an RSA sign that verifies, the rule name, the gear id
 * as query JSON and the platform. The encrypted reply must come back parsed into the wrapper.
 */
package com.norlatro.layout.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.reflect.TypeToken;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.bean.welfare.WelfareCenterBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    @Test
    public void signedAesRequestRoundTrip() throws Exception {
        try (ProtocolServer server = new ProtocolServer(RuntimeEnvironment.getApplication(),
                p -> "{\"state\":\"0\",\"errcMsg\":\"ok\",\"data\":{\"count\":" + p.optString("queryJson").length() + "}}")) {
            ResultWrapper<WelfareCenterBean> result = ApiClient.getRebateGearPropList(
                    new TypeToken<ResultWrapper<WelfareCenterBean>>() {
                    }.getType(), 7);

            assertEquals(1, server.requests.size());
            assertTrue("the RSA sign must verify", server.signOk.get(0));
            assertEquals("rebateGearPropList", server.requests.get(0).getString("ruleName"));
            assertEquals("{\"gearId\":7}", server.requests.get(0).getString("queryJson"));
            assertEquals("Android", server.requests.get(0).getString("platform"));
            assertEquals("0", result.getState());
            assertEquals(12, result.getData().getCount());
        }
    }
}
