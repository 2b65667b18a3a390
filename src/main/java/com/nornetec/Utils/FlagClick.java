package com.nornetec.Utils;

/**
 * A note card's tap: viewProfile true for the author's avatar or name, false for the report icon.
 */
public interface FlagClick {
    void deleteOnclick(int position, boolean viewProfile);
}
