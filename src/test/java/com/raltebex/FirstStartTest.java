package com.raltebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import backend.Host;

import org.junit.Test;

public class FirstStartTest extends AppTest {
    @Test
    public void choosingACommunityStoresItsShop() {
        MainActivity main = startInCommunity(1);
        assertEquals("望京西园", MyApplication.sp.getString(Constant.COMMUNITY, null));
        Host.until("the shop", () -> MyApplication.sp.getString(Constant.SHOP_MOBILE, null) != null);
        login("13900000009");
        assertNotNull(backend.userOf(MyApplication.sp.getString("appkey", null)));
    }
}
