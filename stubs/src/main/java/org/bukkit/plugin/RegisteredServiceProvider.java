/* Stand-in for the server API's RegisteredServiceProvider, written from CoreMarket's callers: a provider registered for a service type. */
package org.bukkit.plugin;

public final class RegisteredServiceProvider<T> {
    private final Class<T> service;
    private final T provider;

    public RegisteredServiceProvider(Class<T> service, T provider) { this.service = service; this.provider = provider; }

    public Class<T> getService() { return service; }
    public T getProvider() { return provider; }
}
