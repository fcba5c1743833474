/* Stand-in for the server API's ServiceRegisterEvent, written from CoreMarket's callers: fired when a service provider is registered. */
package org.bukkit.event.server;

import org.bukkit.event.Event;
import org.bukkit.plugin.RegisteredServiceProvider;

public class ServiceRegisterEvent extends Event {
    private final RegisteredServiceProvider<?> provider;

    public ServiceRegisterEvent(RegisteredServiceProvider<?> provider) { this.provider = provider; }

    public RegisteredServiceProvider<?> getProvider() { return provider; }
}
