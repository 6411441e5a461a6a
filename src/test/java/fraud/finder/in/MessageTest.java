/*
 * Seeds two users, a report for each, and three queries, then opens the messages screen as asha.
 * Only the two queries on her own report may be listed, in reverse order of sending, each with its
 * report title, type, "type - amount" text and message. The query asha sent on ben's report must
 * not appear.
 */
package fraud.finder.in;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import java.util.List;

import org.junit.Test;

public class MessageTest extends ScreenTestBase {

    @Test
    public void showsTheQueriesSentOnTheUsersReports() throws Exception {
        String ben = user("ben", "9000000002"), asha = user("asha", "9876543210");
        String mine = report(asha, "1", "1", "Fake shop", "500"), his = report(ben, "2", "2", "Fake job", "1200");
        query(ben, mine, asha, "Helpful", "300", "Saved me");
        query(asha, his, ben, "Message", "0", "Not for asha");
        query(ben, mine, asha, "Message", "0", "Is this you?");
        Activity dash = loginAs("asha", "secret1");
        tap(dash, R.id.ll_message);
        Activity messages = next();
        // rows waits for at least two items and binds every row itself, so rows not laid out on
        // screen are read too.
        assertEquals(List.of("Fake shop", "Fake shop"), rows(messages, R.id.rv_message, R.id.tv_fraudtitle, 2));
        assertEquals(List.of("Message", "Helpful"), rows(messages, R.id.rv_message, R.id.tv_type, 2));
        assertEquals(List.of("Message - 0", "Helpful - 300"), rows(messages, R.id.rv_message, R.id.tv_amount, 2));
        assertEquals(List.of("Is this you?", "Saved me"), rows(messages, R.id.rv_message, R.id.tv_message, 2));
    }
}
