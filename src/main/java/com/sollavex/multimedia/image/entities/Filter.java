package com.sollavex.multimedia.image.entities;

import com.sollavex.multimedia.image.R;

/**
 * The photo filters. An id is the filter's index in PhotoProcessing.FILTERS and also the id of its
 * button in FiltersRadioGroup.
 */
public enum Filter {
    ORIGINAL(0, R.string.filter_original),
    GRAYSCALE(1, R.string.filter_grayscale),
    SEPIA(2, R.string.filter_sepia),
    WARM(3, R.string.filter_warm),
    COOL(4, R.string.filter_cool),
    VIVID(5, R.string.filter_vivid);

    private final int mId;
    private final int mLabelId;

    Filter(int id, int labelId) {
        mId = id;
        mLabelId = labelId;
    }

    public int getId() {
        return mId;
    }

    public int getLabelId() {
        return mLabelId;
    }

    /** Returns ORIGINAL for an unknown id. */
    public static Filter mapFromId(int id) {
        for (Filter filter : values()) {
            if (filter.mId == id) {
                return filter;
            }
        }
        return ORIGINAL;
    }
}
