/*
 * Registers two lambda implementations of one annotated interface one after the other and checks
 * that get returns the later one, while an interface never registered gives null.
 */
package com.dortemex.android.lib.util.service;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/** The service locator: a registered implementation is found by its interface, a later one replaces it. */
public class THServiceManagerTest {

    @THServiceInterfaceDeclare
    interface IGreetingService {
        String greet();
    }

    interface IOtherService {
    }

    @Test
    public void aRegisteredServiceIsFoundByItsInterface() {
        IGreetingService first = () -> "hi";
        IGreetingService second = () -> "hello";
        THServiceManager.register(IGreetingService.class, first);
        assertSame(first, THServiceManager.get(IGreetingService.class));
        THServiceManager.register(IGreetingService.class, second);
        // The boolean overload, called with false here, returns the same replacing instance as
        // plain get.
        assertSame(second, THServiceManager.get(false, IGreetingService.class));
        assertNull(THServiceManager.get(IOtherService.class));
    }
}
