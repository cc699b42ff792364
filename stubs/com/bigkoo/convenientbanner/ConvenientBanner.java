// Stand-in for ConvenientBanner (com.bigkoo:convenientbanner, not served here): a RecyclerView
// with a snap helper that pages its items sideways one at a time, reporting the item's index as
// the page changes; with looping on, paging wraps from the last item to the first.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bigkoo.convenientbanner.listener.OnPageChangeListener;

import java.util.List;

/**
 * Pages sideways through a RecyclerView with a PagerSnapHelper, maps each adapter position to an
 * item by taking the position modulo the list size, and reports onPageSelected only once scrolling
 * is idle on a new item. Unlike the library's ConvenientBanner, this stub has no page indicators
 * and no automatic turning such as startTurning, so pages change only by scrolling.
 */
public class ConvenientBanner<T> extends RelativeLayout {
    /** Pages a looping banner offers on each side, so that it wraps both ways. */
    private static final int LOOP_PAGES = 10000;

    private final RecyclerView pages;
    private final LinearLayoutManager layoutManager;
    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private CBViewHolderCreator creator;
    private List<T> datas;
    private boolean canLoop;
    private OnItemClickListener onItemClickListener;
    private OnPageChangeListener onPageChangeListener;
    private int currentIndex = -1;

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pages = new RecyclerView(context);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        pages.setLayoutManager(layoutManager);
        snapHelper.attachToRecyclerView(pages);
        pages.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (onPageChangeListener != null) {
                    onPageChangeListener.onScrollStateChanged(recyclerView, newState);
                }
                selectSnappedPage();
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (onPageChangeListener != null) {
                    onPageChangeListener.onScrolled(recyclerView, dx, dy);
                }
                selectSnappedPage();
            }
        });
        addView(pages, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public ConvenientBanner<T> setPages(CBViewHolderCreator holderCreator, List<T> datas) {
        this.creator = holderCreator;
        this.datas = datas;
        pages.setAdapter(new PageAdapter());
        return this;
    }

    public ConvenientBanner<T> setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }

    public ConvenientBanner<T> setOnPageChangeListener(OnPageChangeListener onPageChangeListener) {
        this.onPageChangeListener = onPageChangeListener;
        return this;
    }

    public OnPageChangeListener getOnPageChangeListener() {
        return onPageChangeListener;
    }

    public ConvenientBanner<T> setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
        pages.getAdapter().notifyDataSetChanged();
        layoutManager.scrollToPosition(canLoop ? LOOP_PAGES * datas.size() : 0);
        return this;
    }

    private void selectSnappedPage() {
        View snap = snapHelper.findSnapView(layoutManager);
        if (pages.getScrollState() != RecyclerView.SCROLL_STATE_IDLE || snap == null) {
            return;
        }
        int index = layoutManager.getPosition(snap) % datas.size();
        if (index != currentIndex) {
            currentIndex = index;
            if (onPageChangeListener != null) {
                onPageChangeListener.onPageSelected(index);
            }
        }
    }

    private class PageAdapter extends RecyclerView.Adapter<Holder> {
        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(creator.getLayoutId(), parent, false);
            view.setLayoutParams(new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT));
            return creator.createHolder(view);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(@NonNull Holder holder, final int position) {
            final int index = position % datas.size();
            holder.updateUI(datas.get(index));
            holder.itemView.setOnClickListener(onItemClickListener == null ? null : new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(index);
                }
            });
        }

        @Override
        public int getItemCount() {
            if (datas == null) {
                return 0;
            }
            return canLoop ? datas.size() * LOOP_PAGES * 2 : datas.size();
        }
    }
}
