/* Part of the backend stand-in (stubs/backend): the endpoints of work orders and repairs. */
package stubs.backend;

final class WorkOrderApi {

    WorkOrderApi(Backend backend) {
    }
}
