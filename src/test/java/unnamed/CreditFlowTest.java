package unnamed;

import android.content.Context;
import android.os.Looper;
import android.provider.Settings;

import org.ellalor.credit.entity.CreditExchangeModel;
import org.ellalor.credit.entity.CreditHistoryModel;
import org.ellalor.credit.entity.CreditTaskModel;
import org.ellalor.credit.entity.VipModel;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import replacement.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The credit client against the replacement server: balance, claiming tasks, buying goods and the
 * history, each through the app's own requests and parsers.
 */
@RunWith(RobolectricTestRunner.class)
public class CreditFlowTest {
    private final Context context = RuntimeEnvironment.getApplication();

    interface Finished {
        boolean finished();

        int code();
    }

    static final class Result implements ResultCallback4<Object>, Finished {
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
        ReplacementServer.start();
        // The server may be shared with other runs: each test is a new install.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "t-" + System.nanoTime());
    }

    private Object call(String url, Request2 body, NetDataParser<?> parser, int expectedCode) throws InterruptedException {
        Result result = new Result();
        NetRequest.with(context).newRequest().url(url).type(17).params(body).interceptor(new HeaderInterceptor(context))
                .parser(parser).callback(result).build().execute();
        await(result, expectedCode);
        return result.data;
    }

    private static void await(Finished result, int expectedCode) throws InterruptedException {
        for (int i = 0; i < 500 && !result.finished(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(result.finished());
        assertEquals(expectedCode, result.code());
    }

    /**
     * The task list's parser stores the tasks on a background thread (the old rows deleted first):
     * they are all in before a test acts on them.
     */
    private void awaitStored(List<CreditTaskModel> tasks) throws InterruptedException {
        for (CreditTaskModel task : tasks) {
            for (int i = 0; i < 500 && CreditTaskModel.loadTaskById(context, task.taskId) == null; i++) {
                Thread.sleep(10);
            }
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void claimsRaiseAndPurchasesLowerTheBalanceAndHistoryListsBoth() throws Exception {
        CreditPage home = (CreditPage) call(CreditApi.UrlFactory.getHomeUrl(context), CreditApi.RequestFactory.buildBaseRequest(context),
                new CreditCenterParser(context), 0);
        assertEquals(30, home.score);
        assertEquals(30, CreditValueStore.getScore(context));
        List<CreditTaskModel> tasks = (List<CreditTaskModel>) call(CreditApi.UrlFactory.getTaskUrl(context),
                CreditApi.RequestFactory.buildBaseRequest(context), new TaskListParser(context), 0);
        awaitStored(tasks);

        // An automatic task is credited as soon as it is reported done.
        Done auto = new Done();
        new CreditController(context).uploadTask(486, auto);
        await(auto, 0);
        assertEquals(50, CreditValueStore.getScore(context));

        // A manual task waits for its reward, which the task list then claims.
        Done manual = new Done();
        new CreditController(context).uploadTask(488, manual);
        await(manual, 0);
        assertEquals(50, CreditValueStore.getScore(context));
        CreditTaskModel waiting = CreditTaskModel.loadTaskById(context, 488);
        waiting.loadLocalState(context);
        assertEquals(2, waiting.completeState);
        call(CreditRequests.Urls.taskUploadUrl(context), CreditRequests.Bodies.taskUploadBody(context, TaskRecord.queryByTaskId(context, 488), waiting),
                new CreditOverviewParser(context, 1), 0);
        assertEquals(55, CreditValueStore.getScore(context));

        // Purchases: too dear, sold out, then a card code.
        GoodsInfo dear = new GoodsInfo(2);
        call(CreditApi2.UrlFactory.getBuyUrl(context), CreditApi2.RequestFactory.buildBuyGoodsRequest(context, dear.goods), new BuyGoodsParser(context), 60001);
        call(CreditApi2.UrlFactory.getBuyUrl(context), CreditApi2.RequestFactory.buildBuyGoodsRequest(context, new GoodsInfo(3).goods), new BuyGoodsParser(context), 60016);
        CreditExchangeModel card = (CreditExchangeModel) call(CreditApi2.UrlFactory.getBuyUrl(context),
                CreditApi2.RequestFactory.buildBuyGoodsRequest(context, new GoodsInfo(1).goods), new BuyGoodsParser(context), 0);
        assertEquals(5, card.type);
        assertNotNull(card.code);
        assertEquals(15, CreditValueStore.getScore(context));

        List<CreditHistoryModel> history = (List<CreditHistoryModel>) call(CreditProperties.getInstance(context).getCreditHost() + "user/log",
                CreditApi.RequestFactory.buildBaseRequest(context), new CreditListParser(context, 2), 0);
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
        assertEquals(60, CreditValueStore.getScore(context));

        call(CreditApi2.UrlFactory.getBuyGoodsUrl(context), CreditApi2.RequestFactory.buildBuyGoodsParams(context, new GoodsInfo(4).goods),
                new BuyGoodsParser(context), 0);
        assertEquals(0, CreditValueStore.getScore(context));
        VipModel vip = (VipModel) call(CreditProperties.getInstance(context).getHost() + "vip/user", CreditApi.RequestFactory.buildBaseRequest(context),
                new VipModelParser(context), 0);
        assertTrue(vip.endTime - vip.currentTime >= 604800 - 60);
        java.util.Map<String, String> types = (java.util.Map<String, String>) call(CreditProperties.getInstance(context).getHost() + "shop/goods_extinfo",
                CreditApi.RequestFactory.buildBaseRequest(context), new CreditTypeParser(context), 0);
        assertEquals(String.valueOf(vip.endTime), types.get("137"));

        List<ActivityModel> activities = (List<ActivityModel>) call(CreditProperties.getInstance(context).getBaseUrl() + "activity/list",
                CreditApi.RequestFactory.buildBaseRequest(context), new BehaviourListParser(context), 0);
        assertEquals("Lucky wheel", activities.get(0).name);
    }

    private static final class GoodsInfo {
        final org.ellalor.credit.entity.GoodsModel goods = new org.ellalor.credit.entity.GoodsModel();

        GoodsInfo(int id) {
            goods.goodsId = id;
        }
    }
}
