/*
 * Part of the NopService stand-in (see NopServiceStub): the operations of one area of the app.
 */
package nopservice;

final class AccountOperations {
    private AccountOperations() {
    }

    static void register(final NopServiceStub stub) {
    }
}
