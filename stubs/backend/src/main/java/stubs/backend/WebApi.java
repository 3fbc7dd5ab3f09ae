/* Part of the backend stand-in (stubs/backend): the endpoints of web pages, downloads and reports. */
package stubs.backend;

final class WebApi {

    WebApi(Backend backend) {
    }
}
