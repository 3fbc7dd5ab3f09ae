/* Part of the backend stand-in (stubs/backend): the endpoints of scan, passes, borrowing and e-invoices. */
package stubs.backend;

final class ScanApi {

    ScanApi(Backend backend) {
    }
}
