package com.nornetec.Utils;

import com.nornetec.psList.StudGet_Set;

/**
 * A student row was tapped.
 */
public interface StudFlag {
    void deleteOnclick(int position, StudGet_Set.StudentData.Data model);
}
