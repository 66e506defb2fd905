package com.veldelia.apis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.veldelia.apis.model.UserProfile2;
import com.veldelia.apis.model.UserResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The reply models read the server's keys through the Gson that RestClient builds. */
@RunWith(RobolectricTestRunner.class)
public class ModelsTest {
    private final Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();

    @Test
    public void userReplyKeepsServerKeysAndMapDefault() {
        UserResponse r = gson.fromJson("{\"message\":\"ok\",\"data\":{\"userId\":7,\"fName\":\"Ana\","
                + "\"userIntrests\":{\"wine\":1},\"interestedinMale\":1,\"isPaid\":2,\"winkBalance\":5}}", UserResponse.class);
        UserProfile2 u = r.getData();
        assertEquals(7, u.getUserId());
        assertEquals("Ana", u.getFName());
        assertEquals(2, u.getIsPaid());
        assertEquals(5, u.getWinkBalance());
        assertEquals(1, u.getShowOnMap());
        assertNull(gson.fromJson("{\"message\":\"x\"}", UserResponse.class).getData());
    }
}
