package com.zaltevex.uricacid;

import backend.BackendServer;

import org.junit.Before;
import org.junit.BeforeClass;

/** Tests of the app with the stand-in backend: started before the app, back to its data for each test. */
public abstract class BackendTest {
    protected static BackendServer backend;

    @BeforeClass
    public static void startBackend() {
        backend = TestSupport.backend();
    }

    @Before
    public void resetBackend() {
        backend.reset();
    }
}
