/* Stand-in for the server API's ServicesManager, written from CoreMarket's callers: one provider per service type; registering fires ServiceRegisterEvent. */
package org.bukkit.plugin;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.event.server.ServiceRegisterEvent;

public final class ServicesManager {
    private final PluginManager events;
    private final Map<Class<?>, RegisteredServiceProvider<?>> providers = new HashMap<>();

    public ServicesManager(PluginManager events) { this.events = events; }

    public <T> void register(Class<T> service, T provider) {
        RegisteredServiceProvider<T> registration = new RegisteredServiceProvider<>(service, provider);
        providers.put(service, registration);
        events.callEvent(new ServiceRegisterEvent(registration));
    }

    @SuppressWarnings("unchecked")
    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) { return (RegisteredServiceProvider<T>) providers.get(service); }
}
