/*
 * Walks the feedback screen reached from the Mine tab through each of its refusals and then its
 * send. The refusals are no type chosen, text under ten characters, and a request sent to a closed
 * port, and none of them may close the screen. Counts of the feedback call in the backend's log
 * prove that the refused attempts sent nothing and the good one sent exactly one.
 */
package com.raltebex.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.belrovo.raltebex.R;
import com.raltebex.AppTest;
import com.raltebex.Constant;
import com.raltebex.MainActivity;
import com.raltebex.community.SuggestionFeedback;

import backend.Host;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.Collections;

/** Job 17: feedback from the Mine tab, with its type and length checks. */
public class FeedbackTest extends AppTest {

    @Test
    public void aLongEnoughFeedbackIsSentAndAShortOneRefused() throws Exception {
        MainActivity main = startInCommunity(0);
        main.findViewById(R.id.radio_mine_center).performClick();
        Host.run(100);
        main.findViewById(R.id.improve).performClick();
        SuggestionFeedback feedback = Host.next(main);
        EditText text = feedback.findViewById(R.id.counponEdt);
        text.setText("晚上八点以后能不能也送货上门？");
        feedback.findViewById(R.id.conversion).performClick();
        assertEquals("您没选择类型", ShadowToast.getTextOfLatestToast());

        // Counts sends so far, so the last check sees exactly one more, and only after the
        // successful submit.
        int sent = Collections.frequency(backend.calls(), "kfa.app.feedback.add");
        feedback.findViewById(R.id.distribution).performClick();
        // This text is nine characters, one short of the ten the toast asks for; the next text
        // adds one character to reach ten.
        text.setText("送货太慢了，等了一");
        feedback.findViewById(R.id.conversion).performClick();
        assertEquals("至少输入十个字", ShadowToast.getTextOfLatestToast());
        Host.run(300);
        assertEquals(sent, Collections.frequency(backend.calls(), "kfa.app.feedback.add"));
        assertFalse(feedback.isFinishing());

        text.setText("送货太慢了，等了一个");
        String online = Constant.apiUrl;
        // Opening a server socket on port 0 gets a free port, and closing it leaves nothing
        // listening there, so the request fails to connect.
        try (ServerSocket closed = new ServerSocket(0)) {
            Constant.apiUrl = "http://127.0.0.1:" + closed.getLocalPort() + "/rest.php";
        }
        feedback.findViewById(R.id.conversion).performClick();
        Host.until("the failure shown", () -> "评价失败".equals(ShadowToast.getTextOfLatestToast()));
        // The real address goes back before the retry, so the second click reaches the backend and
        // closes the screen.
        Constant.apiUrl = online;
        assertFalse(feedback.isFinishing());
        feedback.findViewById(R.id.conversion).performClick();
        Host.until("sent", feedback::isFinishing);
        assertEquals("意见反馈提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals(sent + 1, Collections.frequency(backend.calls(), "kfa.app.feedback.add"));
    }
}
