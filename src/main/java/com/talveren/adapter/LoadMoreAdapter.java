/*
 * Binds a list to a RecyclerView and adds one footer row after the data. The footer's look follows
 * a load status, and a load-more callback fires when the list is scrolled to its end or the footer
 * is tapped. getItemCount adds a slot for the footer and getItemViewType marks the last slot as
 * that footer. onAttachedToRecyclerView and onViewAttachedToWindow make the footer span a full row
 * in grid and staggered layouts. bindRecyclerView must be called to install the scroll listener,
 * which reads the status that updateLoadStatus sets, and subclasses fill each data row in convert.
 */
package com.talveren.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talveren.callback.ItemClickListener;
import com.talveren.ui.ResourceUtils;
import com.trane.airfi.home.R;

import java.util.List;

public abstract class LoadMoreAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These values are stored in status and read by FooterViewHolder.bindItem and by the scroll
     * listener; while the status is LOAD_END or LOAD_NONE, scrolling no longer triggers a load.
     */
    public static final int LOAD_MORE = 0;       //显示正在加载
    public static final int LOAD_PULL_TO = 1;    //显示上拉加载更多
    public static final int LOAD_NONE = 2;       //显示没有更多数据
    public static final int LOAD_END = 3;        //显示加载到底底
    public static final int LOAD_ERROR = 4;      //显示加载出错,点击重新加载

    /**
     * Starts at LOAD_PULL_TO, so the footer first shows its pull prompt and the first scroll to
     * the end can start a load.
     */
    private int status = LOAD_PULL_TO;

    /**
     * getItemViewType returns only these two values, and onCreateViewHolder treats any type other
     * than TYPE_FOOTER as a content row.
     */
    private static final int TYPE_FOOTER = -1;
    private static final int TYPE_CONTENT = -2;

    protected List<T> data;
    protected LayoutInflater inflater;
    protected int layoutId;

    /**
     * Set only by bindRecyclerView, and only when the RecyclerView uses a LinearLayoutManager or a
     * subclass such as GridLayoutManager; the scroll listener reads it on every scroll event.
     */
    private LinearLayoutManager layoutManager;

    private ItemClickListener onItemClickListener;
    private RecyclerView.OnScrollListener onScrollListener;
    private OnLoadMoreListener onLoadMoreListener;

    /**
     * Keeps the passed list itself, not a copy, so changes made through getList, addAll or the
     * caller's own reference appear in the rows once the adapter is notified.
     */
    public LoadMoreAdapter(Context mContext, int mLayoutId, List<T> mDatas) {
        inflater = LayoutInflater.from(mContext);
        layoutId = mLayoutId;
        data = mDatas;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is always the footer: with 3 items getItemCount is 4, so position 3
        // gives 3 + 1 == 4 and is TYPE_FOOTER, while positions 0 to 2 are content; with an empty
        // list, position 0 is the footer.
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_CONTENT;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_FOOTER:
                // The footer uses its own layout and gets a click handler that restarts loading;
                // content rows inflate layoutId and get the item click handlers from setListener.
                View footView = inflater.inflate(R.layout.view_item_foot, parent, false);
                setFootClick(footView);
                return new FooterViewHolder(footView);
            default:
                View view = inflater.inflate(layoutId, parent, false);
                ViewHolder holder = new ViewHolder(parent.getContext(), view, parent, -1);
                setListener(parent, holder, viewType);
                return holder;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Chooses the branch by holder class rather than by position; content positions equal data
        // indexes because the footer comes after all the data.
        if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.updatePosition(position);
            convert(viewHolder, data.get(position), position);
        } else {
            FooterViewHolder footHolder = (FooterViewHolder) holder;
            footHolder.bindItem();
        }
    }

    @Override
    public int getItemCount() {
        // One more than the data size to make room for the footer, so an empty list still shows
        // one row.
        return data.size() + 1;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Only a GridLayoutManager is handled here, and its span lookup is replaced so the footer
        // takes every span while each content row takes one; with 3 spans, for example, the footer
        // fills a whole row.
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return isFooter(position) ? gridLayoutManager.getSpanCount() : 1; //判断是否为底部，如果是，返回最大值，也就是占满一行
                }
            });
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // Staggered grids have no span lookup, so the footer's layout params are set to full span
        // each time it is attached.
        if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams && isFooter(holder.getLayoutPosition())) {
            //设置底部占满行
            ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
        }
    }

    private boolean isFooter(int position) {
        // The two bounds together match exactly one index, getItemCount() - 1, which is the
        // footer.
        return position < getItemCount() && position >= getItemCount() - 1;
    }

    public void updateLoadStatus(int status) {
        this.status = status;
        // Redraws only the footer row, so bindItem runs again with the new status; the scroll
        // listener and footer click call this, and it is public so callers can set the status
        // after a load finishes.
        notifyItemChanged(getItemCount() - 1);
    }

    /**
     * An inner, non-static class, so bindItem can read the adapter's status field.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {
        TextView tvLoadPrompt;
        View progress;

        FooterViewHolder(View itemView) {
            super(itemView);
            progress = itemView.findViewById(R.id.progress);
            tvLoadPrompt = (TextView) itemView.findViewById(R.id.tv_load_prompt);
        }

        private void bindItem() {
            // LOAD_MORE shows the spinner and loading text, LOAD_PULL_TO and LOAD_ERROR show text
            // only, and LOAD_END hides the whole footer; each case that shows text also sets
            // itemView back to VISIBLE, so a footer hidden by LOAD_END reappears.
            switch (status) {
                case LOAD_MORE:
                    progress.setVisibility(View.VISIBLE);
                    tvLoadPrompt.setVisibility(View.VISIBLE);
                    tvLoadPrompt.setText(ResourceUtils.getStringById(R.string.GR_Load_Loading));
                    itemView.setVisibility(View.VISIBLE);
                    break;
                case LOAD_PULL_TO:
                    progress.setVisibility(View.GONE);
                    tvLoadPrompt.setVisibility(View.VISIBLE);
                    tvLoadPrompt.setText(ResourceUtils.getStringById(R.string.GR_Load_Pull_To));
                    itemView.setVisibility(View.VISIBLE);
                    break;
                case LOAD_NONE:
                    progress.setVisibility(View.GONE);
                    tvLoadPrompt.setVisibility(View.GONE);
                    break;
                case LOAD_END:
                    itemView.setVisibility(View.GONE);
                    break;
                case LOAD_ERROR:
                    progress.setVisibility(View.GONE);
                    tvLoadPrompt.setVisibility(View.VISIBLE);
                    tvLoadPrompt.setText(ResourceUtils.getStringById(R.string.GR_Load_Error));
                    itemView.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    public boolean isLoading() {
        // Keeps the scroll listener from calling onLoadMore again while a load started earlier is
        // still marked as running.
        return status == LOAD_MORE;
    }


    public List<T> getList() {
        return data;
    }

    public void setList(List<T> mDatas) {
        // When a different list is passed, the old list is emptied before the reference is
        // replaced, so anyone holding the old list sees it cleared; passing the same list keeps
        // its contents, and nothing is notified here.
        if (data != mDatas) {
            data.clear();
        }
        data = mDatas;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        onItemClickListener = listener;
    }

    /**
     * The internal scroll listener forwards every scroll event to this one before running its own
     * load checks.
     */
    public void setOnScrollListener(RecyclerView.OnScrollListener onListener) {
        onScrollListener = onListener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    /**
     * Must be called to enable load-more; the scroll listener depends on layoutManager, which is
     * set for a LinearLayoutManager or its subclass GridLayoutManager.
     */
    public void bindRecyclerView(RecyclerView recyclerView) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            layoutManager = (LinearLayoutManager) manager;
        }
        recyclerView.setHasFixedSize(true);
        scrollRecycleView(recyclerView);
    }

    private void scrollRecycleView(RecyclerView recyclerView) {
        // Adds a listener rather than replacing one, so each call to bindRecyclerView installs
        // another.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int lastVisiblePosition;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (null != onScrollListener) {
                    onScrollListener.onScrollStateChanged(recyclerView, newState);
                }
                // 在滑动停止时
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    lastVisiblePosition = layoutManager.findLastVisibleItemPosition();

                    if (layoutManager.getItemCount() == 0) {
                        updateLoadStatus(LOAD_NONE);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (null != onScrollListener) {
                    onScrollListener.onScrolled(recyclerView, dx, dy);
                }

                // 通过LayoutManager找到当前显示的最后的item的position
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                // 获得RecyclerView的item总数
                int itemCount = layoutManager.getItemCount();

                // 判断是否滚动到底部，并且是向下滚动
                if (lastVisiblePosition + 1 >= itemCount
                        && dy >= 0 && !isLoading()
                        && status != LOAD_END && status != LOAD_NONE) {
                    // Reached when the last visible position is at or past the end, the scroll is
                    // not upward, and no load is running or finished; with 10 data rows, itemCount
                    // is 11 and a last visible position of 10 gives 11 >= 11. The status is
                    // switched before the callback, so the isLoading check blocks further scroll
                    // events from firing it again.
                    updateLoadStatus(LOAD_MORE);
                    if (onLoadMoreListener != null)
                        onLoadMoreListener.onLoadMore();
                }
            }
        });
    }

    protected void setFootClick(View view) {
        // A tap anywhere on the footer restarts loading whatever the status is, without the
        // isLoading, LOAD_END or LOAD_NONE checks that the scroll path makes.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateLoadStatus(LOAD_MORE);
                if (onLoadMoreListener != null)
                    onLoadMoreListener.onLoadMore();
            }
        });
    }

    /**
     * Both handlers read the position when the event happens rather than at bind time, so they
     * report the row's current index; RecyclerView.NO_POSITION, which a holder has while it is
     * being removed or before the layout catches up, is ignored.
     */
    protected void setListener(final ViewGroup parent, final ViewHolder viewHolder, int viewType) {
        viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    int position = getPosition(viewHolder);
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    onItemClickListener.onItemClick(parent, v, data.get(position), position);
                }
            }
        });

        viewHolder.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemClickListener != null) {
                    int position = getPosition(viewHolder);
                    if (position == RecyclerView.NO_POSITION) {
                        return false;
                    }
                    // The returned value goes back to Android as whether the long click was
                    // consumed.
                    return onItemClickListener.onItemLongClick(parent, v, data.get(position), position);
                }
                return false;
            }
        });
    }

    protected int getPosition(RecyclerView.ViewHolder viewHolder) {
        // Both click handlers use this to turn a holder into an index into data.
        return viewHolder.getAdapterPosition();
    }

    public void addAll(List<T> datas) {
        // Appends to the held list without notifying the adapter, so callers notify it and set a
        // new status afterwards.
        data.addAll(datas);
    }

    /**
     * Called only for content rows, with the data item at the same position.
     */
    public abstract void convert(ViewHolder holder, T t, int position);

    /**
     * Called from the scroll listener and the footer click just after the status becomes
     * LOAD_MORE; scrolling will not call it again until updateLoadStatus sets another status.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
