/* Part of the backend stand-in (stubs/backend): the endpoints of door keys and open records. */
package stubs.backend;

final class DoorApi {

    DoorApi(Backend backend) {
    }
}
