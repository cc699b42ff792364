// Stand-in for ConvenientBanner's CBViewHolderCreator (not served here): makes the holder of one
// page from the page's layout.
package com.bigkoo.convenientbanner.holder;

import android.view.View;

public interface CBViewHolderCreator {
    Holder createHolder(View itemView);

    int getLayoutId();
}
