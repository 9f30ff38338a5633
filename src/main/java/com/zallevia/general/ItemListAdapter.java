/*
 * Backs an Android list with items that build their own row views. Additions go to a pending list
 * that becomes visible only when a refresh runs on the handler's thread. addItem and clearPending
 * change only that pending list. requestRefresh posts a task that copies pending into the shown
 * list, puts in the empty item when nothing is pending, and notifies the list, so getCount and
 * getView see a stable list between refreshes.
 */
package com.zallevia.general;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class ItemListAdapter<E extends ListItem> extends BaseAdapter {

	private E placeholderItem = null;
	private ArrayList<E> items;
	/**
	 * CopyOnWriteArrayList lets other threads add items while applyPending copies the list.
	 */
	private CopyOnWriteArrayList<E> pendingItems;
	private E emptyItem = null;
	private Handler handler;
	
    private final Runnable refreshRunnable = new Runnable()
    {
    	@Override
		public void run()
    	{
    		applyPending();
        }
    };

    private final Runnable clearRunnable = new Runnable()
    {
    	@Override
		public void run()
    	{
    		clearAndApply();
        }
    };

	
	public ItemListAdapter(Handler handler) {
		this.items = new ArrayList<E>();
		this.pendingItems = new CopyOnWriteArrayList<E>();
		this.handler = handler;
	}

	@Override
	public synchronized int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int index) {		
		return getItemAt(index);
	}
	
	public synchronized E getItemAt(int index){
		E item = null;
		
		if (index >= 0 && index < items.size()){
			item = items.get(index);
		}else{
			// Out-of-range positions are logged and yield null instead of throwing.
			Logger.error("CListAdapter", "getItem index " + index + " out of bounds");
		}
		
		return item;
	}

	@Override
	public synchronized long getItemId(int position) {
		E item = getItemAt(position);
		// Reports -1 as the id when the position has no item.
		return item != null ? item.getId() : -1;
	}

	@Override
	public synchronized View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		
		E item = getItemAt(position);
		if (item != null)
			view = item.getItemView();
		
		else if (!items.isEmpty()){
			Logger.error("CListAdapter", "could not get view for index " + position + ", return for index 0");
			// For an invalid position, the first item's view is returned instead; the result is
			// null only when the shown list is empty.
			view = items.get(0).getItemView();
		}
		
		return view;
	}
	
	public synchronized void addItem(E item){
		pendingItems.add(item);
	}
	
	/**
	 * Makes the adapter update its contents. 
	 */
	public void requestRefresh(){
		// Posting keeps the list swap and notifyDataSetChanged on the handler's thread; that
		// should be the UI thread, because adapters must notify from it.
		handler.post(refreshRunnable);
	}
	
	public synchronized void clearPending(){
		pendingItems.clear();
	}
	
	private final synchronized void applyPending(){
		// The shown list is replaced with a copy, and pending is kept, so pending keeps growing
		// across refreshes until clearPending runs.
		items = new ArrayList<E>(this.pendingItems);
		
		if (items.isEmpty() && emptyItem != null){
			// The empty item goes only into the shown list, never into pending, so it disappears
			// at the first refresh after an item is added.
			items.add(emptyItem);
		}
		
		notifyDataSetChanged();
	}
	
	private final synchronized void clearAndApply(){
		pendingItems.clear();
		applyPending();
	}

	public void setEmptyItem(E item) {
		this.emptyItem = item;
	} 
}
