package com.nornetec.Utils;

import com.nornetec.signInUpScreen.GetProfileGet_SetList;

/**
 * A row's author was tapped and their profile has been read.
 */
public interface QAFlagClick {
    void deleteOnclick(int position, GetProfileGet_SetList getSet);
}
