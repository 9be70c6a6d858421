/*
 * Checks the endpoints that talk to the network video recorder: creating an event subscription,
 * renewing it through the generic /common pass-through, starting a search-by-image task, and
 * reading the channel ids. The subscription id returned by the first call is what the renewal call
 * sends back, so the renewal depends on that order within the test.
 */
package com.zentenor.student_portrait;

import com.fasterxml.jackson.databind.JsonNode;
import com.zentenor.student_portrait.config.ChannelDetailInfos;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

/** Needs the NVR stand-in (stubs/NvrStub.java) on nvr.ip:nvr.port. */
class NvrTest extends BaseTest {

    /**
     * Sends the HTTP method and device path as query parameters of /common, with the JSON body
     * passed through.
     */
    private JsonNode common(String method, String url, String body) throws Exception {
        return call(post("/common/" + method + "?url=" + url).contentType(MediaType.APPLICATION_JSON).content(body));
    }

    @Test
    void subscriptionIsCreatedAndOnlyAKnownIdRenews() throws Exception {
        JsonNode vo = call(post("/post/getSubscription"));
        String id = vo.get("id").asText();
        assertFalse(id.isEmpty());
        // The subscription lasts 3600 seconds, read as termination time minus current time.
        assertEquals(3600, vo.get("terminationTime").asLong() - vo.get("currentTime").asLong());

        JsonNode renewed = common("PUT", "/LAPI/V1.0/System/Event/Subscription/" + id, "{\"Duration\":3600}");
        assertEquals("Succeed", renewed.at("/Response/ResponseString").asText());
        assertEquals(id, renewed.at("/Response/Data/ID").asText());
        // An id the device never issued is answered with Not Exist instead of an error status.
        JsonNode unknown = common("PUT", "/LAPI/V1.0/System/Event/Subscription/999999", "{\"Duration\":3600}");
        assertEquals("Not Exist", unknown.at("/Response/ResponseString").asText());
    }

    @Test
    void searchByImageCreatesATask() throws Exception {
        JsonNode task = call(post("/post/getSearchByImage"));
        assertEquals("Succeed", task.at("/Response/ResponseString").asText());
        assertTrue(task.at("/Response/Data/TaskID").asInt() > 0);
    }

    @Test
    void channelIdsComeFromTheDevice() {
        // The device's channel ids joined with commas.
        assertEquals("1,2,3", ChannelDetailInfos.channelDetailInfos());
    }
}
