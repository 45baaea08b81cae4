/*
 * Sends two POI keyword searches through QueryService to AIQueryService and checks their answers.
 * A search with a keyword must come back to the listener with its own option. If that search fails
 * offline, the message must not end with the code used for a missing keyword. An empty keyword
 * must be refused with error 31 and a message ending ",-1".
 */
package com.dorbevan.ailbs.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dorbevan.ailbs.bean.query.QueryOption;
import com.dorbevan.ailbs.bean.query.QueryResult;
import com.dorbevan.ailbs.bean.query.listener.QueryResultListener;
import com.dorbevan.ailbs.bean.query.option.PoiQueryOption;
import com.dorbevan.framework.service.lbs.QueryService;
import com.dorbevan.lanrovio.AppHarness;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A destination search sent through the app's query client to AIQueryService in the :ailbs process. */
@RunWith(RobolectricTestRunner.class)
public class AIQueryServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Both callbacks set option, so a non-null option shows that either answer has arrived.
     */
    static final class Answer implements QueryResultListener {
        QueryOption option;
        QueryResult result;
        Integer error;
        String message;

        @Override
        public void onSuccess(QueryOption option, QueryResult result) {
            this.option = option;
            this.result = result;
        }

        @Override
        public void onError(QueryOption option, int errCode, String message) {
            this.option = option;
            this.error = errCode;
            this.message = message;
        }
    }

    @Before
    public void setUp() throws Exception {
        AppHarness.install();
        AppHarness.launch();
        AppHarness.acceptPrivacy();
    }

    @Test
    public void keywordSearchIsAnsweredAndAnEmptyKeywordIsRefused() throws Exception {
        // Gives the client time to bind before its first request.
        QueryService client = new QueryService();
        client.bind(app);
        AppHarness.settle(500);

        Answer answer = new Answer();
        // keywork is the option's keyword setter as named; the city is set alongside it.
        client.query(new PoiQueryOption().keywork("加油站").city("北京"), answer);
        // Polls every 500 ms, at most 50 times (25 s), stopping at the first answer of either
        // kind.
        for (int i = 0; i < 50 && answer.option == null; i++) {
            AppHarness.settle(500);
        }
        // the search engine answers (offline here: a failed search carries the engine's code, not the "-1" of no keyword)
        assertNotNull("no answer from the query service", answer.option);
        // The option handed back must be the one sent, with its keyword intact.
        assertEquals("加油站", ((PoiQueryOption) answer.option).getKeyword());
        if (answer.error != null) {
            assertFalse(answer.message, answer.message.endsWith(",-1"));
        }

        Answer empty = new Answer();
        client.query(new PoiQueryOption().keywork("").city("北京"), empty);
        // A fixed 1.5 s wait with no polling; the refusal is expected within that time.
        AppHarness.settle(1500);
        assertEquals(Integer.valueOf(31), empty.error);
        assertTrue(empty.message, empty.message.endsWith(",-1"));
    }
}
