/*
 * Gson maps an edit-profile answer onto this model, and callers read only the six social link
 * strings through getLinkData; other keys under data are ignored because no field is declared for
 * them.
 */
package com.nornetec.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of api/edit-user-profile read for the social links only:
 * {"success", "message", "data": {"research_gate", "google_scholar", "linkedin", "twitter",
 * "facebook", "instagram", ...}}.
 */
public class LinksResponse {
    /**
     * A primitive boolean, so a missing "success" key reads false rather than null.
     */
    @SerializedName("success")
    public boolean success;

    @SerializedName("message")
    public String message;

    @SerializedName("data")
    public LinkData linkData;

    public LinkData getLinkData() {
        return linkData;
    }

    /**
     * Each getter returns the raw string as parsed; an absent key or a JSON null leaves it null,
     * so callers need to check before use.
     */
    public class LinkData {
        @SerializedName("research_gate")
        public String researchGate;

        @SerializedName("google_scholar")
        public String googleScholar;

        @SerializedName("linkedin")
        public String linkedin;

        @SerializedName("twitter")
        public String twitter;

        @SerializedName("facebook")
        public String facebook;

        @SerializedName("instagram")
        public String instagram;

        public String getResearchGate() {
            return researchGate;
        }

        public String getGoogleScholar() {
            return googleScholar;
        }

        public String getLinkedin() {
            return linkedin;
        }

        public String getTwitter() {
            return twitter;
        }

        public String getFacebook() {
            return facebook;
        }

        public String getInstagram() {
            return instagram;
        }
    }
}
