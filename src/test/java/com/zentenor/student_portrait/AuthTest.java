/*
 * Checks through MockMvc how /api/count answers each token state. It expects 601 for a missing or
 * empty token, 602 for tokens that fail verification or name an unknown user, and 201 for the
 * inherited token. It also checks that the device relay endpoint answers 601 when no token is
 * sent.
 */
package com.zentenor.student_portrait;

import com.zentenor.student_portrait.utils.JWTUtils;
import com.zentenor.student_portrait.utils.Md5Utils;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class AuthTest extends BaseTest {

    /**
     * Reads the status field from the JSON body, not the HTTP status. A null argument sends no
     * token header.
     */
    private int status(String tokenHeader) throws Exception {
        var request = org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get("/api/count");
        if (tokenHeader != null) {
            request.header("token", tokenHeader);
        }
        String body = mvc.perform(request).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
        return json.readTree(body).get("status").asInt();
    }

    @Test
    void apiNeedsAVerifiedTokenOfAKnownUser() throws Exception {
        assertEquals(601, status(null));
        assertEquals(601, status(""));
        // Both tokens are well-formed JWTs built like real ones, one for user ghost and one for
        // admin signed with another password, so these 602 cases test content rather than format.
        assertEquals(602, status(JWTUtils.getToken("ghost", Md5Utils.convertMD5("secret"))));
        assertEquals(602, status(JWTUtils.getToken("admin", Md5Utils.convertMD5("wrong"))));
        // Replaces the last two signature characters with different ones, so the signature no
        // longer matches.
        String altered = token.substring(0, token.length() - 2) + (token.endsWith("A") ? "BB" : "AA");
        assertEquals(602, status(altered));
        assertEquals(602, status("not-a-jwt"));
        assertEquals(201, status(token));
        // This relay call sends no token header.
        String relay = mvc.perform(org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post("/common/GET?url=/LAPI/V1.0/Channels/System/ChannelDetailInfos")
                .contentType("application/json").content("{}")).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
        assertEquals(601, json.readTree(relay).get("status").asInt());
    }
}
