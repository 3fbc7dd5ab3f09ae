/* Part of the backend stand-in (stubs/backend): the endpoints of settings, password, profile, feedback, sign-in and enterprise service. */
package stubs.backend;

final class AccountApi {

    AccountApi(Backend backend) {
    }
}
