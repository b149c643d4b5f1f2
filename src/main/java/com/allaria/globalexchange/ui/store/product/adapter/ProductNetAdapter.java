/*
 * Shows a list of image URL strings in a RecyclerView, with one item_product_detail_img view per
 * string. Callers set the list and an optional click listener. onBindViewHolder loads each URL
 * into a NetImageView and wires a click handler that reports the bound position to that listener.
 * getItem and getItemCount both guard against a null list, and getItem returns null past the end
 * instead of throwing.
 */
package com.allaria.globalexchange.ui.store.product.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.allaria.globalexchange.R;
import com.allaria.globalexchange.view.NetImageView;
import com.allaria.globalexchange.view.recyclerview.OnRecyclerItemClickListener;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class ProductNetAdapter  extends RecyclerView.Adapter<ProductNetAdapter.ViewHolder> {

	private Context context;
	private int[] icons;
	/**
	 * Starts as an empty list; setListSource may replace it with null, which getItemCount and
	 * getItem both treat as zero items.
	 */
	private List<String> listSource=new ArrayList<>();
	private OnRecyclerItemClickListener onRecyclerItemClickListener;

	public ProductNetAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Keeps the caller's list reference itself, so later changes to that list show after the next
	 * notify call. No notify is sent here.
	 */
	public void setListSource(List<String> productList){
		this.listSource = productList;
	}

	public void setIcons(int[] icons) {
		this.icons = icons;
	}
	
	public void setOnRecyclerItemClickListener(OnRecyclerItemClickListener listener){
		this.onRecyclerItemClickListener = listener;
	}
	
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_detail_img,	null);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		String url = getItem(position);
		// Null or empty URLs show the default image, so a recycled holder keeps nothing of its
		// earlier item.
		if(url != null && !url.isEmpty()){
			holder.imageView.setImageUrl(this.context, url);
		} else {
			Glide.clear(holder.imageView);
			holder.imageView.setDefaultImage(R.mipmap.default_product);
		}
		// A new listener is made on every bind and fixes the position as it is at that moment. The
		// index reported on click is therefore the one from the latest bind of this holder.
		holder.layoutView.setOnClickListener(new OnItemClickListener(position));
	}
	
	@Override
	public long getItemId(int position) {
		return super.getItemId(position);
	}
	
	public String getItem(int position){
		return (listSource != null && position < listSource.size()) ? listSource.get(position) : null;
	}

	@Override
	public int getItemCount() {
		return listSource == null ? 0 : listSource.size();
	}
	
	class ViewHolder extends RecyclerView.ViewHolder {
		private View layoutView;
		private NetImageView imageView;

		public ViewHolder(View itemView) {
			super(itemView);
			this.layoutView = itemView.findViewById(R.id.item_home_product_image_layout);
			this.imageView = (NetImageView) itemView.findViewById(R.id.item_product_detail_image);
			this.imageView.setDefaultImage(R.mipmap.default_product);
		}
	}
	
	/**
	 * Reports the stored position to the adapter's listener at click time, and does nothing when
	 * no listener has been set.
	 */
	class OnItemClickListener implements View.OnClickListener{

		private int position;
		
		public OnItemClickListener(int position){
			this.position = position;
		}
		
		@Override
		public void onClick(View v) {
			if(onRecyclerItemClickListener != null){
				onRecyclerItemClickListener.onItemClick(v, position);
			}
		}
		
	}
}
