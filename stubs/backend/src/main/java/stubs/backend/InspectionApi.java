/* Part of the backend stand-in (stubs/backend): the endpoints of inspection and meter reading. */
package stubs.backend;

final class InspectionApi {

    InspectionApi(Backend backend) {
    }
}
