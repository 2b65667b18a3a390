/*
 * Holds one user's profile as Gson deserializes it: the status pair on top and a single Data
 * object rather than an array. Data keeps flat strings for contact, academic and social fields,
 * and nested objects for place, stream and subjects, whose classes map only some of the keys the
 * server sends. Nothing is derived; each getter returns the parsed field, which is null when its
 * key is absent.
 */
package com.nornetec.signInUpScreen;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson model of the api/edit-user-profile answer (one user's profile, "data" is a single object):
 * {"success", "message", "data": {"name", "email", "mobile", "country_code", "role", "full_image_path",
 * "access_token", "university_name", "college_name", "preferred_language", "other_information",
 * "achievements", "research_of_expertise", "education_qualification", "research_gate",
 * "google_scholar", "linkedin", "twitter", "facebook", "instagram", "city": {"id", "title"},
 * "state": {"id", "title"}, "country": {"id", "title"}, "stream": {"uuid", "title"},
 * "subjects": [{"uuid", "title"}]}}.
 */
public class GetProfileGet_SetList {
    /**
     * Boxed, so null when the key is absent; unboxing it then throws NullPointerException.
     */
    @SerializedName("success")
    public Boolean success;

    @SerializedName("message")
    public String message;

    /**
     * A single object, unlike the list models; null when the key is absent.
     */
    @SerializedName("data")
    public Data data;

    public Boolean getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public class Data {
        @SerializedName("name")
        public String name;

        @SerializedName("email")
        public String email;

        /**
         * mobile and country_code arrive as two separate strings, each null when its key is
         * absent.
         */
        @SerializedName("mobile")
        public String mobile;

        @SerializedName("country_code")
        public String country_code;

        /**
         * role is a plain string here, while StudGet_Set rows carry role as an object with a
         * title.
         */
        @SerializedName("role")
        public String role;

        @SerializedName("full_image_path")
        public String full_image_path;

        /**
         * The access token comes back inside the profile answer as one of its plain string fields.
         */
        @SerializedName("access_token")
        public String access_token;

        @SerializedName("university_name")
        public String university_name;

        @SerializedName("college_name")
        public String college_name;

        @SerializedName("preferred_language")
        public String preferred_language;

        @SerializedName("other_information")
        public String other_information;

        @SerializedName("achievements")
        public String achievements;

        @SerializedName("research_of_expertise")
        public String research_of_expertise;

        @SerializedName("education_qualification")
        public String education_qualification;

        /**
         * The social and research links are kept as raw strings; no format is checked here.
         */
        @SerializedName("research_gate")
        public String research_gate;

        @SerializedName("google_scholar")
        public String google_scholar;

        @SerializedName("linkedin")
        public String linkedin;

        @SerializedName("twitter")
        public String twitter;

        @SerializedName("facebook")
        public String facebook;

        @SerializedName("instagram")
        public String instagram;

        /**
         * City, state and country share the place class, so each exposes the same string id and
         * title.
         */
        @SerializedName("city")
        public place citydata;

        @SerializedName("state")
        public place statedata;

        @SerializedName("country")
        public place countrydata;

        /**
         * Only title is mapped; Gson skips the stream's uuid because no field names it.
         */
        @SerializedName("stream")
        public stream streamdata;

        /**
         * Callers call isEmpty()/size() unchecked, so the server always sends the array.
         */
        @SerializedName("subjects")
        public ArrayList<subjects> subjectsdata;

        public String getName() {
            return name;
        }

        public String getEmail() {
            return email;
        }

        public String getMobile() {
            return mobile;
        }

        /**
         * Several getter names differ from their keys: getCountryCode, getAccessToken,
         * getResearchGate and getGoogleScholar read snake_case fields.
         */
        public String getCountryCode() {
            return country_code;
        }

        public String getRole() {
            return role;
        }

        public String getFull_image_path() {
            return full_image_path;
        }

        public String getAccessToken() {
            return access_token;
        }

        public String getUniversity_name() {
            return university_name;
        }

        public String getCollege_name() {
            return college_name;
        }

        public String getPreferred_language() {
            return preferred_language;
        }

        public String getOther_information() {
            return other_information;
        }

        public String getAchievements() {
            return achievements;
        }

        public String getResearch_of_expertise() {
            return research_of_expertise;
        }

        public String getEducation_qualification() {
            return education_qualification;
        }

        public String getResearchGate() {
            return research_gate;
        }

        public String getGoogleScholar() {
            return google_scholar;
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

        public place getCitydata() {
            return citydata;
        }

        public place getStatedata() {
            return statedata;
        }

        public place getCountrydata() {
            return countrydata;
        }

        public stream getStreamdata() {
            return streamdata;
        }

        public ArrayList<subjects> getSubjectsdata() {
            return subjectsdata;
        }

        /**
         * City, state or country of the profile: {"id", "title"}.
         */
        public class place {
            /**
             * Kept as a String; Gson also accepts a JSON number here and stores its text, so 12
             * becomes "12".
             */
            @SerializedName("id")
            public String id;

            @SerializedName("title")
            public String title;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }
        }

        public class stream {
            @SerializedName("title")
            public String title;

            public String getTitle() {
                return title;
            }
        }

        /**
         * Each subject keeps only its title; the uuid in the payload is dropped for the same
         * reason as the stream's.
         */
        public class subjects {
            @SerializedName("title")
            public String title;

            public String getTitle() {
                return title;
            }
        }
    }
}
