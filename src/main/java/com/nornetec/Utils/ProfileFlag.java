package com.nornetec.Utils;

import com.nornetec.psList.ProfStudGet_Set;

/**
 * A professor row was tapped.
 */
public interface ProfileFlag {
    void deleteOnclick(int position, ProfStudGet_Set.ProfessorData.Data data);
}
