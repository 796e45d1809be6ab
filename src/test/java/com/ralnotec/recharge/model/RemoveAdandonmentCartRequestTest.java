/*
 * Serialises a RemoveAdandonmentCartRequest with Gson. A new request already holds cartUid as an
 * empty string: a null field would be left out of Gson's output. A set value appears under the
 * same cartUid key.
 */
package com.ralnotec.recharge.model;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import org.junit.Test;

public class RemoveAdandonmentCartRequestTest {
    @Test
    public void serialisesTheCartUidUnderItsJsonKey() {
        RemoveAdandonmentCartRequest request = new RemoveAdandonmentCartRequest();
        assertEquals("{\"cartUid\":\"\"}", new Gson().toJson(request));
        request.setCartUid("cart-42");
        assertEquals("{\"cartUid\":\"cart-42\"}", new Gson().toJson(request));
    }
}
