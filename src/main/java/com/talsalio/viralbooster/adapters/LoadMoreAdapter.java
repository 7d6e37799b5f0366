/*
 * Base RecyclerView adapter for lists that load further pages as the user scrolls. A scroll
 * listener attached in the constructor calls the subclass's onLoadMore when the last visible row
 * is near the end and hasMore is set. It then blocks further requests until finishLoading runs. A
 * null entry in the list stands for a progress row: it gets its own view type, is skipped when
 * binding, and is removed by addMoreItems when the next page arrives. Subclasses supply the row
 * holder, the binding and the load request.
 */
package com.talsalio.viralbooster.adapters;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talsalio.viralbooster.R;

import java.util.List;

public abstract class LoadMoreAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  /**
   * Starts false. Only enableLoadMore turns it on, and an empty page passed to addMoreItems turns
   * it off again.
   */
  protected boolean hasMore = false;
  /**
   * Set after onLoadMore returns normally and cleared only by finishLoading, so at most one page
   * request is outstanding.
   */
  private boolean isLoading;
  /**
   * How many rows before the end trigger a load. With 1, the request fires when the last row
   * becomes visible.
   */
  private int visibleThreshold = 1;
  private int lastVisibleItem;
  private int totalItemCount;
  /**
   * The list passed to the constructor, kept by reference and changed in place by the add, replace
   * and clear methods.
   */
  protected List<T> items;
  protected int layoutId;

  public LoadMoreAdapter(List<T> items, int layoutId, RecyclerView recyclerView) {
    initialize(items, layoutId);
    attachScrollListener(recyclerView);
  }

  private void initialize(List<T> items, int layoutId) {
    this.items = items;
    this.layoutId = layoutId;
  }

  private void attachScrollListener(final RecyclerView recyclerView) {

    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
          LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

          totalItemCount = linearLayoutManager.getItemCount();
          lastVisibleItem =
              linearLayoutManager.findLastVisibleItemPosition();
        } else if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
          GridLayoutManager gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();

          totalItemCount = gridLayoutManager.getItemCount();
          lastVisibleItem =
              gridLayoutManager.findLastVisibleItemPosition();
        }

        // Ask for the next page once the end of the list is near
        if (!isLoading)
        {
          // Example: with 20 rows and threshold 1, 20 <= lastVisibleItem + 1 holds once row 19,
          // the last one, is visible.
          if (totalItemCount <= (lastVisibleItem + visibleThreshold) && hasMore) {
            // If onLoadMore throws, isLoading stays false and the request is retried on the next
            // scroll event.
            try {
              onLoadMore();
              isLoading = true;
            } catch (RuntimeException ex) {
              ex.printStackTrace();
            }
          }
        }

      }
    });
  }

  @Override
  public int getItemCount() {

    return items == null ? 0 : items.size();
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createHolder(parent, viewType);

  }

  protected T getItem(int position) {
    return items.get(position);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // Null entries are progress rows and are left unbound.
    if (getItem(position) != null) {
      bindItem(holder, getItem(position));
    }
  }

  protected abstract void bindItem(RecyclerView.ViewHolder holder, T item);

  public void addMoreItems(List<T> newItems) {
    Log.d("BaseAdapter", "updateMoreLoaded");
    // An empty page stops paging until enableLoadMore is called again.
    if (newItems.isEmpty()) {
      hasMore = false;
      Log.d("BaseAdapter", "isLoadMoreNeeded = false");
    }
    // A trailing null item is the progress row shown while loading
    if (!items.isEmpty()) {
      // finishLoading runs only when a progress row is found here. A caller that loads without
      // appending a null must call finishLoading itself, or no further page is requested.
      if (items.get(items.size() - 1) == null) {
        Log.d("BaseAdapter", "remove null object");
        items.remove(items.size() - 1);
        // After the removal the size equals the removed row's index: for example, 10 rows with the
        // null at 9 leave size 9.
        notifyItemRemoved(items.size());

        finishLoading();
      }
    }
    if (!newItems.isEmpty()) {

      // New rows are appended after the current last row and announced as one inserted range.
      int size = items.size();
      items.addAll(newItems);
      notifyItemRangeInserted(size, newItems.size());

    }
  }

  // Null items use the progress view type (1), all others the item view type (2)
  @Override
  public int getItemViewType(int position) {
    return items.get(position) == null ? 1 : 2;

  }

  /**
   * Announces a full removal followed by a full insertion, not a diff, and ends loading. hasMore
   * is left as it was.
   */
  public void replaceItems(List<T> newItems) {
    int size = items.size();
    items.clear();
    items.addAll(newItems);
    notifyItemRangeRemoved(0, size);
    notifyItemRangeInserted(0, newItems.size());
    finishLoading();

  }

  abstract void onLoadMore();

  abstract RecyclerView.ViewHolder createItemHolder(View v);

  private class ProgressViewHolder extends RecyclerView.ViewHolder {

    ProgressViewHolder(View v) {
      super(v);
    }
  }

  protected RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {

    switch (viewType) {

      case 1: {
        View progressView =
            LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_progress, parent, false);
        return new ProgressViewHolder(progressView);
      }
      case 2:
      default:
        // Any view type other than 1 falls through to the row layout given in the constructor.
        View inflatedView =
            LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return createItemHolder(inflatedView);

    }

  }

  /**
   * addMoreItems also calls this when it removes the progress row, and replaceItems when a new list comes in.
   */
  public void finishLoading() {

    isLoading = false;
  }

  /**
   * Leaves hasMore and isLoading unchanged.
   */
  public void clearItems() {
    int size = items.size();
    items.clear();
    notifyItemRangeRemoved(0, size);
  }

  public void enableLoadMore() {

    hasMore = true;
  }
}
