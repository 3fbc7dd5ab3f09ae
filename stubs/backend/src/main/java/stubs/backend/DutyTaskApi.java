/* Part of the backend stand-in (stubs/backend): the endpoints of duty tasks. */
package stubs.backend;

final class DutyTaskApi {

    DutyTaskApi(Backend backend) {
    }
}
