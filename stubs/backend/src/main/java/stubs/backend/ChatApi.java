/* Part of the backend stand-in (stubs/backend): the endpoints of chat, notices and the intercom servlet. */
package stubs.backend;

final class ChatApi {

    ChatApi(Backend backend) {
    }
}
