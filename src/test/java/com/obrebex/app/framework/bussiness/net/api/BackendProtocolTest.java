/*
 * Runs the app's request builders end to end. Each test builds a request with IOlympicPro and
 * hands it to one of TaskManager's pools along with a response callback. It waits on the
 * Robolectric main looper until the callback reports a code, then checks what a JsonParser method
 * made of the reply. Backend starts once for the class, so its favourites, feedback and stats
 * carry over from test to test; that is why the feedback and stats checks read the last entry
 * rather than a count.
 */
package com.obrebex.app.framework.bussiness.net.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obrebex.app.framework.bussiness.task.TaskManager;
import com.obrebex.app.framework.bussiness.task.request.HttpDataRequest;
import com.obrebex.app.framework.bussiness.task.response.HttpDataResponse;
import com.obrebex.app.framework.system.Application;
import com.obrebex.app.live.model.ChatModel;
import com.obrebex.app.live.model.CountryModel;
import com.obrebex.app.live.model.LiveModel;
import com.obrebex.app.live.model.MedalMoel;
import com.obrebex.app.live.model.Pin;
import com.obrebex.app.live.model.PinDetail;
import com.obrebex.app.live.model.ResultModel;
import com.obrebex.app.live.model.ScheduleModel;
import com.obrebex.app.live.model.UserBehaviorModel;
import com.obrebex.app.live.model.VersionInfo;
import com.obrebex.app.live.poll.PollConstants;

import backend.Backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

/** Requests built by IOlympicPro go through TaskManager to the stand-in and come back parsed by JsonParser. */
@RunWith(RobolectricTestRunner.class)
public class BackendProtocolTest {
	/**
	 * One shared IOlympicPro, the same object getInstance gives the app's own code.
	 */
	private final IOlympicPro pro = IOlympicPro.getInstance();

	@BeforeClass
	public static void startBackend() {
		Backend.start();
	}

	/**
	 * Like a Function, but it may throw JSONException, which matches parseResult's signature, so a
	 * parse error is thrown out of the callback instead of being caught here.
	 */
	interface Parser<T> {
		T parse(String json) throws JSONException;
	}

	/** Sends the request through the app's pool and returns what parser made of the reply (null if none). */
	private static <T> T call(HttpDataRequest request, Parser<T> parser) {
		// The default pool; other tests pass TaskManager's poll or log-upload pool through the
		// three-argument form.
		return call(TaskManager::startHttpDataRequset, request, parser);
	}

	/**
	 * out collects, in the order they arrive, the parsed value from parseResult and then the
	 * Integer code from onRefreshUi or onRefreshUiError; the wait below ends on the first Integer.
	 */
	private static <T> T call(BiConsumer<HttpDataRequest, HttpDataResponse> pool, HttpDataRequest request, Parser<T> parser) {
		final List<Object> out = new ArrayList<Object>();
		// The callbacks get this tag back but ignore it; any fixed tag would do.
		request.setTag("test");
		pool.accept(request, new HttpDataResponse() {
			public void parseResult(String json, String tag, HttpDataRequest r) throws JSONException {
				// If parser throws, nothing is added here, and a later code of 100 would leave
				// out.get(0) holding that Integer instead of a parsed value.
				out.add(parser.parse(json));
			}

			public void onRefreshUi(String tag, int code, HttpDataRequest r) {
				out.add(code);
			}

			public boolean onRefreshUiError(String tag, int code, String msg) {
				// Errors also record their code, so a failed request ends the wait at once; the
				// check below then fails, with the code in its message.
				out.add(code);
				return true;
			}
		});
		// Up to 500 rounds: each idles the main looper to run callbacks posted to it, then sleeps
		// 10 ms so the pool's thread can move on, giving about five seconds before the assertion
		// fails.
		for (int i = 0; i < 500 && out.stream().noneMatch(o -> o instanceof Integer); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// Only code 100 counts as a reply; the message lists everything collected.
		assertTrue("no reply: " + out, out.contains(100));
		@SuppressWarnings("unchecked")
		T parsed = (T) out.get(0);
		return parsed;
	}

	/**
	 * Keeps list order, so the assertions below check the order of the reply as well as its
	 * contents.
	 */
	private static List<String> codes(List<ScheduleModel> list) {
		List<String> out = new ArrayList<String>();
		for (ScheduleModel m : list)
			out.add(m.getScheduleCode());
		return out;
	}

	@Test
	public void schedulesAndResultsAreFilteredByTheRequest() {
		String[] days = Application.getInstance().loadScheduleDaysFormats();
		// The day labels are the same ones the list screens use; index 3 is the day the focus
		// request below asks for.
		assertEquals("07-28", days[3]);
		assertEquals(List.of("SHW10AR01", "WLW48KG01", "SWW400IM01", "SWM400FR01"),
				codes(call(pro.postScheduleFocusHttpRequest("Y", "2012-07-28", "2012-07-28"), JsonParser::parserScheduleInfos)));
		assertEquals(List.of("FBWGBRNZL01", "FBWJPNCAN01"),
				codes(call(pro.postScheduleFullHttpRequest("N", "2012-07-25", "2012-07-25"), JsonParser::parserScheduleInfos)));
		// Turns a discipline name into the argument the filter request takes; the reply holds only
		// that discipline's games, in the order shown.
		String swimming = Application.getInstance().getSelectedSingleEvent("游泳");
		assertEquals(List.of("SWW400IM01", "SWM400FR01", "SWM100BR01"),
				codes(call(pro.postSchedulesFilterHttpRequest(swimming), JsonParser::parserScheduleInfos)));

		// A head-to-head game fills the away athlete list, while a race fills a ranked list; the
		// two asserts check one field of each form.
		ResultModel match = call(pro.postResultHttpRequest("BDMSINGLE01", 8), JsonParser::parserResult);
		assertEquals("李宗伟", match.getAwayAthList().get(0));
		ResultModel race = call(pro.postResultHttpRequest("SHW10AR01", 8), JsonParser::parserResult);
		assertEquals("POL", race.getList().get(1).getNation());
	}

	@Test
	public void medalsHomeGalleryAndNewsAreComputedFromTheData() {
		List<CountryModel> table = call(pro.postMedalRankHttpReques(), JsonParser::parserMedalRank);
		assertEquals("CHN", table.get(0).getShortName());
		// Ties share a rank and the next rank skips: two countries at index 2 and 3 both rank 3,
		// so index 4 ranks 5, not 4.
		assertEquals(3, table.get(2).getRank());
		assertEquals(3, table.get(3).getRank()); // PRK and RSA tie on one gold
		assertEquals(5, table.get(4).getRank());

		List<MedalMoel> byDay = call(pro.postChinaMedalHttpRequestt("1"), JsonParser::parserChinaMedalByDate);
		assertEquals("林丹", byDay.get(1).getPlayer()); // newest day first
		VersionInfo home = call(pro.getHomeHttpRequest(), JsonParser::parserUpdateInfos);
		// Home's gold figure must equal the top country's gold count in the medal table fetched
		// just above, so both come from the same data.
		assertEquals(String.valueOf(table.get(0).getGold()), home.getGoldInfo());
		assertEquals("1", home.getRankInfo());

		List<Pin> heroes = call(pro.postGalleryHttpRequest("2", null), JsonParser::getGalleryInfo);
		// Checks the first two ids and the second entry's more flag in one string, so a failure
		// shows all three.
		assertEquals("3006,3002,false", heroes.get(0).getId() + "," + heroes.get(1).getId() + "," + heroes.get(1).isMore());
		PinDetail group = call(pro.postGalleryDetailHttpRequest("2", "3002"), JsonParser::getGalleryDetailInfo);
		// Image urls are built on the backend address from the obrebex.backend system property,
		// not on a fixed host.
		assertEquals(System.getProperty("obrebex.backend") + "/g/2012/0728/3002_1.jpg", group.getList().get(0).getUrl());
		// Index 4 is the day after the one used in the first test.
		String day = Application.getInstance().loadScheduleDaysFormats()[4];
		assertEquals("20120729002", call(pro.postAlertListHttpRequest(day), JsonParser::parserAlertNewsList).get(0).getId());
	}

	@Test
	public void liveFeedPagesAndAPostedChatComesBackInTheNextPoll() throws Exception {
		LiveModel init = call(pro.postLiveHttpRequest("SWM400FR01", "1", 6), JsonParser::parserLiveModelInit);
		assertEquals(50, init.getLiveList().size());
		// The live list runs newest first, so index 49 is the oldest entry loaded.
		int oldest = init.getLiveList().get(49).getId();
		// Asks for the page before oldest; the reply continues downwards, so if init ended at id N
		// the older page runs N-1 down to 1001.
		LiveModel older = call(pro.postLiveAllHttpRequest("SWM400FR01", "0", 0, String.valueOf(oldest), -50), JsonParser::parserLiveModelInit);
		assertEquals(oldest - 1, older.getLiveList().get(0).getId());
		assertEquals(1001, older.getLiveList().get(older.getLiveList().size() - 1).getId());

		// The poll below asks for chats after this id, so the chat posted next comes first in its
		// reply.
		int newest = init.getChatList().get(0).getId();
		// ChatListView.sendChat encodes the content once itself before the request encodes it again.
		call(pro.getSendChatHttpRequest("SWM400FR01", "小红", URLEncoder.encode("加油 [微笑]", "utf-8")), json -> json);
		LiveModel poll = call(pro.postLiveAllHttpRequest("SWM400FR01", String.valueOf(newest), 50, "0", 0), JsonParser::parserLiveModelInit);
		ChatModel chat = poll.getChatList().get(0);
		assertEquals("小红", chat.getName());
		// Comes back as the original text once both layers of encoding are undone.
		assertEquals("加油 [微笑]", chat.getContent());
	}

	@Test
	public void favouritesPushFeedbackAndStatsAreKeptPerDevice() throws Exception {
		// The stand-in keeps favourites per imei header and pushes each finished one's result once.
		call(pro.getOrderFavHttpRequest("BDMSINGLE01", "on"), json -> json);
		// After SWM400FR01 is turned on and then off, BDMSINGLE01 and ATM110H01 stay followed, and
		// the poll reports news for just one of them.
		call(pro.getOrderFavHttpRequest("ATM110H01", "on"), json -> json);
		call(pro.getOrderFavHttpRequest("SWM400FR01", "on"), json -> json);
		call(pro.getOrderFavHttpRequest("SWM400FR01", "off"), json -> json);

		// A poll request built by hand as a GET on PollConstants.POLL_URL and sent through the
		// poll pool.
		HttpDataRequest poll = new HttpDataRequest();
		poll.setUrl(PollConstants.POLL_URL);
		// Map.of gives an immutable map; the HashMap copy gives the request a map that can be
		// changed.
		poll.setUrlParams(new HashMap<String, String>(Map.of("app_type", "android", "id1", "103", "id2", "32")));
		poll.setSort("GET");
		JSONArray news = call(TaskManager::startHttpPollDataRequset, poll, json -> new JSONObject(json).getJSONObject("data").getJSONArray("news"));
		assertEquals(1, news.length());
		assertEquals("BDMSINGLE01", news.getJSONObject(0).getString("newsId"));
		// The same poll sent again reports updated as 0, so a result is pushed only once per
		// device.
		assertEquals("0", call(TaskManager::startHttpPollDataRequset, poll, json -> new JSONObject(json).getJSONObject("data").getString("updated")));

		// Backend's feedback list grows with every post in the class run, so the check below reads
		// its last entry.
		assertTrue(call(pro.postFeedbackHttpRequest("很好 ok", null), JsonParser::feedBackInfo));
		Map<String, String> feedback = Backend.store().feedback.get(Backend.store().feedback.size() - 1);
		assertEquals("很好 ok", feedback.get("content"));
		UserBehaviorModel behavior = new UserBehaviorModel();
		behavior.terminateFor = "back";
		// Behaviour stats go through the log-upload pool, not the data pool.
		call(TaskManager::startHttpLogDataUploadRequset, pro.getUserBehaviortHttpRequest(behavior), json -> json);
		assertEquals("back", Backend.store().stats.get(Backend.store().stats.size() - 1).get("terminateFor"));
	}
}
