// Stand-in for the maker's module router (com.chelun.support.courier.Courier), which can't be had.
// It knows one client: a stand-in car-price module whose car-type list is CarTypeListFragment.
package com.chelun.support.courier;

import java.util.HashMap;
import java.util.Map;

public final class Courier {
    private static final Courier INSTANCE = new Courier();

    private final Map<Class<?>, Object> clients = new HashMap<>();

    private Courier() {
        clients.put(ClbaojiaCourierClient.class, (ClbaojiaCourierClient) () -> CarTypeListFragment.class);
    }

    public static Courier getInstance() {
        return INSTANCE;
    }

    /** The client that implements the given interface, or null when no module provides it. */
    public <T> T create(Class<T> clientClass) {
        return clientClass.cast(clients.get(clientClass));
    }
}
