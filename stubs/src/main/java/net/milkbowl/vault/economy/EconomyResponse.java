/* Stand-in for Vault's EconomyResponse, written from CoreMarket's callers: whether a transaction went through, and why not. */
package net.milkbowl.vault.economy;

public class EconomyResponse {
    private final boolean success;
    public final String errorMessage;

    public EconomyResponse(boolean success, String errorMessage) { this.success = success; this.errorMessage = errorMessage; }

    public boolean transactionSuccess() { return success; }
}
