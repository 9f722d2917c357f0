// Part of the stand-in API server (see StubServer): the question tags, the added-service
// packages and their pay orders.
package cn.branonex.stubserver;

import com.google.gson.JsonObject;

/**
 * Question tags (kind "ask_topics": id, name, group); added services of enrolment orders (kind
 * "value_packages": serviceId, pic, name, desc, price, origPrice, detail, type, "4" = insurance)
 * and their pay orders (kind "pay_orders": payId, orderId, serviceId, name, price, paid). Nothing
 * here pays: a pay order stays unpaid (paid 0) unless a test marks it paid, and an order has
 * bought a service when one of its pay orders for it is paid.
 */
final class ExamPrepRoutes {

    private ExamPrepRoutes() {
    }

    static void install(StubServer server) {
        Store store = server.store();
        // The question tags, in their groups.
        server.route("ask/topics", req -> store.list("ask_topics", t -> true));
        // service_id, order_id (may be absent): the package, marked bought when the order paid for it.
        server.route("service/detail", req -> {
            JsonObject service = service(store, req);
            boolean bought = !store.list("pay_orders", p -> Store.is(p, "serviceId", req.str("service_id"))
                    && Store.is(p, "orderId", req.str("order_id")) && Store.is(p, "paid", "1")).isEmpty();
            service.addProperty(Store.is(service, "type", "4") ? "insuranceChecked" : "checked", bought ? 1 : 0);
            return service;
        });
        // order_id, service_id: a new unpaid pay order that adds the service to the order.
        server.route("service/confirm", req -> {
            JsonObject service = service(store, req);
            if (store.find("orders", "id", req.str("order_id")) == null) {
                throw new StubServer.ApiError(0, "订单不存在");
            }
            JsonObject pay = new JsonObject();
            pay.addProperty("orderId", req.str("order_id"));
            pay.addProperty("serviceId", req.str("service_id"));
            pay.add("name", service.get("name"));
            pay.add("price", service.get("price"));
            pay.addProperty("paid", 0);
            return store.add("pay_orders", pay, "payId");
        });
        // pay_id: the pay order, paid or not.
        server.route("pay/status", req -> {
            JsonObject pay = store.find("pay_orders", "payId", req.str("pay_id"));
            if (pay == null) {
                throw new StubServer.ApiError(0, "支付单不存在");
            }
            return pay;
        });
    }

    private static JsonObject service(Store store, StubServer.Req req) throws StubServer.ApiError {
        JsonObject service = store.find("value_packages", "serviceId", req.str("service_id"));
        if (service == null) {
            throw new StubServer.ApiError(0, "服务不存在");
        }
        return service;
    }
}
