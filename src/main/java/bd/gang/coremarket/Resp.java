/*
 * Immutable pass/fail outcome of a bank operation; success carries an empty message, failure
 * carries the reason text.
 */
package bd.gang.coremarket;

/** Minimal result wrapper mirroring Vault's EconomyResponse API. */
final class Resp {
    final boolean ok;
    final String errorMessage;

    private Resp(boolean ok, String msg) {
        this.ok = ok;
        this.errorMessage = msg;
    }

    static Resp success() { return new Resp(true, ""); }

    static Resp fail(String msg) { return new Resp(false, msg); }

    boolean transactionSuccess() { return ok; }
}
