package com.taltator.flitrack.vts.adapters;

import android.view.View;

/**
 * Makes the holder of a newly inflated row view (usually ViewHolder::new).
 */
interface HolderFactory<H> {
    H create(View view);
}
