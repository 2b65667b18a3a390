/*
 * ServerRulesTest: the replacement server's rules that no job test reaches (issue 3), checked
 * through the app's own Retrofit API and Gson models: an unknown token gets 401, list totals and
 * paging, a wrong one-time code is refused (e-mail verification and password reset).
 */
package com.nornetec.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.nornetec.ServerTest;
import com.nornetec.psList.ProfStudGet_Set;
import com.nornetec.retrofit.API;
import com.nornetec.retrofit.APIClient;
import com.nornetec.signInUpScreen.GetProfileGet_SetList;
import com.nornetec.signInUpScreen.LoginGet_Set;

import org.junit.Test;

import java.io.IOException;

import retrofit2.Response;
import stubserver.Records;

public class ServerRulesTest extends ServerTest {

    private API api() {
        return APIClient.getClient(context()).create(API.class);
    }

    @Test
    public void unknownTokenGets401() throws IOException {
        Records.User ann = seedStudent("ann@x.com");
        String token = logIn(ann);
        Response<GetProfileGet_SetList> bad = api().getProfile("Bearer not-a-token", ann.uuid).execute();
        assertEquals(401, bad.code());
        Response<GetProfileGet_SetList> good = api().getProfile("Bearer " + token, ann.uuid).execute();
        assertEquals(200, good.code());
        assertEquals("Ann", good.body().getData().getName());
        // a logged-out token is unknown too
        api().Logout(ann.uuid).execute();
        assertEquals(401, api().getProfile("Bearer " + token, ann.uuid).execute().code());
    }

    @Test
    public void listTotalsAndPaging() throws IOException {
        Records.User ann = seedStudent("ann@x.com");
        for (int i = 0; i < 12; i++) {
            seedProfessor("prof" + i + "@x.com");
        }
        server.seedUser(Records.PROFESSOR, "late@x.com", PASSWORD, "Late", false);
        String bearer = "Bearer " + logIn(ann);
        ProfStudGet_Set.ProfessorData page1 = api().getProfessorList(bearer, ann.uuid, "1", "").execute().body().getProfessorData();
        ProfStudGet_Set.ProfessorData page2 = api().getProfessorList(bearer, ann.uuid, "2", "").execute().body().getProfessorData();
        assertEquals(12, page1.getNotificationMeta().getTotal()); // the unverified professor is not listed
        assertEquals(10, page1.getData().size());
        assertEquals(2, page2.getData().size());
        assertEquals(12, page2.getNotificationMeta().getTotal());
        ProfStudGet_Set.ProfessorData search = api().getProfessorList(bearer, ann.uuid, "1", "prof1").execute().body().getProfessorData();
        assertEquals(3, search.getNotificationMeta().getTotal()); // Prof1, Prof10, Prof11
    }

    @Test
    public void wrongOneTimeCodeIsRefused() throws IOException {
        Records.User bob = server.seedUser(Records.STUDENT, "bob@x.com", PASSWORD, "Bob", false);
        String code = server.lastOtp("bob@x.com");
        assertNotNull(code);
        String wrong = code.equals("000000") ? "111111" : "000000";
        assertFalse(api().getVerifyOtp("bob@x.com", wrong).execute().body().getSuccess());
        LoginGet_Set login = api().getLogin("bob@x.com", PASSWORD, null).execute().body();
        assertEquals("0", login.getData().getVerify());
        assertNull(login.getData().getToken());
        assertTrue(api().getVerifyOtp("bob@x.com", code).execute().body().getSuccess());
        assertTrue(server.user("bob@x.com").verified);

        // password reset: a wrong code is refused and no new password is taken without a verified code
        assertTrue(api().getForgotPassword("bob@x.com").execute().body().getSuccess());
        String reset = server.lastOtp("bob@x.com");
        assertFalse(api().getVerifyForgotOtp("bob@x.com", reset.equals("000000") ? "111111" : "000000").execute().body().getSuccess());
        assertFalse(api().getForgotChangePassword("bob@x.com", "newpass1").execute().body().getSuccess());
        assertEquals(PASSWORD, bob.password);
        assertTrue(api().getVerifyForgotOtp("bob@x.com", reset).execute().body().getSuccess());
        assertTrue(api().getForgotChangePassword("bob@x.com", "newpass1").execute().body().getSuccess());
        assertNotNull(server.login("bob@x.com", "newpass1"));
    }
}
