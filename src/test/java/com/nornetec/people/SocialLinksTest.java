/*
 * Saves a professor's links through My Social Links and checks what a student then sees on his
 * profile. One link is set through the API first, so the screen must load it. A second link is
 * added and saved, and both must stay on the server. The profile shows an icon only for links that
 * are set, and tapping one opens the link with a view intent.
 */
package com.nornetec.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.nornetec.R;
import com.nornetec.homeScreen.ViewProfile;
import com.nornetec.profileScreen.MySocialLink;

import org.junit.Test;

import stubserver.Records;

/** My Social Links loads and saves the six links; a profile then shows them and opens them. */
public class SocialLinksTest extends PeopleTest {

    @Test
    public void savedLinksShowOnTheProfileAndOpenInABrowser() throws Exception {
        Records.User pat = seedProfessor("pat@x.com");
        String token = logIn(pat);
        // Set on the server before the screen opens, so the wait below proves the screen loads
        // saved links.
        post(token, "api/update-link", "user_uuid", pat.uuid, "research_gate", "https://rg.example/pat");
        MySocialLink links = fromMore(R.id.ll_MySocialLinks);
        EditText researchGate = links.findViewById(R.id.et_researchGate);
        waitFor(() -> researchGate.getText().toString().equals("https://rg.example/pat"));
        ((EditText) links.findViewById(R.id.et_linkedin)).setText("https://linkedin.example/pat");
        links.findViewById(R.id.ll_Save).performClick();
        // Saving closes the screen. After that, both the new LinkedIn link and the earlier
        // ResearchGate link must be on the server.
        waitFor(links::isFinishing);
        assertEquals("https://linkedin.example/pat", server.user("pat@x.com").links.get("linkedin"));
        assertEquals("https://rg.example/pat", server.user("pat@x.com").links.get("research_gate"));

        logIn(seedStudent("ann@x.com"));
        tapPerson(0, "Pat");
        ViewProfile profile = follow(nextStarted());
        waitFor(() -> shown(profile.findViewById(R.id.img_linkedin)));
        assertTrue(shown(profile.findViewById(R.id.img_researchGate)));
        // Twitter was never set, so its icon stays hidden.
        assertFalse(shown(profile.findViewById(R.id.img_twitter)));
        profile.findViewById(R.id.img_linkedin).performClick();
        Intent browser = nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The tap starts a view intent whose data is the saved URL.
        assertEquals("https://linkedin.example/pat", browser.getDataString());
    }
}
