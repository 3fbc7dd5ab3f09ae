/* Part of the backend stand-in (stubs/backend): the endpoints of fees and parking. */
package stubs.backend;

final class FeeApi {

    FeeApi(Backend backend) {
    }
}
