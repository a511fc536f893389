/*
 * End-to-end tests of ordering and payment across channels: product listings, vouchers, order
 * creation checks, the generic notify, WeChat v3 pay with an AES-GCM encrypted notification, Genie
 * and Lenovo signed notifications, Xiaomi QR codes, Huawei notifications and continuous orders.
 * The tests sign or encrypt notifications with keys read from the same configuration the
 * application uses, so valid payloads are accepted and altered ones are refused. They repeat
 * notifications and periods to show that a payment is applied once. The helpers seed products and
 * vouchers and build JSON bodies from alternating field names and values.
 */
package cn.gallatec.reader.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import cn.gallatec.reader.base.entity.Activity;
import cn.gallatec.reader.base.entity.ActivityVoucher;
import cn.gallatec.reader.base.entity.Product;
import cn.gallatec.reader.base.repository.ActivityRepository;
import cn.gallatec.reader.base.repository.ActivityVoucherRepository;
import cn.gallatec.reader.base.repository.OrderInfoRepository;
import cn.gallatec.reader.base.repository.ProductRepository;
import cn.gallatec.reader.base.service.OrderService;

import com.alibaba.fastjson.JSONObject;
import com.alipay.api.internal.util.AlipaySignature;

import java.util.Base64;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.lang3.time.DateUtils;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

public class OrderTest extends ApiTest {

    @Autowired
    ProductRepository products;
    @Autowired
    OrderInfoRepository orders;
    @Autowired
    ActivityRepository activities;
    @Autowired
    ActivityVoucherRepository vouchers;
    @Autowired
    OrderService orderService;
    /**
     * Keys used to sign the test notifications; notifications signed with them are accepted by the
     * application.
     */
    @Value("${pay.alipay.genie.private.key}")
    String genieKey;
    @Value("${pay.lianxiang.private.key}")
    String lianxiangKey;
    @Value("${wx.pay.api.v3.key}")
    String apiV3Key;

    @Test
    public void channelAndV3Products() throws Exception {
        String channel = newId();
        // Sort doubles as days here. first has sort 1, so /order/product returns it, and second,
        // with sort 2, sits at index 1 in /order/newProduct. A null channel makes a V3 product.
        Long second = product(channel, 100, 2), first = product(channel, 200, 1), v3 = product(null, 990, 1);
        assertEquals(first, call(get("/order/product?channel=" + channel)).getJSONObject("data").getLong("id"));
        assertEquals(second, call(get("/order/newProduct?channel=" + channel)).getJSONArray("data").getJSONObject(1).getLong("id"));
        // An unknown channel has no product, so the answer is 404.
        assertEquals(404, call(get("/order/product?channel=" + newId())).getIntValue("code"));
        // The id is matched in the raw text together with its trailing comma, so id 12 does not
        // match 123.
        assertTrue(text(get("/wx/v3/product")).contains("\"id\":" + v3 + ","));
    }

    @Test
    public void activityProductsCarryOwnUnusedVoucher() throws Exception {
        String channel = newId(), uid = user("o", null);
        Long voucher = voucher(uid, channel);
        assertEquals(voucher, activityProduct(uid, channel).getJSONObject("voucher").getLong("id"));
        // Another user with no voucher sees the same activity product without one.
        assertNull(activityProduct(user("o", null), channel).get("voucher"));
    }

    @Test
    public void createOrderChecksMonthsProductAndUser() throws Exception {
        String uid = user("o", null);
        Long product = product(null, 1800, 1);
        // The price is the product price times the months: 1800 x 3 = 5400.
        assertEquals(5400, data("/order", uid, "productId", product, "months", 3).getIntValue("price"));
        // 13 months is refused with 708, an unknown product with 404, and a uid with no user row
        // with 506.
        assertEquals(708, order("/order", uid, "productId", product, "months", 13).getIntValue("code"));
        assertEquals(404, order("/order", uid, "productId", -1).getIntValue("code"));
        assertEquals(506, order("/order", newId(), "productId", product).getIntValue("code"));
    }

    @Test
    public void notifyPaysOnceAndExtendsVip() throws Exception {
        String uid = user("o", null);
        // 30 days x 2 months, so VIP should end more than 59 days from now.
        String orderId = data("/order", uid, "productId", product(null, 1800, 30), "months", 2).getString("orderId");
        // A notify without thirdPartOrderId is refused with 550.
        assertEquals(550, call(get("/order/notify?orderId=" + orderId)).getIntValue("code"));
        assertTrue(call(get("/order/notify?orderId=" + orderId + "&thirdPartOrderId=T1")).getBoolean("success"));
        Date vip = vip(uid);
        assertTrue(vip.after(DateUtils.addDays(new Date(), 59)));
        // A second notify with another third-party id changes neither the VIP end nor the stored
        // T1.
        call(get("/order/notify?orderId=" + orderId + "&thirdPartOrderId=T2"));
        assertEquals(vip, vip(uid));
        assertEquals("T1", call(get("/order/info/" + orderId)).getJSONObject("data").getString("thirdPartOrderId"));
        assertEquals(orderId, call(get("/order").header("uid", uid)).getJSONArray("data").getJSONObject(0).getString("orderId"));
        assertTrue(call(get("/order/isBuy").header("uid", uid)).getBoolean("data"));
    }

    @Test
    public void wxPayForAnotherUserAndItsEncryptedNotify() throws Exception {
        String buyer = user("o", null), target = user(null, null);
        // The buyer pays on behalf of target, so the target gets VIP and the buyer's VIP end stays
        // null.
        String orderId = data("/wx/v3/pay", buyer, "productId", product(null, 990, 7), "targetUid", target).getString("orderId");
        String paid = "{\"out_trade_no\":\"" + orderId + "\",\"transaction_id\":\"42" + orderId + "\",\"trade_state\":\"SUCCESS\"}";
        // Encrypting with the upper-cased key makes the notify fail: the reply is empty and the
        // order stays unpaid.
        assertEquals("", text(json(post("/wx/v3/pay/payNotify"), wxNotify(paid, apiV3Key.toUpperCase()))));
        assertFalse(orders.findByOrderId(orderId).getPaid());
        assertTrue(text(json(post("/wx/v3/pay/payNotify"), wxNotify(paid, apiV3Key))).contains("SUCCESS"));
        assertNull(vip(buyer));
        assertTrue(vip(target).after(DateUtils.addDays(new Date(), 6)));
        // The target's help list names the buyer.
        assertEquals(buyer, call(get("/order/helpList").header("uid", target)).getJSONObject("data").getJSONArray("list").getJSONObject(0).getJSONObject("user").getString("uid"));
    }

    @Test
    public void genieOrderAndSignedNotify() throws Exception {
        String orderId = data("/order/genie", user("o", null), "productId", product(null, 1800, 1)).getJSONObject("content").getString("outOrderId");
        String notify = "{\"outOrderId\":\"" + orderId + "\",\"orderId\":\"G1\"}";
        // The signature covers the original content, so swapping G1 for G2 breaks it and the order
        // stays unpaid.
        String sign = AlipaySignature.rsaSign(notify, genieKey, "UTF-8", "RSA");
        assertEquals(550, order("/order/genie/notify", "", "content", notify.replace("G1", "G2"), "sign", sign).getIntValue("code"));
        assertFalse(orders.findByOrderId(orderId).getPaid());
        assertEquals(200, order("/order/genie/notify", "", "content", notify, "sign", sign).getIntValue("code"));
        assertTrue(orders.findByOrderId(orderId).getPaid());
    }

    @Test
    public void genieActivityOrderUsesVoucherAndZeroAmountPay() throws Exception {
        String uid = user("o", null);
        Long voucher = voucher(uid, newId());
        JSONObject voucherReq = new JSONObject().fluentPut("voucherId", voucher);
        // A user who does not own the voucher gets 404.
        assertEquals(404, call(json(post("/order/genie/activity").header("uid", user("o", null)), voucherReq)).getIntValue("code"));
        String orderId = data("/order/genie/activity", uid, "voucherId", voucher).getJSONObject("content").getString("outOrderId");
        assertTrue(vouchers.find(voucher).getUsed());
        // The voucher is now marked used, so a second use gets 404.
        assertEquals(404, call(json(post("/order/genie/activity").header("uid", uid), voucherReq)).getIntValue("code"));
        // Only the order's owner can settle it through the zero-amount pay.
        assertEquals(404, order("/order/genie/activity/pay", user("o", null), "orderId", orderId).getIntValue("code"));
        assertTrue(order("/order/genie/activity/pay", uid, "orderId", orderId).getBoolean("success"));
        assertTrue(vip(uid).after(new Date()));
    }

    @Test
    public void lenovoQrCodeAndSignedNotify() throws Exception {
        String orderId = data("/order/lianxiang", user("o", null), "productId", product(null, 1800, 1)).getString("orderId");
        // The signed source lists the fields in alphabetical order as key=value joined by &, with
        // payFee equal to the 1800 price and tradeNo 7.
        String source = "appId=x&charSet=x&mchId=x&mchNo=" + orderId + "&nonce=x&payFee=1800&payStatus=x&payTime=x&serialsNo=x&signType=x&tradeNo=7&version=x";
        JSONObject notify = new JSONObject().fluentPut("sign", AlipaySignature.rsaSign(source, lianxiangKey, "UTF-8", "RSA2"));
        // Each pair becomes a JSON field alongside sign.
        for (String pair : source.split("&")) {
            notify.put(pair.split("=")[0], pair.split("=")[1]);
        }
        assertEquals("success", text(json(post("/order/lianxiang/payNotify"), notify)));
        // tradeNo is stored as the third-party order id.
        assertEquals("7", orders.findByOrderId(orderId).getThirdPartOrderId());
    }

    @Test
    public void xiaomiShortKeyQrCode() throws Exception {
        assertTrue(data("/order/mi", user("o", null), "productId", product(null, 1800, 1)).getString("qrCode").startsWith("data:image/png;base64,"));
    }

    @Test
    public void huaweiNotifiesRefusedOnStandInAnswers() throws Exception {
        // Both an order event and a subscription event, with token t and signature AA==, answer
        // code 500.
        JSONObject event = new JSONObject().fluentPut("eventType", "ORDER").fluentPut("orderNotification", "{\"purchaseToken\":\"t\",\"productId\":\"p\",\"notificationType\":1}");
        assertEquals("500", call(json(post("/pay/huawei/tv-v2/notify"), event)).getString("code"));
        event.fluentPut("eventType", "SUBSCRIPTION").put("subNotification", "{\"statusUpdateNotification\":\"{}\",\"notificationSignature\":\"AA==\"}");
        assertEquals("500", call(json(post("/pay/huawei/tv-v2/notify"), event)).getString("code"));
    }

    @Test
    public void continuousOrderPeriodPaidOnce() throws Exception {
        String uid = user("o", null), period = newId();
        JSONObject contract = data("/order/continuous", uid, "productId", product(null, 1500, 30));
        assertTrue(contract.getBoolean("first"));
        Long id = contract.getLong("id");
        orderService.updateContinuousOrder(id, period);
        Date vip = vip(uid);
        assertTrue(vip.after(DateUtils.addDays(new Date(), 29)));
        // Paying the same period again, even through a second non-first contract, does not extend
        // VIP a second time.
        orderService.updateContinuousOrder(id, period);
        orderService.updateContinuousOrder(data("/order/continuous", uid, "productId", contract.getLong("productId"), "first", false).getLong("id"), period);
        assertEquals(vip, vip(uid));
    }

    private Date vip(String uid) {
        return userRepo.findByUid(uid).getVipEndTime();
    }

    /**
     * daysAndSort sets both days and sort; a null channel gives a V3 product, any other channel
     * type 1.
     */
    private Long product(String channel, int price, int daysAndSort) {
        Product product = new Product();
        product.setChannel(channel);
        product.setPrice(price);
        product.setDays(daysAndSort);
        product.setSort(daysAndSort);
        product.setType(channel == null ? Product.TYPE_V3 : 1);
        return products.save(product).getId();
    }

    /**
     * Creates a running exchange activity with its own zero-price product and an unused voucher
     * for uid, and returns the voucher id.
     */
    private Long voucher(String uid, String channel) {
        Activity activity = new Activity();
        activity.setChannel(channel);
        activity.setType(Activity.TYPE_EXCHANGE);
        activity.setProductId(product(channel, 0, 1));
        activity.setStartTime(DateUtils.addDays(new Date(), -1));
        activity.setEndTime(DateUtils.addDays(new Date(), 1));
        ActivityVoucher voucher = new ActivityVoucher();
        voucher.setUid(uid);
        voucher.setActivityId(activities.save(activity).getId());
        voucher.setProductId(activity.getProductId());
        voucher.setUsed(false);
        return vouchers.save(voucher).getId();
    }

    private JSONObject activityProduct(String uid, String channel) throws Exception {
        return call(get("/order/activity/product").header("uid", uid).header("channelCode", channel)).getJSONArray("data").getJSONObject(0);
    }

    private JSONObject data(String path, String uid, Object... fields) throws Exception {
        return order(path, uid, fields).getJSONObject("data");
    }

    /**
     * fields alternate name and value, so ("productId", 5, "months", 3) gives {productId:5,
     * months:3}.
     */
    private JSONObject order(String path, String uid, Object... fields) throws Exception {
        JSONObject body = new JSONObject();
        for (int i = 0; i < fields.length; i += 2) {
            body.put((String) fields[i], fields[i + 1]);
        }
        return call(json(post(path).header("uid", uid), body));
    }

    /**
     * Encrypts the transaction JSON with AES-GCM under the given key, a fixed 12-byte nonce,
     * "transaction" as associated data and a 128-bit tag, then wraps the base64 ciphertext in a v3
     * notify resource.
     */
    private JSONObject wxNotify(String transaction, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(), "AES"), new GCMParameterSpec(128, "nonce1234567".getBytes()));
        cipher.updateAAD("transaction".getBytes());
        return new JSONObject().fluentPut("resource", new JSONObject().fluentPut("nonce", "nonce1234567").fluentPut("associated_data", "transaction")
                .fluentPut("ciphertext", Base64.getEncoder().encodeToString(cipher.doFinal(transaction.getBytes()))));
    }
}
