/*
 * Tests how RequestTask handles a result, using a Recorder callback that returns queued wrappers
 * one per fetch and records the outcome as text. State 0 is reported as success, and any other
 * state or a set error_code is reported as an error. State 10 leads to a token refresh through
 * ProtocolServer and one repeated fetch, while a refused refresh logs out silently. State 4
 * repeats once when the wrapper's access token differs from the current user's; otherwise it
 * clears the user and auto-login. The logged-in user in SessionManager is shared, so it is cleared
 * after each test.
 */
package com.norlatro.layout.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norlatro.layout.auth.ProtocolServer;
import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.RequestCallBack;
import com.norlatro.layout.main.MixSDK;
import com.norlatro.layout.nav.ChannelSettings;
import com.norlatro.layout.nav.SessionManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RequestTaskTest {

    /** Answers the queued wrappers in turn and records what the task reports. */
    private static class Recorder implements RequestCallBack<Object> {
        /**
         * Each doInBackground call takes the next queued answer, so a task that fetches more times
         * than answers were queued fails with NoSuchElementException. calls counts fetches so
         * tests can prove a repeat.
         */
        final Iterator<ResultWrapper<Object>> answers;
        final List<String> events = new ArrayList<>();
        int calls;

        Recorder(ResultWrapper<Object>... answers) {
            this.answers = Arrays.asList(answers).iterator();
        }

        public void onPreExecute() {
        }

        public ResultWrapper<Object> doInBackground() {
            calls++;
            return answers.next();
        }

        public void onSuccess(String msg, Object data) {
            // Events are prefixed success: or error:, so comparing the whole list checks the kind,
            // the payload and that only one callback fired.
            events.add("success:" + data);
        }

        public void onError(String msg, ResultWrapper wrapper) {
            events.add("error:" + msg);
        }
    }

    /**
     * The message is derived from the state, so an error event names its source: state 7 gives
     * errcMsg msg-7 and the event error:msg-7.
     */
    private static ResultWrapper<Object> wrapper(String state, Object data, String accessToken) {
        ResultWrapper<Object> w = new ResultWrapper<>();
        w.setState(state);
        w.setData(data);
        w.setErrcMsg("msg-" + state);
        w.setAccessToken(accessToken);
        return w;
    }

    private static List<String> run(Recorder recorder) {
        RequestTask task = new RequestTask(RuntimeEnvironment.getApplication(), recorder);
        // Fetches and then handles on the test thread, so the events are final when run returns; a
        // repeated fetch shows up as a second call on the same recorder.
        task.handleResult(task.fetchResult());
        return recorder.events;
    }

    @After
    public void logout() {
        SessionManager.setCurrentUser(null);
    }

    @Test
    public void successAndErrorStates() {
        assertEquals(Arrays.asList("success:payload"), run(new Recorder(wrapper("0", "payload", null))));
        assertEquals(Arrays.asList("error:msg-7"), run(new Recorder(wrapper("7", "payload", null))));
        ResultWrapper<Object> failed = wrapper("0", "payload", null);
        // A set error_code makes even state 0 an error, still reported with the wrapper's message
        // msg-0.
        failed.setError_code("500");
        assertEquals(Arrays.asList("error:msg-0"), run(new Recorder(failed)));
    }

    @Test
    public void expiredTokenIsRefreshedAndTheRequestRepeated() throws Exception {
        try (ProtocolServer server = new ProtocolServer(RuntimeEnvironment.getApplication(),
                p -> "{\"state\":\"0\",\"data\":{\"accessToken\":\"new-a\",\"refreshToken\":\"new-r\"}}")) {
            // With no current user, the refresh token is set directly on SessionManager, and the
            // request the server receives must carry exactly this value.
            SessionManager.setRefreshToken("saved-r");
            // State 10 on the first fetch triggers the refresh, and the second answer is what the
            // repeated fetch returns. So success:retried together with two calls proves the
            // repeat.
            Recorder recorder = new Recorder(wrapper("10", "old", null), wrapper("0", "retried", null));

            assertEquals(Arrays.asList("success:retried"), run(recorder));
            assertEquals(2, recorder.calls);
            assertEquals("saved-r", server.requests.get(0).getString("refreshToken"));
            assertTrue(server.signOk.get(0));
        }
    }

    @Test
    public void refreshRefusedLogsOut() throws Exception {
        try (ProtocolServer server = new ProtocolServer(RuntimeEnvironment.getApplication(),
                p -> "{\"state\":\"3\",\"errcMsg\":\"refused\"}")) {
            UserInfo user = new UserInfo("player", "t");
            user.setAccessToken("a");
            user.setRefreshToken("r");
            // Here the refresh token comes from the logged-in user, r, which the server must
            // receive.
            SessionManager.setCurrentUser(user);
            Recorder recorder = new Recorder(wrapper("10", "old", null));

            // A refused refresh reports neither success nor error, and the user ends up logged
            // out.
            assertTrue(run(recorder).isEmpty());
            assertEquals("r", server.requests.get(0).getString("refreshToken"));
            assertFalse(MixSDK.isLogin());
        }
    }

    @Test
    public void changedTokenRepeatsOnceElseLogsOut() {
        UserInfo user = new UserInfo("player", "t");
        user.setAccessToken("current");
        SessionManager.setCurrentUser(user);
        // State 4 repeats the fetch once when the wrapper's token, earlier, differs from the
        // current user's token, current.
        Recorder repeated = new Recorder(wrapper("4", "old", "earlier"), wrapper("0", "again", null));
        assertEquals(Arrays.asList("success:again"), run(repeated));
        assertEquals(2, repeated.calls);

        // Auto-login is stored true first, so reading it with a default of true can come back
        // false only if false was stored.
        ChannelSettings.getInstance(RuntimeEnvironment.getApplication()).saveBooleanKey(ChannelSettings.IS_AUTO_LOGIN_KEY, true);
        // Here the wrapper's token equals the current one, so the task does not repeat. It clears
        // the user and turns auto-login off, with no event reported.
        Recorder sameToken = new Recorder(wrapper("4", "old", "current"));
        assertTrue(run(sameToken).isEmpty());
        assertNull(SessionManager.getUserInfo());
        assertFalse(ChannelSettings.getInstance(RuntimeEnvironment.getApplication()).loadBooleanKey(ChannelSettings.IS_AUTO_LOGIN_KEY, true));
    }
}
