/*
 * Runs CTIProductInfo.getProductInfo against a loopback AccountBackend that the account SDK
 * reaches through a system property. Each test logs in a guest, seeds the backend's payment data,
 * sets the server and role ids in GlobalData and parses the string the callback hands back.
 * Together the tests cover promotions, subscriptions, rebate-card naming, a channel entry that is
 * not an object, missing ids and a refused token. Requests finish on background threads, so await
 * runs the main looper until the answer arrives.
 */
package com.vallera.oversea.business.payhub.garena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.vallera.oversea.api.request.CTIGameRequest;
import com.vallera.oversea.comm.GlobalData;
import com.zalsabex.backend.AccountBackend;
import com.zalsabex.sdk.GGLoginSession;
import com.zalsabex.sdk.GGPlatform;
import com.zalsabex.sdk.SDKConstants;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job P1: the payment hub asks CTIProductInfo for the product list of a logged-in player. */
@RunWith(RobolectricTestRunner.class)
public class CTIProductInfoTest {
    /**
     * These are registered with the backend in setUp and also given to the login session, so the
     * two must match.
     */
    private static final String APP_ID = "100001";
    private static final String APP_KEY = "pay-test-key";

    private AccountBackend backend;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        backend = new AccountBackend().addApp(APP_ID, APP_KEY);
        // Points the SDK at this test's backend; tearDown clears the property so it does not leak
        // into other tests.
        System.setProperty(SDKConstants.ROOT_URL_PROPERTY, backend.getRootUrl());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // GlobalData is a shared singleton, so the ids are cleared before each test.
        GlobalData.singleton().serverId = null;
        GlobalData.singleton().roleId = null;
    }

    @After
    public void tearDown() {
        System.clearProperty(SDKConstants.ROOT_URL_PROPERTY);
        backend.close();
    }

    @Test
    public void loggedInPlayerGetsTheProductsTheBackendHolds() throws Exception {
        // The open id is needed to attach a subscription record to this player.
        String openId = loginGuest();
        // Seeds one channel with three items: v60 targeted by a promotion, a card that has a
        // rebate_card_id, and a pass with a subscription plus an active record for this player.
        backend.payments.setPoint(APP_ID, "Vouchers", "https://icons.test/voucher.png")
                .addChannel(APP_ID, AccountBackend.obj("id", "google",
                        "info", AccountBackend.obj("name", "Google Play", "flag", 1),
                        "items", new JSONArray()
                                .put(AccountBackend.obj("id", "v60", "name", "60 Vouchers", "price", "0.99",
                                        "app_point_amount", 60, "app_item_id", 7))
                                .put(AccountBackend.obj("id", "card", "name", "Rebate Card", "price", "9.99",
                                        "app_point_amount", 600, "rebate_card_id", 9))
                                .put(AccountBackend.obj("id", "pass", "name", "Monthly Pass", "price", "4.99",
                                        "app_point_amount", 300, "subscription",
                                        AccountBackend.obj("period", 30, "intro_price", "0.99", "intro_cycle", 1)))))
                .addPromo(APP_ID, AccountBackend.obj("id", 1, "app_point_bonus", 10,
                        "target_items", AccountBackend.obj("google", new JSONArray().put("v60"))))
                .setSubscription(openId, "google", "pass",
                        AccountBackend.obj("status", 1, "last_payment_time", 1700000000L));
        GlobalData.singleton().serverId = "3";
        GlobalData.singleton().roleId = "44";

        // With rebateId=0 in the extras the card is expected to be left out, so only v60 and the
        // pass come back.
        JSONObject answer = new JSONObject(productInfo("serverId=3&roleId=44&local=en_US&rebateId=0"));

        assertEquals("0", answer.getString("ret"));
        JSONArray products = answer.getJSONArray("productInfo");
        assertEquals(2, products.length());
        JSONObject vouchers = products.getJSONObject(0);
        assertEquals("v60", vouchers.getString("id"));
        assertEquals("60 Vouchers", vouchers.getString("name"));
        assertEquals("0.99", vouchers.getString("price"));
        assertEquals(60, vouchers.getInt("app_point_amount"));
        assertEquals(7, vouchers.getLong("app_item_id"));
        assertEquals(6, vouchers.getInt("promo_amount"));
        // The promotion targets only v60 on this channel, so the pass below is expected not to be
        // in promotion.
        assertTrue(vouchers.getBoolean("isInPromotion"));
        // The icon is expected to come from the point set with setPoint, not from the item.
        assertEquals("https://icons.test/voucher.png", vouchers.getString("iconUrl"));
        // A plain item carries no subscription fields.
        assertFalse(vouchers.has("period"));
        JSONObject pass = products.getJSONObject(1);
        assertEquals("pass", pass.getString("id"));
        assertFalse(pass.getBoolean("isInPromotion"));
        // The pass joins the item's period and intro price with the player's record (status and
        // last_payment_time) set through setSubscription.
        assertEquals(30, pass.getInt("period"));
        assertEquals(1, pass.getInt("status"));
        assertEquals(1700000000L, pass.getLong("last_payment_time"));
        assertEquals("0.99", pass.getString("intro_price"));
    }

    @Test
    public void withoutRebateIdTheRebateCardIsNamedByItsRebateOption() throws Exception {
        loginGuest();
        backend.payments.addChannel(APP_ID, AccountBackend.obj("id", "google",
                        "info", AccountBackend.obj("name", "Google Play"),
                        "items", new JSONArray()
                                .put(AccountBackend.obj("id", "v60", "name", "60 Vouchers", "price", "0.99",
                                        "app_point_amount", 60))
                                .put(AccountBackend.obj("id", "card", "name", "Rebate Card", "price", "9.99",
                                        "app_point_amount", 600, "rebate_card_id", 9))))
                .addRebate(APP_ID, AccountBackend.obj("id", 9, "name", "30-Day Rebate Card",
                        "valid_to_purchase", true));
        GlobalData.singleton().serverId = "3";
        GlobalData.singleton().roleId = "44";

        JSONArray products = new JSONObject(productInfo("serverId=3&roleId=44&local=en_US"))
                .getJSONArray("productInfo");

        assertEquals(2, products.length());
        assertEquals("60 Vouchers", products.getJSONObject(0).getString("name"));
        assertEquals(0, products.getJSONObject(0).getLong("rebateId"));
        JSONObject card = products.getJSONObject(1);
        assertEquals("card", card.getString("id"));
        assertEquals(9, card.getLong("rebateId"));
        assertEquals("30-Day Rebate Card", card.getString("name"));
    }

    @Test
    public void channelEntryThatIsNotAnObjectIsSkipped() throws Exception {
        loginGuest();
        // The null channel puts an entry that is not an object ahead of the real channel.
        backend.payments.addChannel(APP_ID, null).addChannel(APP_ID, AccountBackend.obj("id", "google",
                "info", AccountBackend.obj("name", "Google Play"), "items", new JSONArray()
                        .put(AccountBackend.obj("id", "v60", "name", "60 Vouchers", "price", "0.99", "app_point_amount", 60))));
        GlobalData.singleton().serverId = "3";
        GlobalData.singleton().roleId = "44";

        JSONArray products = new JSONObject(productInfo("serverId=3&roleId=44&local=en_US")).getJSONArray("productInfo");
        // Only the valid channel's item comes back, so the null entry neither fails the request
        // nor adds a product.
        assertEquals(1, products.length());
        assertEquals("v60", products.getJSONObject(0).getString("id"));
    }

    @Test
    public void requestWithoutServerOrRoleGetsTheErrorString() throws Exception {
        // roleId stays null from setUp even though the extras carry both ids, and no one is logged
        // in, so the check is expected to rest on GlobalData rather than on the extras.
        GlobalData.singleton().serverId = "3";

        assertEquals("serverId or roleId is null , init must give it value",
                productInfo("serverId=3&roleId=44"));
    }

    @Test
    public void refusedRequestGivesAnEmptyProductList() throws Exception {
        loginGuest();
        // With the backend's tokens cleared, requests carrying the session's token are refused,
        // yet the answer is still ret "0" with an empty list.
        backend.tokens.clear();
        GlobalData.singleton().serverId = "3";
        GlobalData.singleton().roleId = "44";

        JSONObject answer = new JSONObject(productInfo("serverId=3&roleId=44&local=en_US"));

        assertEquals("0", answer.getString("ret"));
        assertEquals(0, answer.getJSONArray("productInfo").length());
    }

    /** Logs a new guest in through the account SDK; returns its open id. */
    private String loginGuest() throws Exception {
        // Installs a guest session for this app on the platform before login is called.
        GGPlatform.initialize(new GGLoginSession.Builder(activity)
                .setApplicationId(APP_ID).setApplicationKey(APP_KEY)
                .setSessionProvider(GGLoginSession.SessionProvider.GUEST).build());
        AtomicReference<Object> done = new AtomicReference<>();
        // The callback stores either the error or the session, so await also ends on failure and
        // the assertion below prints the error as its message.
        GGPlatform.login(activity, (session, error) -> done.set(error != null ? error : session));
        await(done);
        assertTrue(String.valueOf(done.get()), done.get() instanceof GGLoginSession);
        return GGLoginSession.getCurrentSession().getOpenId();
    }

    private String productInfo(String extras) throws Exception {
        CTIGameRequest request = new CTIGameRequest();
        // extras holds key=value pairs joined by "&".
        request.extras = extras;
        AtomicReference<Object> answer = new AtomicReference<>();
        new CTIProductInfo().getProductInfo(activity, request, answer::set);
        await(answer);
        // The callback's value is expected to be the answer string.
        return (String) answer.get();
    }

    /** Runs the main looper until the reference is set (the requests run on background threads). */
    private static void await(AtomicReference<Object> ref) throws InterruptedException {
        // A ten-second cap keeps a lost answer from hanging the test.
        long deadline = System.currentTimeMillis() + 10_000;
        while (ref.get() == null && System.currentTimeMillis() < deadline) {
            // idle runs whatever the background threads have posted to the main looper, and the
            // sleep gives them time to post.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Fails the test if nothing arrived before the deadline.
        assertNotNull("no answer in time", ref.get());
    }
}
