// Part of the stand-in API server (see StubServer): the question tags, the added-service
// packages and their pay orders.
package cn.branonex.stubserver;

/**
 * Question tags (kind "ask_topics": id, name, group).
 */
final class ExamPrepRoutes {

    private ExamPrepRoutes() {
    }

    static void install(StubServer server) {
        Store store = server.store();
        // The question tags, in their groups.
        server.route("ask/topics", req -> store.list("ask_topics", t -> true));
    }
}
