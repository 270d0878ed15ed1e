package com.dalberia.zakerin;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Every app test: the host started before it, and the app's process ended after it. */
@RunWith(RobolectricTestRunner.class)
public abstract class HostedTest {

    protected final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startHost() throws Exception {
        Host.start();
    }

    @After
    public void endProcess() throws Exception {
        Host.reset();
    }
}
