package com.zenvimex.fbwbusiness;

import org.junit.After;
import org.junit.Before;

import merchantbackend.MerchantBackend;

/** A test run by the seed's owner logged in to shop 101 against a fresh backend stand-in. */
public abstract class ShopOwnerTest {
    protected MerchantBackend backend;

    @Before
    public void login() throws Exception {
        backend = Backend.start();
        Backend.login(backend, Backend.OWNER, "101");
    }

    @After
    public void stop() {
        Backend.stop(backend);
    }
}
