/* Part of the backend stand-in (stubs/backend): the endpoints of wallet and rewards. */
package stubs.backend;

final class WalletApi {

    WalletApi(Backend backend) {
    }
}
