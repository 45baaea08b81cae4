package com.dorbevan.lanrovio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.dorbevan.basepref.BasePrefProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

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
        Intent intent = new Intent().setClassName(app, DialogEditActivity.class.getName())
                .putExtra("question", "你叫什么名字").putExtra("answer", (String) null);
        Activity edit = AppHarness.start(intent);
        AppHarness.tap(edit.findViewById(R.id.btn_dialog_upload));
        assertEquals("保存失败,请输入问题和答案", ShadowToast.getTextOfLatestToast());
        assertFalse(BasePrefProvider.hasNewQaMsg(app));
        AppHarness.idle(); // ButterKnife takes the next click once the main looper has run

        ((EditText) edit.findViewById(R.id.et_answer_content)).setText("我叫小萝卜");
        AppHarness.tap(edit.findViewById(R.id.btn_dialog_upload));
        AppHarness.settle(1500);
        assertTrue(BasePrefProvider.hasNewQaMsg(app));
        assertTrue(edit.isFinishing());
    }
}
