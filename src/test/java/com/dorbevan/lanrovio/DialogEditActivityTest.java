/*
 * Runs the dialog-training page as a logged-in user. An empty answer is refused, a filled one is
 * uploaded, and after a rewording the cloud's list holds the new question once and the old one not
 * at all. The second test counts upload requests seen by the cloud stub, to show that a double tap
 * while the upload is running sends it only once. The list check queries the cloud directly
 * through NetworkRequestSender, with the account's token.
 */
package com.dorbevan.lanrovio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.dorbevan.account.qa.QAListRequest;
import com.dorbevan.account.qa.QAListResponse;
import com.dorbevan.aibase.data.mmkv.MmkvAccountPreferences;
import com.dorbevan.aibase.http.http.NetworkRequestSender;
import com.dorbevan.aibase.http.http.ResultCallback;
import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.lanrovio.utils.AppNavigator;
import com.dorbevan.stubserver.CloudStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Dialog training: the user teaches a question and its answer, which go up to the cloud. */
@RunWith(RobolectricTestRunner.class)
public class DialogEditActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppHarness.install();
        Activity splash = AppHarness.launch();
        AppHarness.acceptPrivacy();
        AppHarness.grantPermissions(splash, (a, i) -> { });
        assertNotNull("no home screen after login", AppLaunch.login(AppHarness.follow()));
    }

    @Test
    public void aTaughtAnswerIsUploadedAndAnEmptyOneIsRefused() throws Exception {
        // A bare null is ambiguous between putExtra overloads; the cast picks the String one, so
        // the page gets a question with no answer.
        Intent intent = new Intent().setClassName(app, DialogEditActivity.class.getName())
                .putExtra("question", "你叫什么名字").putExtra("answer", (String) null);
        Activity edit = AppHarness.start(intent);
        AppHarness.tap(edit.findViewById(R.id.btn_dialog_upload));
        assertEquals("保存失败,请输入问题和答案", ShadowToast.getTextOfLatestToast());
        // A refused save must leave the new-QA flag unset; after the accepted upload below, it is
        // set.
        assertFalse(BasePrefProvider.hasNewQaMsg(app));
        AppHarness.idle(); // ButterKnife takes the next click once the main looper has run

        ((EditText) edit.findViewById(R.id.et_answer_content)).setText("我叫小萝卜");
        AppHarness.tap(edit.findViewById(R.id.btn_dialog_upload));
        AppHarness.settle(1500);
        assertTrue(BasePrefProvider.hasNewQaMsg(app));
        // A successful upload also finishes the page.
        assertTrue(edit.isFinishing());

        // the user changes the question's wording: the list holds the new wording once and the old one no more
        AppNavigator.openDialogEdit(app, "你叫什么名字", "我叫小萝卜", null, null);
        // follow returns the activity that openDialogEdit just started, already filled with the
        // old question and answer.
        Activity change = AppHarness.follow();
        ((EditText) change.findViewById(R.id.et_qusetion_content)).setText("你叫做什么名字");
        AppHarness.tap(change.findViewById(R.id.btn_dialog_upload));
        AppHarness.settle(1500);
        List<String> questions = new ArrayList<>();
        NetworkRequestSender.sendRequest(new QAListRequest(MmkvAccountPreferences.getInstance().getToken(), 0, 20),
                new ResultCallback<QAListResponse>() {
                    @Override
                    public void onSuccess(QAListResponse data, boolean readFromCache) {
                        data.listInfo.getQAs().forEach(qa -> questions.add(qa.getQuestion()));
                    }

                    @Override
                    public void onError(int errorCode) {
                    }
                });
        AppHarness.settle(1500);
        // frequency counts exact matches, so the new wording must appear exactly once, with no
        // duplicate entry.
        assertEquals(1, Collections.frequency(questions, "你叫做什么名字"));
        assertEquals(0, Collections.frequency(questions, "你叫什么名字"));
    }

    @Test
    public void aSecondTapWhileTheAnswerGoesUpSendsItOnce() throws Exception {
        // Upload requests from earlier in the run are counted first, so only the ones this test
        // causes are compared at the end.
        long before = CloudStub.seen().stream().filter(s -> s.contains("user/qa/upload")).count();
        Activity edit = AppHarness.start(new Intent().setClassName(app, DialogEditActivity.class.getName())
                .putExtra("question", "你叫什么名字").putExtra("answer", "我叫小萝卜"));
        AppHarness.tap(edit.findViewById(R.id.btn_dialog_upload));
        AppHarness.tap(edit.findViewById(R.id.btn_dialog_upload));
        AppHarness.settle(1500);
        // Two taps before the settle must add exactly one upload request.
        assertEquals(before + 1, CloudStub.seen().stream().filter(s -> s.contains("user/qa/upload")).count());
    }
}
