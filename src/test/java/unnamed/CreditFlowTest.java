/*
 * Runs the credit client against ReplacementServer, started before each test, using the app's own
 * requests, parsers, screens and local store. Network calls go through call(), which builds a
 * NetRequest with the given URL, body and parser, waits until the callback reports finish, and
 * checks the failure code, where 0 means none arrived. Task uploads use Done in the same way
 * through await(). Each test registers as a new device, so the balances it asserts start from a
 * new user's 30 credits.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.selvivo.browser.account.BrowserLoginTest;

import org.ellalor.credit.entity.CreditExchangeModel;
import org.ellalor.credit.entity.CreditHistoryModel;
import org.ellalor.credit.entity.CreditTaskModel;
import org.ellalor.credit.entity.VipModel;
import org.ellalor.credit.ui.CreditHistoryActivity;
import org.ellalor.credit.ui.CreditInviteRulesActivity;
import org.ellalor.credit.ui.VipListActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import replacement.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The credit client against the replacement server: balance, claiming tasks, buying goods and the
 * history, each through the app's own requests and parsers.
 */
@RunWith(RobolectricTestRunner.class)
public class CreditFlowTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Gives await() one view of both callback kinds: whether the request has finished and which
     * failure code it reported.
     */
    interface Finished {
        boolean finished();

        int code();
    }

    /**
     * Keeps the parsed result on success and the code on failure. code stays 0 and data stays null
     * when the other path ran.
     */
    static final class Result implements NetRequestCallback<Object>, Finished {
        Object data;
        int code;
        boolean finished;

        @Override
        public void onSuccess(Object result) {
            data = result;
        }

        @Override
        public void onFailure(int code, String message) {
            this.code = code;
        }

        @Override
        public void onFinish() {
            finished = true;
        }

        public boolean finished() {
            return finished;
        }

        public int code() {
            return code;
        }
    }

    /**
     * The TaskDoneListener counterpart of Result, for CreditController.uploadTask, which returns
     * no data.
     */
    static final class Done extends TaskDoneListener implements Finished {
        int code;
        boolean finished;

        @Override
        public void onFailure(int code, String message) {
            this.code = code;
        }

        @Override
        public void onFinish() {
            finished = true;
        }

        public boolean finished() {
            return finished;
        }

        public int code() {
            return code;
        }
    }

    @Before
    public void freshUser() {
        // The local server is started before anything else in the test runs.
        ReplacementServer.start();
        // The server may be shared with other runs: each test is a new install.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "t-" + System.nanoTime());
    }

    /**
     * Request type 17 and HeaderInterceptor are passed to NetRequest as they stand. The method
     * returns null when the request failed, after the code check has passed.
     */
    private Object call(String url, BytesHttpBody body, NetDataParser<?> parser, int expectedCode) throws InterruptedException {
        Result result = new Result();
        NetRequest.with(context).newRequest().url(url).type(17).params(body).interceptor(new HeaderInterceptor(context))
                .parser(parser).callback(result).build().execute();
        await(result, expectedCode);
        return result.data;
    }

    private static void await(Finished result, int expectedCode) throws InterruptedException {
        // Polls until onFinish has run. The code is compared only afterwards, since onFailure
        // comes before onFinish.
        BrowserLoginTest.await(result::finished);
        assertEquals(expectedCode, result.code());
    }

    @Test
    public void signedInUserBuysVipGoodsInItsDialogsAndThenSeesItsStatus() throws Exception {
        // A saved profile with a uid and session makes the screens below act as signed in. The uid
        // is fresh each run.
        LocalProfile profile = new LocalProfile();
        profile.uid = "vip-" + System.nanoTime();
        profile.psu = "session";
        profile.save(context);
        ActivityController<VipListActivity> screen = Robolectric.buildActivity(VipListActivity.class).setup();
        RecyclerView goods = screen.get().findViewById(R.id.vip_recyclerviews);
        // The goods list fills asynchronously, so the test waits for its single row.
        BrowserLoginTest.await(() -> goods.getChildCount() == 1);
        assertEquals("1", ((TextView) goods.getChildAt(0).findViewById(R.id.vip_time_num_tv)).getText().toString());

        screen.get().findViewById(R.id.redeem_tv).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        TextView sure = confirm.findViewById(R.id.dialog_tips_sure_tv);
        // The confirmation dialog's button text starts with "30".
        assertTrue(sure.getText().toString().startsWith("30"));
        sure.performClick();
        BrowserLoginTest.await(() -> ShadowDialog.getLatestDialog() instanceof RedeemSuccessDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.great_tv).performClick();

        // The screen comes again and shows the running VIP time instead of the goods.
        BrowserLoginTest.await(() -> screen.get().findViewById(R.id.vip_result_layout).getVisibility() == View.VISIBLE);
        assertEquals("1", ((TextView) screen.get().findViewById(R.id.vip_time_num_tv)).getText().toString());
        assertEquals(View.GONE, screen.get().findViewById(R.id.vip_list_layout).getVisibility());
    }

    /** The history page, made while signed in, offers a working login button once signed out. */
    @Test
    public void historyPageOffersLoginAfterLogout() {
        LocalProfile profile = new LocalProfile();
        profile.uid = "log-" + System.nanoTime();
        profile.psu = "session";
        profile.save(context);
        ActivityController<CreditHistoryActivity> screen = Robolectric.buildActivity(CreditHistoryActivity.class).setup();
        // The fragment is fetched while signed in, so the later refresh must switch it to the
        // signed-out layout.
        CreditHistoryFragment history = (CreditHistoryFragment) screen.get().getSupportFragmentManager().findFragmentById(R.id.credit_fag_content);
        LoginChecker.logout(context, null);
        history.refresh();
        assertEquals(View.VISIBLE, screen.get().findViewById(R.id.credit_un_login_layout).getVisibility());
        screen.get().findViewById(R.id.credit_login_tv).performClick();
        // Pressing login must start another activity.
        assertNotNull(shadowOf(screen.get()).getNextStartedActivity());
    }

    @Test
    public void inviteRulesScreenShowsItsTitleAndClosesFromItsBackButton() {
        CreditInviteRulesActivity rules = Robolectric.buildActivity(CreditInviteRulesActivity.class).setup().get();
        assertEquals("Rules", ((TextView) rules.findViewById(R.id.credit_titlebar_middle_tv)).getText().toString());
        rules.findViewById(R.id.credit_titlebar_back_img).performClick();
        assertTrue(rules.isFinishing());
    }

    /**
     * The task list's parser stores the tasks on a background thread (the old rows deleted first,
     * so a task the credit centre's reply stored just before goes for a moment): they are all in
     * before a test acts on them.
     */
    private void awaitStored(List<CreditTaskModel> tasks) throws InterruptedException {
        // A null from loadTaskById means the row is not stored yet. An empty list passes at once,
        // since allMatch is true on no elements.
        BrowserLoginTest.await(() -> tasks.stream().allMatch(task -> CreditTaskModel.loadTaskById(context, task.taskId) != null));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void claimsRaiseAndPurchasesLowerTheBalanceAndHistoryListsBoth() throws Exception {
        CreditPage home = (CreditPage) call(CreditApi.UrlFactory.getHomeUrl(context), CreditApi.RequestFactory.buildBaseRequest(context),
                new CreditCenterParser(context), 0);
        // A new user starts with 30 credits, and the parser also stores that score locally.
        assertEquals(30, home.score);
        assertEquals(30, CreditValueStore.getScore(context));
        List<CreditTaskModel> tasks = (List<CreditTaskModel>) call(CreditApi.UrlFactory.getTaskUrl(context),
                CreditApi.RequestFactory.buildBaseRequest(context), new TaskListParser(context), 0);
        awaitStored(tasks);

        // An automatic task is credited as soon as it is reported done.
        Done auto = new Done();
        new CreditController(context).uploadTask(486, auto);
        await(auto, 0);
        // Task 486 is credited on upload: 30 + 20 = 50.
        assertEquals(50, CreditValueStore.getScore(context));

        // A manual task waits for its reward, which the task list then claims.
        Done manual = new Done();
        new CreditController(context).uploadTask(488, manual);
        await(manual, 0);
        assertEquals(50, CreditValueStore.getScore(context));
        CreditTaskModel waiting = CreditTaskModel.loadTaskById(context, 488);
        // The complete state is kept locally, so it has to be loaded before it is read. 2 means
        // the reward is waiting.
        waiting.loadLocalState(context);
        assertEquals(2, waiting.completeState);
        call(CreditRequests.Urls.taskUploadUrl(context), CreditRequests.Bodies.taskUploadBody(context, TaskRecord.queryByTaskId(context, 488), waiting),
                new CreditOverviewParser(context, 1), 0);
        // Claiming the waiting reward adds 5: 50 + 5 = 55.
        assertEquals(55, CreditValueStore.getScore(context));

        // Purchases: too dear, sold out, then a card code.
        GoodsInfo dear = new GoodsInfo(2);
        // Failures arrive as codes through onFailure: 60001 for goods 2 and 60016 for goods 3.
        // Neither changes the balance.
        call(CreditServerApi.UrlFactory.getBuyUrl(context), CreditServerApi.RequestFactory.buildBuyGoodsRequest(context, dear.goods), new BuyGoodsParser(context), 60001);
        call(CreditServerApi.UrlFactory.getBuyUrl(context), CreditServerApi.RequestFactory.buildBuyGoodsRequest(context, new GoodsInfo(3).goods), new BuyGoodsParser(context), 60016);
        CreditExchangeModel card = (CreditExchangeModel) call(CreditServerApi.UrlFactory.getBuyUrl(context),
                CreditServerApi.RequestFactory.buildBuyGoodsRequest(context, new GoodsInfo(1).goods), new BuyGoodsParser(context), 0);
        assertEquals(5, card.type);
        assertNotNull(card.code);
        // Goods 1 costs 40, so 55 - 40 = 15.
        assertEquals(15, CreditValueStore.getScore(context));

        List<CreditHistoryModel> history = (List<CreditHistoryModel>) call(CreditProperties.getInstance(context).getCreditHost() + "user/log",
                CreditApi.RequestFactory.buildBaseRequest(context), new CreditListParser(context, 2), 0);
        // Newest first: the purchase of -40 with status 2, then the claim of 5, then the task
        // credit of 20.
        assertEquals(3, history.size());
        assertEquals(-40, history.get(0).credit);
        assertEquals(2, history.get(0).status);
        assertEquals(5, history.get(1).credit);
        assertEquals(20, history.get(2).credit);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void vipIsBoughtWithCreditsAndActivitiesAreListed() throws Exception {
        List<CreditTaskModel> tasks = (List<CreditTaskModel>) call(CreditApi.UrlFactory.getTaskUrl(context),
                CreditApi.RequestFactory.buildBaseRequest(context), new TaskListParser(context), 0);
        awaitStored(tasks);
        Done auto = new Done();
        new CreditController(context).uploadTask(486, auto);
        await(auto, 0);
        // The daily visit bonus waits for every new user.
        call(CreditRequests.Urls.taskUploadUrl(context), CreditRequests.Bodies.taskUploadBody(context, TaskRecord.queryByTaskId(context, 500),
                CreditTaskModel.loadTaskById(context, 500)), new CreditOverviewParser(context, 0), 0);
        // Task 486 and the task 500 bonus together bring the balance to 60.
        assertEquals(60, CreditValueStore.getScore(context));

        String vipUrl = CreditProperties.getInstance(context).getHost() + "vip/user";
        // No goods are attached before the purchase.
        assertNull(((VipModel) call(vipUrl, CreditApi.RequestFactory.buildBaseRequest(context), new VipModelParser(context), 0)).goodsInfo);
        call(CreditServerApi.UrlFactory.getBuyGoodsUrl(context), CreditServerApi.RequestFactory.buildBuyGoodsParams(context, new GoodsInfo(4).goods),
                new BuyGoodsParser(context), 0);
        // VIP goods 4 cost 30: 60 - 30 = 30.
        assertEquals(30, CreditValueStore.getScore(context));
        VipModel vip = (VipModel) call(vipUrl, CreditApi.RequestFactory.buildBaseRequest(context), new VipModelParser(context), 0);
        // 2592000 seconds are 30 days, with 60 seconds of slack for the time between purchase and
        // query.
        assertTrue(vip.endTime - vip.currentTime >= 2592000 - 60);
        assertEquals(4, vip.goodsInfo.goodsId);
        java.util.Map<String, String> types = (java.util.Map<String, String>) call(CreditProperties.getInstance(context).getHost() + "shop/goods_extinfo",
                CreditApi.RequestFactory.buildBaseRequest(context), new CreditTypeParser(context), 0);
        // The entry under "137" carries the same end time as the VIP record.
        assertEquals(String.valueOf(vip.endTime), types.get("137"));

        List<ActivityModel> activities = (List<ActivityModel>) call(CreditProperties.getInstance(context).getBaseUrl() + "activity/list",
                CreditApi.RequestFactory.buildBaseRequest(context), new BehaviourListParser(context), 0);
        assertEquals("Lucky wheel", activities.get(0).name);
        // The activity's page is served.
        assertTrue(new String(new java.net.URL(activities.get(0).url).openStream().readAllBytes(), "UTF-8").contains("Lucky wheel"));
    }

    /**
     * A user updating from a version-2 install keeps a working credit store: the upgrade runs
     * through and the shop's VIP goods are saved and read back.
     */
    @Test
    public void creditStoreFromAVersion2InstallUpgradesAndKeepsVipGoods() {
        // Version 2 held task_list with these 17 columns, in this order, and no goods table yet.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("ellalor_credit"), null);
        old.execSQL("CREATE TABLE task_list (_id INTEGER PRIMARY KEY AUTOINCREMENT,task_id INTEGER,task_type INTEGER NOT NULL,title TEXT,"
                + "desc TEXT,credit INTEGER,auto INTEGER,img TEXT,complete INTEGER,sort INTEGER,_limit INTEGER,_interval INTEGER,"
                + "stamp INTEGER NOT NULL,_stat INTEGER,complete_num INTEGER,limit_num INTEGER,un_ReceiveScore INTEGER)");
        // Stamping version 2 makes the app's database code find an older schema when it next opens
        // the file.
        old.setVersion(2);
        old.close();

        GoodsInfo vip = new GoodsInfo(4);
        vip.goods.isVip = true;
        vip.goods.validity = 30;
        // persist is the first access after the old file was written, so it opens the store over
        // the version-2 tables.
        assertTrue(vip.goods.persist(context));
        List<org.ellalor.credit.entity.GoodsModel> stored = org.ellalor.credit.entity.GoodsModel.getVipGoods(context);
        assertEquals(1, stored.size());
        assertEquals(30, stored.get(0).validity);
    }

    /**
     * A credit-centre reply without a page ("data": null) gives no page instead of failing the
     * request.
     */
    @Test
    public void creditCentreReplyWithNullDataGivesNoPage() throws Exception {
        assertNull(new CreditCenterParser(context).parse(false, "{\"error_code\":\"0\",\"data\":null}"));
    }

    /**
     * The task list, here read from the cache, shows a long list of tasks ordered by complete
     * state: reward waiting (2) first, then 1, then 0.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void longTaskListIsOrderedByCompleteState() throws Exception {
        org.json.JSONArray data = new org.json.JSONArray();
        // complete cycles 0, 2, 1 by i % 3. For i = 0..36 that gives thirteen 0s, twelve 2s and
        // twelve 1s.
        for (int i = 0; i < 37; i++) {
            data.put(new org.json.JSONObject().put("task_id", 1000 + i).put("task_type", 1).put("title", "Task " + i)
                    .put("complete", new int[]{0, 2, 1}[i % 3]));
        }
        List<CreditTaskModel> tasks = (List<CreditTaskModel>) new CreditListParser(context, 1)
                .parse(true, new org.json.JSONObject().put("error_code", 0).put("data", data).toString());
        assertEquals(37, tasks.size());
        // Sorted, the twelve 2s take indexes 0 to 11, the 1s 12 to 23 and the 0s 24 to 36, so
        // index 12 is the first 1.
        assertEquals(2, tasks.get(0).completeState);
        assertEquals(1, tasks.get(12).completeState);
        assertEquals(0, tasks.get(36).completeState);
    }

    /**
     * Wraps a GoodsModel whose only field set here is the goods id. Tests adjust further fields on
     * goods where needed.
     */
    private static final class GoodsInfo {
        final org.ellalor.credit.entity.GoodsModel goods = new org.ellalor.credit.entity.GoodsModel();

        GoodsInfo(int id) {
            goods.goodsId = id;
        }
    }
}
